/*
 * Holds the entity data and the two session interfaces given at construction. Later states, the
 * lobby and the game session, fetch them from the state manager. It does no setup or teardown of
 * its own.
 */
package zenratia.client.net;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.simsilica.es.EntityData;

import zenratia.net.CharacterSession;
import zenratia.net.DataSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Holds the connection to the server: its entity data and the
 *  sessions the lobby and the game talk through.
 */
public class ConnectionState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(ConnectionState.class);

    /**
     * All three fields are set only in the constructor and are never replaced.
     */
    private EntityData ed;
    private DataSession dataSession;
    private CharacterSession characterSession;

    /**
     * In this client all three arguments come from one local server.
     */
    public ConnectionState( EntityData ed, DataSession dataSession, CharacterSession characterSession ) {
        this.ed = ed;
        this.dataSession = dataSession;
        this.characterSession = characterSession;
    }

    public EntityData getEntityData() {
        return ed;
    }

    public DataSession getDataSession() {
        return dataSession;
    }

    public CharacterSession getCharacterSession() {
        return characterSession;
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
