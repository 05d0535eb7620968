/*
 * Runs the in-game view states as children of one composite state, around a GameSession handed
 * over from the lobby, and toggles the claim view when the C key is pressed. The entity data is
 * fetched from ConnectionState when the state is attached, before super lets the children
 * initialize, so the children can read it through getEntityData. The claim-view input is mapped
 * and listened to in initialize and released in cleanup.
 */
package zenratia.client;

import com.jme3.app.Application;
import com.jme3.app.state.AppStateManager;
import com.jme3.input.KeyInput;
import com.simsilica.es.EntityData;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.input.FunctionId;
import com.simsilica.lemur.input.InputMapper;
import com.simsilica.lemur.input.InputState;
import com.simsilica.lemur.input.StateFunctionListener;
import com.simsilica.mworld.view.FarTerrainState;
import com.simsilica.mworld.view.TerrainState;
import com.simsilica.state.CompositeAppState;

import zenratia.client.net.ConnectionState;
import zenratia.client.view.AvatarState;
import zenratia.client.view.EnvironmentState;
import zenratia.client.view.VisionEffectState;
import zenratia.client.view.WorldViewState;
import zenratia.client.view.object.ClaimAreaState;
import zenratia.client.view.object.ClaimViewState;
import zenratia.client.view.object.ModelViewState;
import zenratia.net.GameSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The game of one character: holds its session and runs the in-game
 *  states.  The C key shows and hides the claim areas.
 */
public class GameSessionState extends CompositeAppState implements StateFunctionListener {

    static Logger log = LoggerFactory.getLogger(GameSessionState.class);

    /**
     * The "Game" input group is activated and deactivated as a whole, together with this state.
     */
    public static final FunctionId F_CLAIM_VIEW = new FunctionId("Game", "Claim View");

    private GameSession gameSession;
    private EntityData ed;

    public GameSessionState( GameSession gameSession ) {
        super(new AvatarState(), new EnvironmentState(), new PostProcessingState(), new WorldViewState(),
              new TerrainState(), new FarTerrainState(), new ModelViewState(), new ClaimAreaState(),
              new ClaimViewState(), new VisionEffectState());
        // The claim view keeps its own enabled flag: it starts off and the key turns it on
        setOverrideEnabled(getChild(ClaimViewState.class), true);
        this.gameSession = gameSession;
    }

    public GameSession getGameSession() {
        return gameSession;
    }

    public EntityData getEntityData() {
        return ed;
    }

    /**
     *  The children initialize before this state does, so what they ask
     *  of it is set up here.
     */
    @Override
    public void stateAttached( AppStateManager stateManager ) {
        // ConnectionState must already be attached. Otherwise getState returns null and this
        // throws a NullPointerException before any child is set up.
        this.ed = stateManager.getState(ConnectionState.class).getEntityData();
        super.stateAttached(stateManager);
    }

    @Override
    protected void initialize( Application app ) {
        super.initialize(app);
        InputMapper inputMapper = GuiGlobals.getInstance().getInputMapper();
        // A mapping already present for the function is left alone, so C is only the default.
        if( !inputMapper.hasMappings(F_CLAIM_VIEW) ) {
            inputMapper.map(F_CLAIM_VIEW, KeyInput.KEY_C);
        }
        inputMapper.addStateListener(this, F_CLAIM_VIEW);
        inputMapper.activateGroup(F_CLAIM_VIEW.getGroup());
    }

    @Override
    protected void cleanup( Application app ) {
        // Deactivating the whole "Game" group also switches off any other function mapped in that
        // group.
        super.cleanup(app);
        GuiGlobals.getInstance().getInputMapper().removeStateListener(this, F_CLAIM_VIEW);
        GuiGlobals.getInstance().getInputMapper().deactivateGroup(F_CLAIM_VIEW.getGroup());
    }

    @Override
    public void valueChanged( FunctionId func, InputState value, double tpf ) {
        // Only the press (Positive) toggles; release and Off are ignored. So each press flips the
        // claim view once: off, press, on; press again, off.
        if( value == InputState.Positive ) {
            ClaimViewState claimView = getState(ClaimViewState.class);
            claimView.setEnabled(!claimView.isEnabled());
        }
    }
}
