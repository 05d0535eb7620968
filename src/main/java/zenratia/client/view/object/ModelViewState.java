/*
 * While enabled, keeps a node of placeholder boxes under the application's root node, placed in
 * scene coordinates relative to the avatar's current physics-cell origin. createTemporaryView adds
 * a box and tracks its TemporaryView, and release removes both. Each frame the avatar's position
 * reference is checked; when the cell origin has moved, every tracked view is repositioned so its
 * world location stays right.
 */
package zenratia.client.view.object;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.BaseAppState;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.simsilica.es.EntityId;
import com.simsilica.ext.mphys.ShapeInfo;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.core.VersionedReference;
import com.simsilica.mathd.Vec3d;

import java.util.ArrayList;
import java.util.List;

import zenratia.client.view.AvatarState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Shows models in the scene, placed relative to the origin of the
 *  avatar's physics cell.  Models are blank placeholder boxes.
 */
public class ModelViewState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(ModelViewState.class);

    private Node root = new Node("models");
    private Material material;
    private AvatarState avatar;
    private VersionedReference<Vec3d> posRef;
    private Vec3d cellOrigin;
    private List<TemporaryView> views = new ArrayList<>();

    /**
     *  A model shown until it is released, not backed by the entity's
     *  own model.
     */
    public TemporaryView createTemporaryView( EntityId id, ShapeInfo shape ) {
        // Box takes half extents, so each side of the box is twice the shape's scale.
        float size = (float)shape.getScale();
        Geometry geom = new Geometry("temp:" + id, new Box(size, size, size));
        // All temporary views share one material, so changing its colour changes every box.
        geom.setMaterial(material);
        root.attachChild(geom);
        TemporaryView result = new TemporaryView(this, geom);
        views.add(result);
        return result;
    }

    protected void release( TemporaryView view ) {
        views.remove(view);
        view.getSpatial().removeFromParent();
    }

    protected Vector3f toScene( Vec3d world ) {
        // A world point (1030, 5, 20) with cell origin (1024, 0, 0) lands at (6, 5, 20) in the
        // scene.
        return world.subtract(cellOrigin).toVector3f();
    }

    @Override
    protected void initialize( Application app ) {
        material = GuiGlobals.getInstance().createMaterial(ColorRGBA.White, false).getMaterial();
        // The required lookup throws if AvatarState isn't attached. That state's initialize must
        // already have set a cell origin, since updateCellOrigin calls equals on it.
        avatar = getState(AvatarState.class, true);
        posRef = avatar.createPositionReference();
        updateCellOrigin();
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
        ((SimpleApplication)getApplication()).getRootNode().attachChild(root);
    }

    @Override
    protected void onDisable() {
        root.removeFromParent();
    }

    @Override
    public void update( float tpf ) {
        // The reference changes when the avatar moves, but updateCellOrigin returns early unless
        // the origin changed, so views move only on cell crossings.
        if( posRef.update() ) {
            updateCellOrigin();
        }
    }

    protected void updateCellOrigin() {
        Vec3d origin = avatar.getCellOrigin();
        if( origin.equals(cellOrigin) ) {
            return;
        }
        cellOrigin = origin;
        for( TemporaryView view : views ) {
            view.resetScenePosition();
        }
    }
}
