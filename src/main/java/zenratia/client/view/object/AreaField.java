/*
 * Draws the outline of the box between integer corners min and max with an unshaded wire box. The
 * box starts at unit size and gets its size in setArea, which can be called again to resize or
 * move the same outline.
 */
package zenratia.client.view.object;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.debug.WireBox;
import com.simsilica.mathd.Vec3i;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The outline of a box from min to max, in the node's local space.
 */
public class AreaField extends Node {

    static Logger log = LoggerFactory.getLogger(AreaField.class);

    private Geometry outline;
    private WireBox box = new WireBox(1, 1, 1);

    public AreaField( AssetManager assets, Vec3i min, Vec3i max ) {
        super("AreaField");
        outline = new Geometry("outline", box);
        outline.setMaterial(new Material(assets, "Common/MatDefs/Misc/Unshaded.j3md"));
        attachChild(outline);
        setArea(min, max);
    }

    public void setColor( ColorRGBA color ) {
        outline.getMaterial().setColor("Color", color);
    }

    public void setArea( Vec3i min, Vec3i max ) {
        // WireBox takes half extents around its centre, so the geometry sits at min plus half. For
        // example, min (0,0,0) and max (4,2,2) give extents 2,1,1 centred at (2,1,1).
        Vector3f half = max.subtract(min).toVector3f().multLocal(0.5f);
        box.updatePositions(half.x, half.y, half.z);
        outline.updateModelBound();
        outline.setLocalTranslation(min.toVector3f().addLocal(half));
    }
}
