/*
 * Drives the lobby's character editor in a running TestGame. It presses buttons by name and reads
 * the page title label, the open option popup and the character list. Each test gets a fresh game,
 * which is stopped afterwards. createCharacter presses New Character, then Next four times from
 * Race to Summary, types the name on the Backstory page and saves. The tests cover the page order,
 * the name check, when cancelling asks first, the read-only view of saved characters, deletion and
 * setWorn.
 */
package zenratia.client.net.character;

import static org.junit.jupiter.api.Assertions.*;

import com.simsilica.lemur.Label;
import com.simsilica.lemur.ListBox;
import com.simsilica.lemur.OptionPanel;
import com.simsilica.lemur.OptionPanelState;
import com.simsilica.lemur.TextField;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zenratia.client.GameSessionState;
import zenratia.client.TestGame;
import zenratia.client.net.LobbyState;

class CharacterEditorTest {

    private TestGame game;

    @BeforeEach
    void start() {
        game = new TestGame();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * The title is the label with element id book.title.label. Since find leaves out hidden
     * spatials, get() throws if no such label is shown.
     */
    private String title() {
        return game.find(Label.class).stream().filter(l -> l.getElementId().getId().equals("book.title.label"))
                   .findFirst().get().getText();
    }

    private String popup() {
        return game.call(() -> {
            OptionPanel current = game.app.getStateManager().getState(OptionPanelState.class).getCurrent();
            // A panel that is no longer attached to a parent counts as closed, so null means that
            // no popup is showing.
            return current == null || current.getParent() == null ? null : current.getMessage();
        });
    }

    @SuppressWarnings("unchecked")
    private ListBox<String> characterList() {
        // The character list is the first ListBox found; while the race page shows, the race list
        // is at index 1.
        return game.find(ListBox.class).get(0);
    }

    private List<String> createCharacter( String name ) {
        List<String> titles = new ArrayList<>();
        game.press("New Character");
        // Four Next presses go from Race through Stats, Backstory and Appearance to Summary. The
        // title is recorded before each press and once more afterwards, which gives five titles.
        for( int i = 0; i < 4; i++ ) {
            titles.add(title());
            if( title().equals("Backstory") ) {
                TextField field = game.find(TextField.class).get(0);
                game.run(() -> field.setText(name));
            }
            game.press("Next");
        }
        titles.add(title());
        game.press("Save");
        return titles;
    }

    @Test
    void newCharacterGoesThroughThePagesSavesAndPlays() {
        assertEquals("Welcome", title());
        // The welcome page has no Back button, so button() throws its AssertionError.
        assertThrows(AssertionError.class, () -> game.button("Back"));

        assertEquals(List.of("Race", "Stats", "Backstory", "Appearance", "Summary"), createCharacter("Aria"));
        assertEquals(List.of("Aria"), characterList().getModel());

        game.press("Play");
        assertNotNull(game.state(GameSessionState.class));
        assertNull(game.state(LobbyState.class));
    }

    @Test
    void emptyNameIsRefused() {
        game.press("New Character");
        // No name was typed, so the third Next stays on Backstory and shows the popup instead.
        game.press("Next");
        game.press("Next");
        game.press("Next");
        assertEquals("Backstory", title());
        assertEquals("Your character needs a name.", popup());
    }

    @Test
    void cancelAsksOnlyAfterARealChange() {
        game.press("New Character");
        // Backing out before any Next counts as no change, so no question is asked.
        game.press("Back");
        assertEquals("Welcome", title());

        game.press("New Character");
        game.press("Next");
        game.press("Back");
        // After one Next the new character counts as changed, so backing out of Race asks first.
        game.press("Back");
        assertEquals("Cancel character creation?", popup());
        game.press("Yes");
        assertEquals("Welcome", title());

        // Moving on with the stored race again is no change
        backToRace("Aria");
        game.press("Next");
        game.press("Back");
        game.press("Back");
        assertEquals("Welcome", title());
        assertNull(popup());

        backToRace("Bria");
        // Choosing the second race changes a stored character, so the question now speaks of
        // updates instead of creation.
        ListBox<?> races = game.find(ListBox.class).get(1);
        game.run(() -> races.getSelectionModel().setSelection(1));
        game.press("Next");
        game.press("Back");
        game.press("Back");
        assertEquals("Cancel character updates?", popup());
    }

    private void backToRace( String name ) {
        // The character is saved and then four Back presses lead from Summary to Race, so the
        // editor now holds a stored character.
        createCharacter(name);
        for( int i = 0; i < 4; i++ ) {
            game.press("Back");
        }
        assertEquals("Race", title());
    }

    @Test
    void existingCharacterIsReadOnlyAndCanBeDeleted() {
        createCharacter("Aria");
        ListBox<String> list = characterList();
        CharacterEditor editor = game.find(CharacterEditor.class).get(0);
        game.run(() -> list.getSelectionModel().setSelection(0));
        // waitFor polls until the editor turns read-only; the editor then shows Summary and has no
        // Save button.
        game.waitFor(editor::isReadOnly, 5);
        assertEquals("Summary", title());
        assertThrows(AssertionError.class, () -> game.button("Save"));

        game.press("Delete");
        assertEquals("Move Aria to the trash?", popup());
        game.press("Yes");
        assertEquals(List.of(), characterList().getModel());
        assertEquals("Welcome", title());
    }

    @Test
    void setWornKeepsItsOwnList() {
        CharacterEditor editor = game.find(CharacterEditor.class).get(0);
        game.run(() -> {
            Clothing shirt = editor.getClothingTemplateIndex().getClothing().get(0);
            // Passing the editor's own list back to setWorn must not empty it, which would happen
            // if the setter cleared its list before copying the argument.
            editor.setWorn(List.of(shirt));
            editor.setWorn(editor.getWorn());
            assertEquals(List.of(shirt), editor.getWorn());
        });
    }
}
