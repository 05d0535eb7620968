package zenratia.client.net.character;

import com.jme3.input.KeyInput;
import com.simsilica.lemur.input.FunctionId;
import com.simsilica.lemur.input.InputMapper;
import com.simsilica.lemur.input.InputState;

/**
 *  The input functions of the character editor: turning the preview.
 */
public class CharacterEditorFunctions {

    public static final String G_CHARACTER_EDITOR = "Character Editor";

    public static final FunctionId F_TURN = new FunctionId(G_CHARACTER_EDITOR, "Turn");

    /**
     *  Maps A and D to turning, once.  The group starts inactive;
     *  the appearance page activates it while it is shown.
     */
    public static void initializeDefaultMappings( InputMapper inputMapper ) {
        if( !inputMapper.hasMappings(F_TURN) ) {
            inputMapper.map(F_TURN, KeyInput.KEY_D);
            inputMapper.map(F_TURN, InputState.Negative, KeyInput.KEY_A);
        }
        inputMapper.deactivateGroup(G_CHARACTER_EDITOR);
    }
}
