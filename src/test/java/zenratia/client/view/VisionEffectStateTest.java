/*
 * Checks how the client handles a VisionEffect component on the avatar in a running TestGame: the
 * portal blindness filter fading out, an index with no registered effect, and switching effects
 * through setEffect. Each test enters the game with a new character and reads the filter from
 * PostProcessingState. Status messages are counted in the captured standard error.
 */
package zenratia.client.view;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.app.state.AppStateManager;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.lemur.Label;
import com.simsilica.mathd.Vec3i;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zenratia.client.PortalBlindnessFilter;
import zenratia.client.PostProcessingState;
import zenratia.client.TestGame;
import zenratia.client.net.ConnectionState;
import zenratia.es.VisionEffect;

class VisionEffectStateTest {

    private TestGame game;
    private EntityData ed;
    private EntityId avatar;
    private PortalBlindnessFilter filter;

    @BeforeEach
    void start() {
        game = new TestGame();
        // ed is the client's entity data, which the tests use to read and set the avatar's
        // components.
        ed = game.state(ConnectionState.class).getEntityData();
        avatar = game.enterGame();
        game.waitFor(() -> game.app.getStateManager().getState(VisionEffectState.class).isInitialized(), 10);
        filter = game.state(PostProcessingState.class).getPortalBlindness();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private float fadeDistance() throws Exception {
        // fadeDistance is a private field of the filter, so it is read through reflection.
        Field field = PortalBlindnessFilter.class.getDeclaredField("fadeDistance");
        field.setAccessible(true);
        return field.getFloat(filter);
    }

    private int count( String text ) {
        // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus one is
        // the number of occurrences. The text is quoted so that it is not read as a regex. For
        // example, "a x a" split on "a" gives three pieces, which means two hits.
        return game.getLog().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void portalBlindnessClearsAtTheFogDistance() throws Exception {
        assertTrue(game.call(filter::isEnabled));
        List<Float> distances = new ArrayList<>();
        long end = System.nanoTime() + 60_000_000_000L;
        // Samples the fade distance until the VisionEffect is removed from the avatar, and fails
        // once 60 seconds have passed.
        while( game.call(() -> ed.getComponent(avatar, VisionEffect.class)) != null ) {
            distances.add(game.call(this::fadeDistance));
            assertTrue(System.nanoTime() < end, "Timed out at:" + distances.get(distances.size() - 1));
        }
        for( int i = 1; i < distances.size(); i++ ) {
            // The distance may stay the same between samples but must never shrink.
            assertTrue(distances.get(i) >= distances.get(i - 1), "Shrank at:" + distances.get(i));
        }
        // By the time the effect is removed, the distance must have reached 1280.
        assertEquals(1280, game.call(this::fadeDistance));

        // The filter then turns off, each of the two status messages is logged once, and a label
        // reports that the vision has cleared.
        game.waitFor(() -> !filter.isEnabled(), 10);
        assertEquals(1, count("statusMessage(You are experiencing portal blindness...)"));
        assertEquals(1, count("statusMessage(...the portal blindness will clear in a moment.)"));
        assertTrue(game.find(Label.class).stream().anyMatch(l -> l.getText().equals("Your vision has cleared.")));
    }

    @Test
    void unregisteredEffectWarnsAndStopsTheRunningOne() {
        // Index 2 has no registered effect: the state logs a warning and stops the running portal
        // blindness, which turns the filter off.
        game.run(() -> ed.setComponent(avatar, new VisionEffect(2, new Vec3i())));
        game.waitFor(() -> !filter.isEnabled(), 10);
        assertTrue(game.getLog().contains("No effect registered for:VisionEffect[index=2"));
    }

    @Test
    void switchingEffectsAbortsWhileClearingStops() {
        List<String> calls = new ArrayList<>();
        VisionEffectState state = game.state(VisionEffectState.class);
        VisionEffectState.Effect other = new VisionEffectState.Effect() {
            public void start( VisionEffect effect ) {
                calls.add("start");
            }

            public void update( float tpf ) {
            }

            public void stop() {
                calls.add("stop");
            }

            public void abort() {
                calls.add("abort");
            }
        };
        VisionEffect effect = new VisionEffect(3, new Vec3i());
        // The first call replaces the portal blindness. Setting the same effect again aborts the
        // running one before starting it anew, and setting null stops it.
        game.run(() -> state.setEffect(other, effect));
        game.run(() -> state.setEffect(other, effect));
        game.run(() -> state.setEffect(null, null));
        assertEquals(List.of("start", "abort", "start", "stop"), calls);
        // Switching from the portal blindness aborted it without fading it out
        assertTrue(game.call(filter::isEnabled));
    }
}
