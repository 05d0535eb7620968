package zenratia.client.net;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  While enabled, renders its own root over the GUI in a second
 *  viewport, for example the character preview in the lobby.
 */
public class ViewportState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(ViewportState.class);

    private Node root = new Node("viewportRoot");
    private Camera cam;
    private ViewPort viewport;

    public ViewportState() {
        setEnabled(false);
    }

    public Node getRoot() {
        return root;
    }

    /**
     *  Places the viewport at pos with the given size, both in GUI pixels
     *  from the bottom left of the screen.
     */
    public void setPosition( Vector3f pos, Vector3f size ) {
        float width = getApplication().getCamera().getWidth();
        float height = getApplication().getCamera().getHeight();
        cam.setViewPort(pos.x / width, (pos.x + size.x) / width, pos.y / height, (pos.y + size.y) / height);
        cam.setFrustumPerspective(45, size.x / Math.max(1, size.y), 0.1f, 100);
    }

    @Override
    protected void initialize( Application app ) {
        cam = app.getCamera().clone();
        cam.setLocation(new Vector3f(0, 1, 5));
        cam.lookAt(new Vector3f(0, 1, 0), Vector3f.UNIT_Y);
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
        viewport = getApplication().getRenderManager().createPostView("viewport", cam);
        viewport.setClearFlags(false, true, true);
        viewport.attachScene(root);
    }

    @Override
    protected void onDisable() {
        getApplication().getRenderManager().removePostView(viewport);
    }

    @Override
    public void update( float tpf ) {
        root.updateLogicalState(tpf);
    }

    @Override
    public void render( RenderManager rm ) {
        root.updateGeometricState();
    }
}
