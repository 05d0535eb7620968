/*
 * Editor page for a character's Name and Backstory. setCharacter fills the two text fields from
 * the character. apply checks the fields and writes them back through the editor, returning false
 * to keep the page open when the trimmed name is empty.
 */
package zenratia.client.net.character;

import com.simsilica.es.Name;
import com.simsilica.lemur.Container;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.Panel;
import com.simsilica.lemur.TextField;

import zenratia.es.Backstory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Names a new character and tells its backstory.  A character must
 *  have a name.
 */
public class BackstoryPage extends CharacterPage {

    static Logger log = LoggerFactory.getLogger(BackstoryPage.class);

    private Container panel = new Container();
    private TextField name;
    private TextField backstory;

    public BackstoryPage() {
        super("Backstory");
        panel.addChild(new Label("Name"));
        name = panel.addChild(new TextField(""));
        panel.addChild(new Label("Backstory"));
        backstory = panel.addChild(new TextField(""));
        backstory.setPreferredLineCount(5);
        backstory.setPreferredWidth(300);
    }

    @Override
    public void setCharacter( MapEntity character ) {
        super.setCharacter(character);
        // A null character clears both fields instead of failing.
        Name current = character == null ? null : character.get(Name.class);
        Backstory story = character == null ? null : character.get(Backstory.class);
        name.setText(current == null ? "" : current.getName());
        backstory.setText(story == null ? "" : story.getText());
    }

    @Override
    public Panel getPanel() {
        return panel;
    }

    @Override
    protected boolean apply() {
        // Surrounding spaces are dropped, so a name made only of spaces counts as empty.
        String text = name.getText().trim();
        if( text.isEmpty() ) {
            editor.showPopupMessage("Name", "Your character needs a name.");
            return false;
        }
        // Name has no equals(), so an unchanged name is not set again
        Name current = character.get(Name.class);
        // Example: a stored name "Rook" and a field holding " Rook " trim to equal text, so no new
        // Name is set.
        if( current == null || !text.equals(current.getName()) ) {
            editor.setComponent(new Name(text));
        }
        // The backstory is always set, untrimmed and possibly empty.
        editor.setComponent(new Backstory(backstory.getText()));
        return true;
    }
}
