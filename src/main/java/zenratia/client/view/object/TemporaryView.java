/*
 * A placeholder model owned by ModelViewState. It keeps its world location so that the state can
 * work out the scene translation again whenever the cell origin moves, and release hands it back
 * to the state for removal.
 */
package zenratia.client.view.object;

import com.jme3.scene.Spatial;
import com.simsilica.mathd.Quatd;
import com.simsilica.mathd.Vec3d;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A model that ModelViewState shows until it is released.
 */
public class TemporaryView {

    static Logger log = LoggerFactory.getLogger(TemporaryView.class);

    private ModelViewState state;
    private Spatial spatial;
    private Vec3d location;

    protected TemporaryView( ModelViewState state, Spatial spatial ) {
        this.state = state;
        this.spatial = spatial;
    }

    public Spatial getSpatial() {
        return spatial;
    }

    public void setWorldPosition( Vec3d location, Quatd orientation ) {
        this.location = location;
        spatial.setLocalRotation(orientation.toQuaternion());
        resetScenePosition();
    }

    protected void resetScenePosition() {
        // No location is set before setWorldPosition, so the spatial stays where it was created.
        if( location != null ) {
            spatial.setLocalTranslation(state.toScene(location));
        }
    }

    public void release() {
        state.release(this);
    }
}
