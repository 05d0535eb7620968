/*
 * Lets the player pick a new character's race from a list box. The list holds race names in the
 * order of editor.getRaces().getIds(), so a selection index maps straight back to a race id.
 * setCharacter selects the character's current race, and apply stores the selected race as a
 * CharacterRace component.
 */
package zenratia.client.net.character;

import com.simsilica.lemur.ListBox;
import com.simsilica.lemur.Panel;
import com.simsilica.lemur.core.VersionedList;

import zenratia.es.CharacterRace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Picks the race of a new character from the playable races.
 */
public class RaceSelectorPage extends CharacterPage {

    static Logger log = LoggerFactory.getLogger(RaceSelectorPage.class);

    private VersionedList<String> names = new VersionedList<>();
    private ListBox<String> list = new ListBox<>(names);

    public RaceSelectorPage() {
        super("Race");
    }

    @Override
    public void initialize( CharacterEditor editor ) {
        super.initialize(editor);
        for( String id : editor.getRaces().getIds() ) {
            names.add(editor.getRaces().getName(id));
        }
    }

    @Override
    public void setCharacter( MapEntity character ) {
        super.setCharacter(character);
        if( character != null ) {
            CharacterRace race = character.get(CharacterRace.class);
            // indexOf gives -1 for an id not in the list. With Math.max below, both that case and
            // a missing race select the first entry.
            int index = race == null ? 0 : editor.getRaces().getIds().indexOf(race.getRace());
            list.getSelectionModel().setSelection(Math.max(0, index));
        }
    }

    @Override
    public Panel getPanel() {
        return list;
    }

    @Override
    protected boolean apply() {
        String race = editor.getRaces().getIds().get(list.getSelectionModel().getSelection());
        editor.setComponent(new CharacterRace(race));
        return true;
    }
}
