/*
 * Tests the claim view in a running game that has the avatar's claim and one other claim nearby. A
 * real C key press toggles the view, which shows or hides one outline for each claim and the
 * markers under the models node. Camera moves check that outlines shift with the scene origin at
 * cell borders and that far claims are released. The last test reads the permissions at given
 * locations.
 */
package zenratia.client.view.object;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.es.filter.FieldFilter;
import com.simsilica.mathd.Vec3i;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

import zenratia.client.TestGame;
import zenratia.client.net.ConnectionState;
import zenratia.es.ClaimArea;
import zenratia.es.ClaimPermissions;
import zenratia.es.OwnedBy;

class ClaimAreaStateTest {

    private TestGame game;
    private EntityId avatar;

    @BeforeEach
    void start() {
        game = new TestGame();
        avatar = game.enterGame();
        game.waitFor(() -> game.app.getStateManager().getState(ClaimViewState.class).isInitialized(), 10);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private void toggleClaimView() throws Exception {
        // A key pressed on the X display goes to the window under the pointer
        ClaimViewState claimView = game.state(ClaimViewState.class);
        // The enabled flag is read first so that the wait below knows which state counts as
        // toggled.
        boolean shown = game.call(claimView::isEnabled);
        Robot robot = new Robot();
        // The pointer is placed in the middle of the 640x480 window so that the key press goes to
        // it.
        robot.mouseMove(Display.getX() + 320, Display.getY() + 240);
        robot.keyPress(KeyEvent.VK_C);
        // The key stays down for a frame so that the input is seen pressed before the release.
        game.nextFrame();
        robot.keyRelease(KeyEvent.VK_C);
        game.waitFor(() -> claimView.isEnabled() != shown, 5);
        game.nextFrame();
    }

    private List<ColorRGBA> outlines() {
        // The first child of each AreaField is its outline geometry, and the Color parameter of
        // its material tells the claims apart.
        return game.find(AreaField.class).stream()
                   .map(f -> (ColorRGBA)((Geometry)f.getChild(0)).getMaterial().getParamValue("Color"))
                   .collect(Collectors.toList());
    }

    private int markers() {
        // Markers are counted as the children of the node named models under the root node.
        return game.call(() -> ((com.jme3.scene.Node)game.app.getRootNode().getChild("models")).getQuantity());
    }

    private void walk( float dx ) {
        Camera cam = game.app.getCamera();
        // Only the camera moves, and the next frame lets the view follow it.
        game.run(() -> cam.setLocation(cam.getLocation().add(dx, 0, 0)));
        game.nextFrame();
    }

    @Test
    void claimViewShowsTheClaimsAroundTheAvatar() throws Exception {
        assertEquals(List.of(), outlines());
        toggleClaimView();
        assertEquals(2, outlines().size());
        assertTrue(outlines().containsAll(List.of(ColorRGBA.Cyan, ColorRGBA.Red)));
        assertEquals(8, markers());

        toggleClaimView();
        assertEquals(List.of(), outlines());
        assertEquals(0, markers());
    }

    @Test
    void walkingKeepsOutlinesInTheWorldAndReleasesFarOnes() throws Exception {
        toggleClaimView();
        // The outline at positive x is taken as the avatar's own claim.
        AreaField own = game.find(AreaField.class).stream().filter(f -> f.getLocalTranslation().x > 0).findFirst().get();
        Vector3f before = own.getLocalTranslation().clone();
        // Across the cell border at x = 32 the scene origin moves by a cell
        walk(20);
        // Moving 20 units from the start crosses x = 32, so the outline's local position drops by
        // 32 while it stays in place in the world.
        assertEquals(before.subtract(32, 0, 0), own.getLocalTranslation());

        // In cell 5 only the own claim's far markers are in range, and they keep its outline
        walk(140);
        assertEquals(List.of(ColorRGBA.Cyan), outlines());
        assertEquals(2, markers());

        // After 1000 more units both claims are out of range, so all outlines and markers are
        // released.
        walk(1000);
        assertEquals(List.of(), outlines());
        assertEquals(0, markers());

        // Walking back the whole 20 + 140 + 1000 = 1160 units restores both outlines and all 8
        // markers.
        walk(-1160);
        assertEquals(2, outlines().size());
        assertEquals(8, markers());
    }

    @Test
    void permissionsFollowTheClaimAtTheLocation() {
        EntityData ed = game.state(ConnectionState.class).getEntityData();
        // The own claim is the ClaimArea entity whose OwnedBy owner is the avatar.
        EntityId own = ed.findEntity(FieldFilter.create(OwnedBy.class, "owner", avatar), ClaimArea.class, OwnedBy.class);
        ClaimViewState claimView = game.state(ClaimViewState.class);
        assertEquals(ClaimPermissions.createOwnerPermissions(own), game.call(() -> claimView.getPerms(new Vec3i(30, 65, 10))));
        EntityId other = ed.findEntities(null, ClaimArea.class).stream().filter(id -> !id.equals(own)).findFirst().get();
        assertEquals(ClaimPermissions.createNoAccess(other), game.call(() -> claimView.getPerms(new Vec3i(-20, 65, 10))));
        // Where no claim lies, the permissions have no claim id and the listed values.
        assertEquals(new ClaimPermissions(null, new int[] { 4, 2, 8, 16, 32, 64, 128, 256, 512, 1024 }),
                     game.call(() -> claimView.getPerms(new Vec3i(0, 65, 0))));
        // A ClaimViewState that was never attached gives null.
        assertNull(new ClaimViewState().getPerms(new Vec3i()));
    }
}
