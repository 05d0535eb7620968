/*
 * Builds the lobby window, with the account's characters listed on the left and a CharacterEditor
 * in the centre. The editor calls back into this state to save, trash, cancel, show messages and
 * play. Connection data comes from ConnectionState in initialize. Character ids and names are kept
 * in two parallel lists indexed by list row, and refreshCharacters rebuilds both after each
 * change. Playing attaches a GameSessionState and detaches this state, and cleanup then detaches
 * the preview viewport.
 */
package zenratia.client.net;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.BaseAppState;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.es.Name;
import com.simsilica.lemur.ActionButton;
import com.simsilica.lemur.CallMethodAction;
import com.simsilica.lemur.Container;
import com.simsilica.lemur.EmptyAction;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.ListBox;
import com.simsilica.lemur.OptionPanelState;
import com.simsilica.lemur.component.BorderLayout;
import com.simsilica.lemur.core.VersionedList;
import com.simsilica.lemur.core.VersionedReference;
import com.simsilica.thread.JobState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zenratia.client.GameSessionState;
import zenratia.client.net.character.CharacterEditor;
import zenratia.client.net.character.MapEntity;
import zenratia.net.CharacterSession;
import zenratia.net.DataSession;
import zenratia.net.GameSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Lists the account's characters beside the character editor and
 *  enters the game with the chosen one.
 */
public class LobbyState extends BaseAppState {

    static Logger log = LoggerFactory.getLogger(LobbyState.class);

    private EntityData ed;
    private CharacterSession characterSession;
    private DataSession dataSession;
    /**
     * Created with the state, so the editor can reach it before initialize attaches it. It starts
     * disabled.
     */
    private ViewportState viewState = new ViewportState();

    private Container window;
    private CharacterEditor editor;
    /**
     * Parallel to characterNames: row i of the list box is the character characterIds.get(i).
     */
    private List<EntityId> characterIds = new ArrayList<>();
    private VersionedList<String> characterNames = new VersionedList<>();
    private ListBox<String> characterList;
    private VersionedReference<Set<Integer>> selectionRef;

    public ViewportState getViewState() {
        return viewState;
    }

    public JobState getJobState() {
        return getState(JobState.class);
    }

    public EntityData getEntityData() {
        return ed;
    }

    public EntityId getWorldEntity() {
        return characterSession.getWorldEntity();
    }

    @Override
    protected void initialize( Application app ) {
        // The true flag makes a missing ConnectionState fail here, instead of leaving null
        // sessions to fail later.
        ConnectionState connection = getState(ConnectionState.class, true);
        this.ed = connection.getEntityData();
        this.characterSession = connection.getCharacterSession();
        this.dataSession = connection.getDataSession();
        // Attached from here so that its lifetime follows the lobby; cleanup detaches it.
        getStateManager().attach(viewState);

        window = new Container(new BorderLayout());
        Container characters = window.addChild(new Container(), BorderLayout.Position.West);
        characters.addChild(new Label("Characters"));
        characterList = characters.addChild(new ListBox<>(characterNames));
        characters.addChild(new ActionButton(new CallMethodAction("New Character", this, "newCharacter")));
        // This reference lets update notice selection changes by polling once a frame.
        selectionRef = characterList.getSelectionModel().createReference();

        editor = window.addChild(new CharacterEditor(this), BorderLayout.Position.Center);
        editor.initialize(characterSession, dataSession);
        refreshCharacters();
    }

    @Override
    protected void cleanup( Application app ) {
        getStateManager().detach(viewState);
    }

    @Override
    protected void onEnable() {
        // Places the window at the top left, 20 pixels in. GUI y grows upward, so on a
        // 720-pixel-high screen the top edge sits at 700.
        window.setLocalTranslation(20, getApplication().getCamera().getHeight() - 20, 0);
        ((SimpleApplication)getApplication()).getGuiNode().attachChild(window);
    }

    @Override
    protected void onDisable() {
        window.removeFromParent();
        // The preview viewport is switched off together with the lobby.
        viewState.setEnabled(false);
    }

    @Override
    public void update( float tpf ) {
        // update() is true only when the selection changed since the last check, so the editor is
        // reloaded once per change, not every frame.
        if( selectionRef.update() ) {
            Integer selection = characterList.getSelectionModel().getSelection();
            // A cleared selection (null) leaves the editor as it is; newCharacter and cancelEdit
            // set the editor themselves.
            if( selection != null ) {
                // The selected row indexes characterIds, which matches the names list row for row.
                editor.setCharacter(new MapEntity(ed, characterIds.get(selection)));
            }
        }
    }

    protected void refreshCharacters() {
        characterIds.clear();
        characterNames.clear();
        // Both lists are refilled together in the order the session gives, which keeps rows and
        // ids aligned. A character without a Name shows its id instead.
        for( EntityId id : characterSession.getCharacters() ) {
            Name name = ed.getComponent(id, Name.class);
            characterIds.add(id);
            characterNames.add(name == null ? String.valueOf(id) : name.getName());
        }
    }

    public void newCharacter() {
        // Because the selection is cleared first, the next update sees no selected row and does
        // not overwrite the blank character.
        characterList.getSelectionModel().clear();
        // A MapEntity with a null id stands for a character that has not been saved yet.
        editor.setCharacter(new MapEntity(ed, null));
    }

    public void cancelEdit() {
        characterList.getSelectionModel().clear();
        // Passing null empties the editor.
        editor.setCharacter(null);
    }

    public void checkCancelEdit( String message ) {
        getState(OptionPanelState.class).show("Cancel", message,
                new CallMethodAction("Yes", this, "cancelEdit"), new EmptyAction("No"));
    }

    public void promptMoveToTrash() {
        // With no Name, the prompt falls back to "this character".
        Name name = editor.getCharacter().get(Name.class);
        getState(OptionPanelState.class).show("Delete", "Move " + (name == null ? "this character" : name.getName())
                + " to the trash?", new CallMethodAction("Yes", this, "moveToTrash"), new EmptyAction("No"));
    }

    public void moveToTrash() {
        // Trashes on the server first, then empties the editor, then rebuilds the list without the
        // character.
        characterSession.moveToTrash(editor.getCharacter().getId());
        cancelEdit();
        refreshCharacters();
    }

    public void saveCharacter() {
        MapEntity character = editor.getCharacter();
        // The id the session returns replaces the MapEntity's id, so a character created with a
        // null id carries its saved id into later saves and into play.
        character.setId(characterSession.saveCharacter(character.getId(), character.getComponents()));
        refreshCharacters();
    }

    /**
     *  Saves the character and enters the game with it, leaving the lobby.
     */
    public void saveEditAndPlay() {
        // Saving must come first, because play is given the id that saving stores on the
        // character.
        saveCharacter();
        GameSession session = characterSession.play(editor.getCharacter().getId());
        getStateManager().attach(new GameSessionState(session));
        // Detaching the lobby runs its cleanup, which also detaches the preview viewport.
        getStateManager().detach(this);
    }

    public void showPopupMessage( String title, String message ) {
        getState(OptionPanelState.class).show(title, message, new EmptyAction("Ok"));
    }
}
