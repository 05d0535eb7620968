/*
 * Wraps a depth-based post filter. Its parameters are cached in fields so they can be set before
 * the material exists. initFilter creates the material and pushes the cached values into it. After
 * that, each setter forwards its value straight to the material.
 */
package zenratia.client;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.post.Filter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Whites out the view beyond the fade distance.  Nearer things are
 *  whited out by their share of that distance but at least by the fade
 *  minimum, and alpha scales the whole effect.
 */
public class PortalBlindnessFilter extends Filter {

    static Logger log = LoggerFactory.getLogger(PortalBlindnessFilter.class);

    private float fadeDistance;
    private float fadeMinimum;
    /**
     * Alpha starts at 1, the full effect, while both distances stay 0 until set.
     */
    private float alpha = 1;

    public PortalBlindnessFilter() {
        super("PortalBlindness");
    }

    public void setFadeDistance( float fadeDistance ) {
        this.fadeDistance = fadeDistance;
        setParam("FadeDistance", fadeDistance);
    }

    public void setFadeMinimum( float fadeMinimum ) {
        this.fadeMinimum = fadeMinimum;
        setParam("FadeMinimum", fadeMinimum);
    }

    public void setAlpha( float alpha ) {
        this.alpha = alpha;
        setParam("Alpha", alpha);
    }

    protected void setParam( String name, float value ) {
        // Before initFilter runs, the material is null, so the value is only cached and applied
        // later.
        if( material != null ) {
            material.setFloat(name, value);
        }
    }

    @Override
    protected boolean isRequiresDepthTexture() {
        // The shader needs the scene's depth texture to tell how far away each pixel is.
        return true;
    }

    @Override
    protected void initFilter( AssetManager assets, RenderManager renderManager, ViewPort vp, int w, int h ) {
        material = new Material(assets, "MatDefs/PortalBlindness.j3md");
        // The near and far planes are captured once here, when the filter initializes.
        material.setVector2("FrustumNearFar", new Vector2f(vp.getCamera().getFrustumNear(), vp.getCamera().getFrustumFar()));
        // Running the setters again pushes the values that were cached before the material
        // existed.
        setFadeDistance(fadeDistance);
        setFadeMinimum(fadeMinimum);
        setAlpha(alpha);
    }

    @Override
    protected Material getMaterial() {
        return material;
    }
}
