/*
 * Holds fog settings for other code to read. While enabled it sets the viewport's background to a
 * sky colour, and on disable it goes back to black. Initialize and cleanup do nothing, so the
 * state needs no setup order.
 */
package zenratia.client.view;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.ColorRGBA;
import com.simsilica.mworld.view.FogSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The sky and the fog.
 */
public class EnvironmentState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(EnvironmentState.class);

    private FogSettings fogSettings = new FogSettings(1280);

    public FogSettings getFogSettings() {
        return fogSettings;
    }

    @Override
    protected void initialize( Application app ) {
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
        getApplication().getViewPort().setBackgroundColor(new ColorRGBA(0.5f, 0.6f, 0.8f, 1));
    }

    @Override
    protected void onDisable() {
        getApplication().getViewPort().setBackgroundColor(ColorRGBA.Black);
    }
}
