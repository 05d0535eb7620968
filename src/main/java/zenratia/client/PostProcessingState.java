/*
 * Owns one FilterPostProcessor for the main viewport. It is built in initialize with the portal
 * blindness filter added but disabled, and it is on the viewport only while this state is enabled.
 * Other states reach the filter through getPortalBlindness.
 */
package zenratia.client;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.post.FilterPostProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The post-processing filters of the main view, among them the portal
 *  blindness, which starts disabled.
 */
public class PostProcessingState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(PostProcessingState.class);

    private FilterPostProcessor fpp;
    /**
     * The filter is created with the state, so getPortalBlindness returns it even before
     * initialize; until then its setters only cache values.
     */
    private PortalBlindnessFilter portalBlindness = new PortalBlindnessFilter();

    public PortalBlindnessFilter getPortalBlindness() {
        return portalBlindness;
    }

    @Override
    protected void initialize( Application app ) {
        fpp = new FilterPostProcessor(app.getAssetManager());
        portalBlindness.setEnabled(false);
        fpp.addFilter(portalBlindness);
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
        // Enabling adds the processor and disabling removes the same one, so it is on the viewport
        // at most once.
        getApplication().getViewPort().addProcessor(fpp);
    }

    @Override
    protected void onDisable() {
        getApplication().getViewPort().removeProcessor(fpp);
    }
}
