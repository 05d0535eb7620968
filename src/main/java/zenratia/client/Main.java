/*
 * Starts up in two phases. First, a modal Swing launcher collects display settings. Only if the
 * player presses Start is the jMonkeyEngine application built with those settings. Once it runs,
 * simpleInitApp initializes Lemur and starts an in-process LocalGameServer. That server serves
 * ConnectionState as the entity data, the data session and the character session. The shared
 * support states are attached before LobbyState, which drives everything after.
 */
package zenratia.client;

import com.jme3.app.SimpleApplication;
import com.jme3.app.StatsAppState;
import com.jme3.math.ColorRGBA;
import com.jme3.system.AppSettings;
import com.simsilica.lemur.GuiGlobals;
import com.simsilica.lemur.OptionPanelState;
import com.simsilica.lemur.TextField;
import com.simsilica.lemur.anim.AnimationState;
import com.simsilica.lemur.component.QuadBackgroundComponent;
import com.simsilica.state.MessageState;
import com.simsilica.thread.JobState;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import zenratia.client.net.ConnectionState;
import zenratia.client.net.LobbyState;
import zenratia.client.opengl.BasicDisplaySettingsPanel;
import zenratia.client.opengl.DisplaySettings;
import zenratia.client.opengl.ModeInfo;
import zenratia.client.opengl.lwjgl2.Lwjgl2DisplayModeProvider;
import zenratia.client.swing.ComponentDragger;
import zenratia.server.LocalGameServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The game client: shows the launcher and then runs the game,
 *  starting in the lobby.
 */
public class Main extends SimpleApplication {

    static Logger log = LoggerFactory.getLogger(Main.class);

    public static void main( String... args ) {
        // A null result means the dialog closed without Start. The program then ends without
        // creating the application.
        AppSettings settings = showLauncher();
        if( settings == null ) {
            return;
        }
        Main main = new Main();
        main.setSettings(settings);
        // The launcher takes the place of jME's own settings dialog.
        main.setShowSettings(false);
        main.start();
    }

    /**
     *  Shows the launcher dialog and returns the chosen settings, or null
     *  if the player quits.
     */
    public static AppSettings showLauncher() {
        Lwjgl2DisplayModeProvider provider = new Lwjgl2DisplayModeProvider();
        BasicDisplaySettingsPanel panel = new BasicDisplaySettingsPanel(provider, new Font(Font.SANS_SERIF, Font.BOLD, 14));
        panel.setCurrentMode(provider.getCurrentDisplayMode());
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        // The dialog is modal, so setVisible below blocks until a button disposes it.
        JDialog dialog = new JDialog((Frame)null, "Zenratia", true);
        // With no decorations there is no title bar, so the dragger's mouse listeners let the
        // player move the dialog.
        dialog.setUndecorated(true);
        ComponentDragger dragger = new ComponentDragger();
        dialog.addMouseListener(dragger);
        dialog.addMouseMotionListener(dragger);
        panel.addRepaintListener(dialog::repaint);

        // A one-element array lets the lambda hand a value back, since a lambda can only capture
        // effectively final locals.
        AppSettings[] result = new AppSettings[1];
        JButton start = new JButton("Start");
        start.addActionListener(event -> {
            result[0] = toAppSettings(panel.getDisplaySettings());
            dialog.dispose();
        });
        JButton quit = new JButton("Quit");
        quit.addActionListener(event -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(start);
        buttons.add(quit);

        dialog.add(panel, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        // This is still null if Quit was pressed or the dialog was closed any other way.
        return result[0];
    }

    /**
     * Starts from jME's defaults (the true argument loads them) and overrides only what the
     * launcher chose. With no mode chosen, the default resolution and fullscreen setting stay.
     */
    protected static AppSettings toAppSettings( DisplaySettings display ) {
        AppSettings settings = new AppSettings(true);
        settings.setTitle("Zenratia");
        // The game plays no sound, so it needs no audio device
        settings.setAudioRenderer(null);
        ModeInfo mode = display.getMode();
        if( mode != null ) {
            settings.setResolution(mode.getResolution().getWidth(), mode.getResolution().getHeight());
            settings.setFrequency(mode.getFrequency());
            settings.setBitsPerPixel(mode.getBitsPerPixel());
            settings.setFullscreen(mode.isFullscreen());
        }
        // MSAA samples are applied whether or not a mode was chosen.
        settings.setSamples(display.getMsaaSamples());
        return settings;
    }

    public Main() {
        // Passing only StatsAppState replaces SimpleApplication's default state set, so the fly
        // camera and debug-key states are not attached.
        super(new StatsAppState());
    }

    @Override
    public void simpleInitApp() {
        // Lemur must be initialized before any style or GUI element is used.
        GuiGlobals.initialize(this);
        // Without a style sheet a text field has no background to click on
        GuiGlobals.getInstance().getStyles().getSelector(TextField.ELEMENT_ID, GuiGlobals.getInstance().getStyles().getDefaultStyle())
                  .set("background", new QuadBackgroundComponent(new ColorRGBA(0.05f, 0.05f, 0.1f, 1)));

        // The server runs in this same process and stands behind the entity data and both session
        // interfaces.
        LocalGameServer server = new LocalGameServer();
        stateManager.attach(new ConnectionState(server.getEntityData(), server, server));
        stateManager.attach(new JobState());
        stateManager.attach(new AnimationState());
        stateManager.attach(new MessageState());
        stateManager.attach(new OptionPanelState());
        stateManager.attach(new GuiState());
        // The lobby is attached last because it looks up ConnectionState, which is required, and
        // JobState among the states attached before it.
        stateManager.attach(new LobbyState());
    }
}
