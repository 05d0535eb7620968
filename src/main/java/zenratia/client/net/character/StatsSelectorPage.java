/*
 * Edits a new character's stats with one spinner for each name in CharacterStats.NAMES, each
 * stepping through 1 to 10. The constructor builds the label and spinner pairs. setCharacter
 * copies the stored CharacterStats into the spinners, or 5 when there is none, and apply packs the
 * spinner values, in name order, into a new CharacterStats.
 */
package zenratia.client.net.character;

import com.simsilica.lemur.Container;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.Panel;
import com.simsilica.lemur.SequenceModels;
import com.simsilica.lemur.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zenratia.es.CharacterStats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Sets the named stats of a new character, each from 1 to 10.
 */
public class StatsSelectorPage extends CharacterPage {

    static Logger log = LoggerFactory.getLogger(StatsSelectorPage.class);

    public static final int DEFAULT_VALUE = 5;

    private static final List<Integer> VALUES = IntStream.rangeClosed(1, 10).boxed().collect(Collectors.toList());

    private Container panel = new Container();
    private List<Spinner<Integer>> spinners = new ArrayList<>();

    public StatsSelectorPage() {
        super("Stats");
        for( String name : CharacterStats.NAMES ) {
            panel.addChild(new Label(name));
            // The column constraint 1 puts the spinner in the row its label just started.
            spinners.add(panel.addChild(new Spinner<>(SequenceModels.listSequence(VALUES, DEFAULT_VALUE)), 1));
        }
    }

    @Override
    public void setCharacter( MapEntity character ) {
        super.setCharacter(character);
        CharacterStats stats = character == null ? null : character.get(CharacterStats.class);
        for( int i = 0; i < spinners.size(); i++ ) {
            // Spinner i matches NAMES[i] because the constructor added them in that order.
            spinners.get(i).setValue(stats == null ? DEFAULT_VALUE : stats.getValue(i));
        }
    }

    @Override
    public Panel getPanel() {
        return panel;
    }

    @Override
    protected boolean apply() {
        editor.setComponent(new CharacterStats(spinners.stream().mapToInt(Spinner::getValue).toArray()));
        return true;
    }
}
