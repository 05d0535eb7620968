package zenratia.net;

import com.simsilica.es.EntityId;

/**
 *  The running game of one character.
 */
public interface GameSession {

    public EntityId getAvatarId();

    /**
     *  Asks the server to run the named action for the entity.
     */
    public void runAction( EntityId id, String action );
}
