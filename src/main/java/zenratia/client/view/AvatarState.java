package zenratia.client.view;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.input.FlyByCamera;
import com.jme3.renderer.Camera;
import com.simsilica.es.EntityId;
import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.core.VersionedHolder;
import com.simsilica.lemur.core.VersionedReference;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mathd.Vec3i;

import zenratia.GameConstants;
import zenratia.client.GameSessionState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The player's avatar: starts at its spawn position and moves with the
 *  camera, which the keyboard and mouse fly.  The camera is kept in scene
 *  coordinates, relative to the origin of the avatar's physics cell.
 */
public class AvatarState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(AvatarState.class);

    private EntityId avatarId;
    private VersionedHolder<Vec3d> position = new VersionedHolder<>();
    private Vec3i cell;
    private Vec3d cellOrigin;
    private FlyByCamera flyCam;

    public EntityId getAvatarId() {
        return avatarId;
    }

    /**
     *  The avatar's position in world coordinates.
     */
    public Vec3d getPosition() {
        return position.getObject();
    }

    /**
     *  The world position of the scene's origin: the origin of the
     *  avatar's physics cell.
     */
    public Vec3d getCellOrigin() {
        return cellOrigin;
    }

    public VersionedReference<Vec3d> createPositionReference() {
        return position.createReference();
    }

    @Override
    protected void initialize( Application app ) {
        GameSessionState session = getState(GameSessionState.class, true);
        avatarId = session.getGameSession().getAvatarId();
        SpawnPosition spawn = session.getEntityData().getComponent(avatarId, SpawnPosition.class);
        log.info("Avatar:" + avatarId + " at:" + spawn);

        Camera cam = app.getCamera();
        cam.setRotation(spawn.getOrientation().toQuaternion());
        setPosition(spawn.getLocation());

        flyCam = new FlyByCamera(cam);
        flyCam.setMoveSpeed(20);
        flyCam.registerWithInput(app.getInputManager());
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
        // A GUI element that kept the focus, like the lobby's Play button, would take the keys
        GuiGlobals.getInstance().requestFocus(null);
        GuiGlobals.getInstance().setCursorEventsEnabled(false);
        flyCam.setEnabled(true);
        flyCam.setDragToRotate(false);
    }

    @Override
    protected void onDisable() {
        flyCam.setEnabled(false);
        GuiGlobals.getInstance().setCursorEventsEnabled(true);
    }

    @Override
    public void update( float tpf ) {
        setPosition(new Vec3d(getApplication().getCamera().getLocation()).addLocal(cellOrigin));
    }

    /**
     *  Moves the avatar to the world position, moving the scene origin
     *  when it enters another cell.
     */
    protected void setPosition( Vec3d pos ) {
        Vec3i newCell = GameConstants.PHYSICS_GRID.worldToCell(pos);
        if( !newCell.equals(cell) ) {
            cell = newCell;
            cellOrigin = new Vec3d(GameConstants.PHYSICS_GRID.cellToWorld(cell));
            getApplication().getCamera().setLocation(pos.subtract(cellOrigin).toVector3f());
        }
        position.updateObject(pos);
    }
}
