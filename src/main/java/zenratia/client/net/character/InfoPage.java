/*
 * Shows a welcome text from the data session while no character is chosen. The text is looked up
 * once, in initialize, by the id given at construction, so the label stays empty until the editor
 * is set.
 */
package zenratia.client.net.character;

import com.simsilica.lemur.Action;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.Panel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Shows a text from the data session while no character is chosen.
 */
public class InfoPage extends CharacterPage {

    static Logger log = LoggerFactory.getLogger(InfoPage.class);

    private String textId;
    private Label text = new Label("");

    public InfoPage( String textId ) {
        super("Welcome");
        this.textId = textId;
    }

    @Override
    public void initialize( CharacterEditor editor ) {
        super.initialize(editor);
        text.setText(editor.getDataSession().getText(textId));
    }

    @Override
    public boolean isEnabled() {
        return character == null;
    }

    @Override
    public Panel getPanel() {
        return text;
    }

    @Override
    public Action[] getNextActions() {
        // An empty array, so this page offers no button to move on.
        return new Action[0];
    }
}
