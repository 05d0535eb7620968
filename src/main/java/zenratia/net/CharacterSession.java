package zenratia.net;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityId;

/**
 *  The account's view of its characters in the lobby.
 */
public interface CharacterSession {

    /**
     *  Returns the ids of the account's characters.
     */
    public EntityId[] getCharacters();

    /**
     *  Returns the entity of the world the characters live in.
     */
    public EntityId getWorldEntity();

    /**
     *  Stores the components on the character, creating a new character
     *  when the id is null.  Returns the character's id.
     */
    public EntityId saveCharacter( EntityId id, EntityComponent... components );

    public void moveToTrash( EntityId id );

    /**
     *  Enters the game with the specified character.
     */
    public GameSession play( EntityId id );
}
