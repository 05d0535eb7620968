/*
 * One page of the character editor. It lists the bodies available to the character's race and
 * every expanded clothing item, and shows a turnable preview box in the editor's viewport. The
 * view container opens the viewport when it joins the scene and closes it when removed. Each open
 * reloads the lists from the current character's CharacterRace and Appearance. apply writes the
 * chosen body and clothing back through the editor as a new Appearance and also hands over the
 * worn Clothing items.
 */
package zenratia.client.net.character;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.simsilica.lemur.Container;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.Label;
import com.simsilica.lemur.ListBox;
import com.simsilica.lemur.Panel;
import com.simsilica.lemur.core.VersionedList;
import com.simsilica.lemur.input.AnalogFunctionListener;
import com.simsilica.lemur.input.FunctionId;
import com.simsilica.lemur.list.SelectionModel;

import java.util.ArrayList;
import java.util.List;

import zenratia.es.Appearance;
import zenratia.es.CharacterRace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Picks the body configuration and the clothing of a new character,
 *  with a preview in the lobby's viewport that A and D turn.
 */
public class AppearancePage extends CharacterPage implements AnalogFunctionListener {

    static Logger log = LoggerFactory.getLogger(AppearancePage.class);

    private Container panel = new Container();
    /**
     * Parallel to bodyNames: row i of the bodies list is bodyIds.get(i).
     */
    private List<String> bodyIds = new ArrayList<>();
    private VersionedList<String> bodyNames = new VersionedList<>();
    private ListBox<String> bodies;
    private ListBox<Clothing> clothing;
    /**
     * A plain grey box, created in initialize and attached to the viewport root only while the
     * page is open.
     */
    private Geometry preview;

    /**
     *  Opens the viewport while the page is shown and keeps it over
     *  this panel.
     */
    private Container view = new Container() {
        @Override
        protected void setParent( Node parent ) {
            super.setParent(parent);
            if( parent != null ) {
                open();
            } else {
                close();
            }
        }

        @Override
        public void updateLogicalState( float tpf ) {
            super.updateLogicalState(tpf);
            // This runs every frame, so the viewport follows the panel's position and size.
            editor.resizeViewport(this);
        }
    };

    public AppearancePage() {
        super("Appearance");
        panel.addChild(new Label("Body"));
        bodies = panel.addChild(new ListBox<>(bodyNames));
        panel.addChild(new Label("Clothing"));
        clothing = panel.addChild(new ListBox<>());
        // Multi selection lets several clothing items be worn at once.
        clothing.getSelectionModel().setSelectionMode(SelectionModel.SelectionMode.Multi);
        view.setPreferredSize(new Vector3f(200, 300, 0));
    }

    @Override
    public void initialize( CharacterEditor editor ) {
        super.initialize(editor);
        // The editor is available here only after super.initialize has stored it.
        clothing.setModel(new VersionedList<>(editor.getClothingTemplateIndex().getClothing()));
        // Half extents of 0.4, 1 and 0.25 give a box 0.8 by 2 by 0.5. Raising it by 1 puts its
        // base at y 0 and its centre on the viewport camera's target.
        preview = new Geometry("preview", new Box(0.4f, 1, 0.25f));
        preview.setMaterial(GuiGlobals.getInstance().createMaterial(ColorRGBA.LightGray, false).getMaterial());
        preview.setLocalTranslation(0, 1, 0);
        // Registered once for the page's whole life; the turn input only moves the preview once
        // the page exists.
        GuiGlobals.getInstance().getInputMapper().addAnalogListener(this, CharacterEditorFunctions.F_TURN);
    }

    @Override
    public Panel getPanel() {
        return panel;
    }

    @Override
    public Panel getView() {
        return view;
    }

    /**
     *  Lists the bodies of the chosen race and selects what the character
     *  already has.
     */
    protected void open() {
        editor.openViewport();
        editor.getViewportRoot().attachChild(preview);
        // A text field that kept the focus would take A and D
        GuiGlobals.getInstance().requestFocus(null);
        GuiGlobals.getInstance().getInputMapper().activateGroup(CharacterEditorFunctions.G_CHARACTER_EDITOR);

        // Both components may be missing for a new character.
        CharacterRace race = character.get(CharacterRace.class);
        Appearance appearance = character.get(Appearance.class);
        bodyIds.clear();
        // With no race, the lookup uses a null key, which ArrayListMultimap answers with an empty
        // list.
        bodyIds.addAll(editor.getBodyConfigs().getConfigs(race == null ? null : race.getRace()));
        bodyNames.clear();
        for( String id : bodyIds ) {
            bodyNames.add(editor.getBodyConfigs().getName(id));
        }
        // Selects the body the character has. With no Appearance, or with a body not in this
        // race's list, row 0 is chosen: indexOf gives -1, and max(0, -1) is 0.
        bodies.getSelectionModel().setSelection(appearance == null ? 0 : Math.max(0, bodyIds.indexOf(appearance.getBodyConfig())));
        // The selection is cleared and rebuilt by id, so only items whose id is in the Appearance
        // are marked.
        clothing.getSelectionModel().clear();
        List<Clothing> all = clothing.getModel();
        for( int i = 0; i < all.size(); i++ ) {
            if( appearance != null && appearance.getClothing().contains(all.get(i).getId()) ) {
                clothing.getSelectionModel().add(i);
            }
        }
    }

    protected void close() {
        editor.closeViewport();
        preview.removeFromParent();
        GuiGlobals.getInstance().getInputMapper().deactivateGroup(CharacterEditorFunctions.G_CHARACTER_EDITOR);
    }

    @Override
    public void valueActive( FunctionId func, double value, double tpf ) {
        // Turns by value × tpf × 2 radians, so a steady value of 1 turns the box 2 radians per
        // second regardless of frame rate.
        preview.rotate(0, (float)(value * tpf * 2), 0);
    }

    @Override
    protected boolean apply() {
        List<Clothing> worn = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // The selection model yields model row indexes, which are looked up in the clothing list.
        for( Integer i : clothing.getSelectionModel() ) {
            worn.add(clothing.getModel().get(i));
            ids.add(clothing.getModel().get(i).getId());
        }
        editor.setWorn(worn);
        // A body row must be selected; the selected row indexes bodyIds.
        editor.setComponent(new Appearance(bodyIds.get(bodies.getSelectionModel().getSelection()), ids));
        return true;
    }
}
