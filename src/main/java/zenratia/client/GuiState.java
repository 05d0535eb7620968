/*
 * Exposes the GUI node and the current screen size to other states. It holds no state of its own,
 * so its lifecycle methods do nothing.
 */
package zenratia.client;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.Vector2f;
import com.jme3.scene.Node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Gives the states access to the screen's GUI node and size.
 */
public class GuiState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(GuiState.class);

    public Vector2f getGuiSize() {
        // A new vector is read from the main camera on each call, so it follows window resizes,
        // and changing it does not affect the camera.
        return new Vector2f(getApplication().getCamera().getWidth(), getApplication().getCamera().getHeight());
    }

    public Node getGuiRoot() {
        // The cast means this works only under a SimpleApplication.
        return ((SimpleApplication)getApplication()).getGuiNode();
    }

    @Override
    protected void initialize( Application app ) {
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }
}
