package zenratia.client.net.character;

import com.simsilica.lemur.Action;
import com.simsilica.lemur.Button;
import com.simsilica.lemur.Panel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  One page of the character editor.  Pages set what they edit through
 *  editor.setComponent() when the player moves on.
 */
public abstract class CharacterPage {

    static Logger log = LoggerFactory.getLogger(CharacterPage.class);

    private String name;
    protected CharacterEditor editor;
    protected MapEntity character;

    protected CharacterPage( String name ) {
        this.name = name;
    }

    public void setCharacter( MapEntity character ) {
        this.character = character;
    }

    public void initialize( CharacterEditor editor ) {
        this.editor = editor;
    }

    /**
     *  By default a page edits only a character that has never been saved.
     */
    public boolean isEnabled() {
        return character != null && character.getId() == null;
    }

    public abstract Panel getPanel();

    /**
     *  The page's part beside the panel, or null if it has none.
     */
    public Panel getView() {
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     *  By default a single Next that applies the page and moves on.
     */
    public Action[] getNextActions() {
        return new Action[] {
            new Action("Next") {
                @Override
                public void execute( Button source ) {
                    if( apply() ) {
                        editor.nextPage();
                    }
                }
            }
        };
    }

    /**
     *  Sets what the page edits on the character.  Returns false to keep
     *  the player on the page.
     */
    protected boolean apply() {
        return true;
    }
}
