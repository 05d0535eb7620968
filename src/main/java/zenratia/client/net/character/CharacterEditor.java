/*
 * Builds the character editing screen as a Lemur container: a title on top, the current page's
 * panel in the centre, that page's optional view on the right, and a row of Back and next buttons
 * at the bottom. A fixed, ordered set of pages is filtered to the enabled ones, and currentIndex
 * walks that list as the user goes back and forward. initialize supplies the sessions and loads
 * the indexes before handing the editor to each page. setCharacter pushes one character to every
 * page. Pages report edits through setComponent, which counts real changes so that cancelling can
 * ask for confirmation. Viewport calls are forwarded to the parent's view state.
 */
package zenratia.client.net.character;

import com.jme3.app.Application;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;
import com.simsilica.lemur.Action;
import com.simsilica.lemur.ActionButton;
import com.simsilica.lemur.Axis;
import com.simsilica.lemur.CallMethodAction;
import com.simsilica.lemur.Container;
import com.simsilica.lemur.FillMode;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.HAlignment;
import com.simsilica.lemur.Insets3f;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.Panel;
import com.simsilica.lemur.component.BorderLayout;
import com.simsilica.lemur.component.SpringGridLayout;
import com.simsilica.lemur.input.InputMapper;
import com.simsilica.lemur.style.ElementId;
import com.simsilica.thread.JobState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenratia.character.BodyConfigIndex;
import zenratia.character.ClothingTemplateIndex;
import zenratia.character.RaceTypeIndex;
import zenratia.client.net.LobbyState;
import zenratia.net.CharacterSession;
import zenratia.net.DataSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Manages the pages for editing a character... possibly new, possibly existing.
 */
public class CharacterEditor extends Container {

    static Logger log = LoggerFactory.getLogger(CharacterEditor.class);
 
    /**
     * The order of this array is the order pages are shown in; resetPageList keeps only those
     * whose isEnabled is true at the time it runs.
     */
    private CharacterPage[] basePages = new CharacterPage[] {
                new InfoPage("docs/lobby.txt"),
                new RaceSelectorPage(),
                new StatsSelectorPage(),
                new BackstoryPage(),
                new AppearancePage(),
                new SummaryPage()
            };
    /**
     * The enabled subset of basePages, rebuilt by resetPageList; when it has one entry or fewer,
     * isReadOnly treats the editor as read-only.
     */
    private CharacterPage[] pages;
     
    private LobbyState parent;
    private EntityData ed;
    private InputMapper inputMapper;
    private MapEntity character;
    /**
     * This list instance is never replaced: setWorn copies into it, so getWorn always returns the
     * same object.
     */
    private List<Clothing> worn = new ArrayList<>();
    
    /**
     * An index into pages, not basePages; resetPage clamps it into range, so nextPage and
     * resetPageList can push it past the end safely.
     */
    private int currentIndex;
    private CharacterPage currentPage;
    /**
     * Counts the components accepted by setComponent since the last setCharacter or saveCharacter;
     * a value above zero makes cancelling on the first page ask for confirmation.
     */
    private int changeCount;
    private DataSession dataSession;
    private RaceTypeIndex races;
    private BodyConfigIndex bodyConfigs;
    private ClothingTemplateIndex clothingTemplateIndex;
    private CharacterSession characterSession; 
    private Label title;
    private Container viewPanel;
    private ActionButton previousButton;
    private Container nextContainer;
    /**
     * Rebuilt from the current page's next actions each time resetButtons runs.
     */
    private ActionButton[] nextButtons;
    
    public CharacterEditor( LobbyState parent ) {
        super(new BorderLayout(), new ElementId("book"));
        this.parent = parent;
        this.inputMapper = GuiGlobals.getInstance().getInputMapper();
        // Default mappings are registered on the shared global input mapper, not on a private one.
        CharacterEditorFunctions.initializeDefaultMappings(inputMapper);
 
        // Create the header label and the view panel
        title = addChild(new Label("Title Here", getElementId().child("title.label")), BorderLayout.Position.North);
 
        viewPanel = addChild(new Container(new SpringGridLayout(Axis.Y, Axis.X, FillMode.None, FillMode.None)), 
                             BorderLayout.Position.East);
        viewPanel.setInsets(new Insets3f(0, 30, 0, 0));
        
        Container buttons = addChild(new Container(new SpringGridLayout(Axis.X, Axis.Y)), 
                                   BorderLayout.Position.South);
        // CallMethodAction finds the method by its name "previousPage", so renaming that method
        // breaks the button; resetButtons later relabels this same action as "Delete" or "Back".
        previousButton = buttons.addChild(new ActionButton(new CallMethodAction("Back", this, "previousPage")));
        previousButton.setInsets(new Insets3f(0, 0, 0, 60));
        previousButton.setTextHAlignment(HAlignment.Center);
        
        // Emptied and refilled by resetButtons with one button per next action of the current
        // page.
        nextContainer = buttons.addChild(new Container(new SpringGridLayout(Axis.X, Axis.Y)));
            
        // Runs before any character or session exists, so the page list depends only on which
        // pages are enabled at construction.
        resetPageList();
    }
 
    public Application getApplication() {
        return parent.getApplication();
    }
 
    public void openViewport() {
        parent.getViewState().setEnabled(true);
    }
    
    public void closeViewport() {
        parent.getViewState().setEnabled(false);
    }
    
    public void resizeViewport( Panel view ) {
        // The translation and size are cloned because they are modified below; the scale is only
        // read. For example, a panel at world (100, 500) with size 200x150 and scale 2 becomes
        // size 400x300, and its y drops to 200, giving the rectangle's bottom-left corner.
        Vector3f pos = view.getWorldTranslation().clone();
        Vector3f scale = view.getWorldScale();
        Vector3f size = view.getSize().clone(); 
        size.x *= scale.x;
        size.y *= scale.y;
        
        // It actually starts at the top but this makes it more appropriate
        // for an "x, y" height/width type rectangle
        pos.y -= size.y;
        
        parent.getViewState().setPosition(pos, size);
    }
    
    public Node getViewportRoot() {
        return parent.getViewState().getRoot();
    }
 
    /**
     * True when there is no character or only one enabled page; in that state the Back button
     * becomes Delete or is hidden.
     */
    public boolean isReadOnly() {
        return character == null || pages.length <= 1;
    }
    
    public DataSession getDataSession() {
        return dataSession;
    }
    
    public CharacterSession getCharacterSession() {
        return characterSession;
    }
    
    public EntityData getEntityData() {
        return ed;
    }

    public JobState getJobState() {
        return parent.getJobState();
    }
    
    public EntityId getWorldEntity() {
        return parent.getWorldEntity();
    }    
    
    /**
     * An identical instance is ignored, so its changeCount is kept. The page list is rebuilt only
     * after every page has the new character.
     * The buttons are reset even when the same page stays current.
     */
    public void setCharacter( MapEntity character ) {
        if( this.character == character ) {
            return;
        }
        log.info("setCharacter(" + character + ")");     
        this.character = character;
        for( CharacterPage page : basePages ) {
            page.setCharacter(character);
        }
        this.changeCount = 0;        
        resetPageList();
        resetButtons();
    }

    public MapEntity getCharacter() {
        return character;
    }
 
    /**
     * Only acts once a character is set. The component is compared with the copy stored in entity
     * data, not with the character's current value. For an unsaved character, getBaseComponent
     * returns null, so any non-null component is applied. Each accepted call adds one to
     * changeCount, so applying the same new value twice counts as two changes.
     */
    public void setComponent( EntityComponent component ) {
        // Don't bother changing anything for now if we don't have a character.
        if( this.character == null ) {
            return;
        }
        
        // Compare the component with the original, if it is the same
        // then don't set it.
        EntityComponent original = getBaseComponent(component.getClass());
        if( Objects.equals(original, component) ) {
            return; 
        }
        
        log.info("character.set(" + component + ")");        
        this.character.set(component);
        changeCount++;
    }
 
    // Returns the version that is actually in entity data
    public <T extends EntityComponent> T getBaseComponent( Class<T> type ) {
         if( this.character == null || this.character.getId() == null ) {
            return null;
        }
        return ed.getComponent(this.character.getId(), type);
    }
 
    public void setWorn( List<Clothing> worn ) {
        // Without this identity check, passing in the list from getWorn would clear it before
        // copying, leaving it empty.
        if( this.worn == worn ) {
            return;
        }
        this.worn.clear();
        this.worn.addAll(worn);        
    }
    
    public List<Clothing> getWorn() {
        return worn;
    }
    
    /**
     * A repeat call with the same DataSession does nothing. The three indexes read their text
     * through dataSession.getText, and they are built before any page's initialize runs, so pages
     * can use the getters during their own initialize.
     */
    public void initialize( CharacterSession characterSession, DataSession dataSession ) {
        if( this.dataSession == dataSession ) {
            return;
        }
        
        this.ed = parent.getEntityData();
        this.characterSession = characterSession;
        this.dataSession = dataSession;
 
        // Load any static stuff 
        races = RaceTypeIndex.create(id->dataSession.getText(id), true);
        bodyConfigs = BodyConfigIndex.create(id->dataSession.getText(id));
        clothingTemplateIndex = ClothingTemplateIndex.create(id->dataSession.getText(id));
        clothingTemplateIndex.expand();
        
        for( CharacterPage page : basePages ) {
            page.initialize(this);
        }        
    }
    
    public RaceTypeIndex getRaces() {
        return races;
    }
    
    public BodyConfigIndex getBodyConfigs() {
        return bodyConfigs;
    }
 
    public ClothingTemplateIndex getClothingTemplateIndex() {
        return clothingTemplateIndex;
    }
 
    /**
     * There is no upper bound check here; resetPage clamps an index past the end back to the last
     * page.
     */
    protected void nextPage() {
        log.info("nextPage()");        
        currentIndex++;
        resetPage();
    }
    
    /**
     * In read-only mode, Back means Delete and asks the parent about trashing. On the first page
     * it cancels the edit, prompting only when changeCount shows unsaved changes; the prompt text
     * depends on whether the character has an id. Otherwise it steps back one page.
     */
    protected void previousPage() {
        log.info("previousPage()");        
        if( isReadOnly() ) {
            // Then we can either ask to move to trash or cancel
            parent.promptMoveToTrash();
            return;
        }
        
        if( currentIndex == 0 ) {
            // Cancels editing
            if( this.character != null && changeCount > 0 ) {
                if( this.character.getId() == null ) {
                    // Then we've been creating a character and we need
                    // confirmation to trash it.
                    parent.checkCancelEdit("Cancel character creation?");
                } else {
                    // Existing character, confirm discarding the updates
                    parent.checkCancelEdit("Cancel character updates?");
                }
            } else {
                // Just cancel without any prompts
                parent.cancelEdit();
            }            
            return;
        }       
        currentIndex--;
        resetPage();
    }
 
    /**
     * changeCount is reset after the parent saves, so a later cancel from the first page no longer
     * prompts.
     */
    protected void saveCharacter() {
        log.info("saveCharacter()");        
        parent.saveCharacter();
        this.changeCount = 0;
    }
    
    protected void doneEdit() {
        log.info("doneEdit()");        
        parent.saveEditAndPlay();
    }
    
    public void showPopupMessage( String title, String message ) {
        parent.showPopupMessage(title, message);
    }
    
    /**
     * currentIndex is kept as is; if the list shrank, resetPage clamps it. For example, index 4
     * with a new list of three pages becomes index 2.
     */
    protected void resetPageList() {
        List<CharacterPage> list = new ArrayList<>();
        for( CharacterPage page : basePages ) {
            if( page.isEnabled() ) {
                list.add(page);
            }
        }
        pages = list.toArray(new CharacterPage[0]);
        resetPage();        
    }
    
    /**
     * With an empty list the clamp sets the index to -1, so at least one page must be enabled.
     * When the same page stays current, nothing is swapped and the buttons are not rebuilt, which
     * is why setCharacter calls resetButtons itself.
     */
    protected void resetPage() {
        if( currentIndex < 0 ) {
            currentIndex = 0;
        } else if( currentIndex >= pages.length ) {
            currentIndex = pages.length - 1;
        }
 
        // If nothing has changed then short-circuit out of the
        // rest of this.
        if( currentPage == pages[currentIndex] ) {
            return;
        }
        
        if( currentPage != null ) {
            // The old page's panel and view must both be removed before the new ones are added, or
            // both pages would stay in the layout.
            removeChild(currentPage.getPanel());
            if( currentPage.getView() != null ) {
                viewPanel.removeChild(currentPage.getView());
            }
        }
        currentPage = pages[currentIndex];
        if( currentPage != null ) {
            addChild(currentPage.getPanel(), BorderLayout.Position.Center);
            if( currentPage.getView() != null ) {
                viewPanel.addChild(currentPage.getView());
            }
            title.setText(currentPage.getName());
            resetButtons();
        }
    }
 
    /**
     * The Back button has three states: hidden with no character, "Delete" when read-only, and
     * "Back" otherwise. The next buttons are recreated on each call from the current page's
     * actions, each with a 60 unit left inset.
     */
    protected void resetButtons() {
        if( isReadOnly() ) {
            if( character == null ) {
                // No character yet, so hide the button.
                previousButton.setCullHint(Spatial.CullHint.Always);                
            } else {
                previousButton.getAction().setName("Delete");
                previousButton.setCullHint(Spatial.CullHint.Inherit);
            }
        } else {
            previousButton.getAction().setName("Back");
            previousButton.setCullHint(Spatial.CullHint.Inherit);            
        }
 
        nextContainer.clearChildren();
        if( currentPage != null ) {
            Action[] next = currentPage.getNextActions();
            nextButtons = new ActionButton[next.length];
            for( int i = 0; i < nextButtons.length; i++ ) {
                nextButtons[i] = new ActionButton(next[i]);
                nextContainer.addChild(nextButtons[i]);
                nextButtons[i].setInsets(new Insets3f(0, 60, 0, 0));
                nextButtons[i].setTextHAlignment(HAlignment.Center);
            }
        }
    }    
}
