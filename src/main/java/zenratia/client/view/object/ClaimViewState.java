/*
 * Toggles the claim area display by enabling or disabling this state, which starts disabled, and
 * forwards permission lookups to the ClaimAreaState it requires.
 */
package zenratia.client.view.object;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.simsilica.mathd.Vec3i;

import zenratia.es.ClaimPermissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Gives access to the ClaimAreaState claim permissions and
 *  shows the claim areas while enabled.
 */
public class ClaimViewState extends BaseAppState
{
    static Logger log = LoggerFactory.getLogger(ClaimViewState.class);

    private ClaimAreaState claimAreas;

    public ClaimViewState()
    {
        setEnabled(false);
    }

    public ClaimPermissions getPerms( Vec3i loc )
    {
        // Null until initialize has looked up the claim area state.
        if( claimAreas == null )
            return null;
        return claimAreas.getPerms(loc);
    }

    @Override
    protected void initialize(Application app) {
        // The true flag makes this fail if no ClaimAreaState is attached.
        claimAreas = getState(ClaimAreaState.class, true);
    }

    @Override
    protected void cleanup(Application app) {
    }

    @Override
    protected void onEnable() {
        claimAreas.setVisible(true);
    }

    @Override
    protected void onDisable() {
        claimAreas.setVisible(false);
    }
}
