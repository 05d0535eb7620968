/*
 * Summarises the character being edited as one block of text and offers the closing actions.
 * refresh rebuilds the text from the character's components both when a character is set and each
 * time the panel is fetched, so components set by earlier pages show up. Play calls the editor's
 * doneEdit, and Save, which is left out when the editor is read-only, calls its saveCharacter.
 */
package zenratia.client.net.character;

import com.simsilica.es.Name;
import com.simsilica.lemur.Action;
import com.simsilica.lemur.CallMethodAction;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.Panel;

import zenratia.es.Appearance;
import zenratia.es.Backstory;
import zenratia.es.CharacterRace;
import zenratia.es.CharacterStats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Shows what was chosen for the character, with Save and Play, or only
 *  Play when the character can't be edited.
 */
public class SummaryPage extends CharacterPage {

    static Logger log = LoggerFactory.getLogger(SummaryPage.class);

    private Label text = new Label("");

    public SummaryPage() {
        super("Summary");
    }

    @Override
    public void setCharacter( MapEntity character ) {
        super.setCharacter(character);
        refresh();
    }

    @Override
    public boolean isEnabled() {
        return character != null;
    }

    @Override
    public Panel getPanel() {
        refresh();
        return text;
    }

    @Override
    public Action[] getNextActions() {
        // CallMethodAction finds the method on editor by name at run time, so renaming doneEdit or
        // saveCharacter breaks these buttons without a compile error.
        Action play = new CallMethodAction("Play", editor, "doneEdit");
        if( editor.isReadOnly() ) {
            return new Action[] { play };
        }
        return new Action[] { new CallMethodAction("Save", editor, "saveCharacter"), play };
    }

    protected void refresh() {
        if( character == null ) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Name name = character.get(Name.class);
        sb.append("Name: ").append(name == null ? "" : name.getName());
        CharacterRace race = character.get(CharacterRace.class);
        sb.append("\nRace: ").append(race == null ? "" : editor.getRaces().getName(race.getRace()));
        CharacterStats stats = character.get(CharacterStats.class);
        // The stats != null test in the loop condition skips every stat line when the component is
        // missing.
        for( int i = 0; stats != null && i < CharacterStats.NAMES.length; i++ ) {
            sb.append("\n").append(CharacterStats.NAMES[i]).append(": ").append(stats.getValue(i));
        }
        Appearance appearance = character.get(Appearance.class);
        if( appearance != null ) {
            sb.append("\nBody: ").append(editor.getBodyConfigs().getName(appearance.getBodyConfig()));
            // Walks the whole clothing index and keeps the items whose ids the appearance lists.
            // The lines therefore follow the index order, not the order worn, and ids missing from
            // the index are left out.
            for( Clothing item : editor.getClothingTemplateIndex().getClothing() ) {
                if( appearance.getClothing().contains(item.getId()) ) {
                    sb.append("\nWears: ").append(item);
                }
            }
        }
        Backstory story = character.get(Backstory.class);
        sb.append("\n\n").append(story == null ? "" : story.getText());
        text.setText(sb.toString());
    }
}
