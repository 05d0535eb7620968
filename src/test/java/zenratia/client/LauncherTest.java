/*
 * Drives the launcher dialog from the test thread. One test waits for the dialog to show, drags
 * it, picks settings through its Swing controls and checks the AppSettings it returns. The other
 * test captures standard error while SettingsPanel.test() reports the display modes. A recursive
 * search finds controls by their type and text.
 */
package zenratia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.system.AppSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import zenratia.client.opengl.SettingsPanel;

class LauncherTest {

    @Test
    void launcherDragsAndStartsWithTheChosenSettings() throws Exception {
        // The launcher runs on its own thread so that this thread can look for its dialog and
        // press its buttons, and the FutureTask hands back its result.
        FutureTask<AppSettings> launcher = new FutureTask<>(Main::showLauncher);
        new Thread(launcher).start();
        JDialog dialog = null;
        // Polls every 100 ms for at most 10 seconds until a showing JDialog appears; if none
        // appears, dialog stays null and the assertion below fails.
        for( int i = 0; i < 100 && dialog == null; i++ ) {
            Thread.sleep(100);
            for( Window w : Window.getWindows() ) {
                if( w instanceof JDialog && w.isShowing() ) {
                    dialog = (JDialog)w;
                }
            }
        }
        // The copy is effectively final, so the lambda below can use it.
        JDialog shown = dialog;
        assertNotNull(shown);
        Point[] moved = new Point[2];
        // Swing requires the events and clicks to run on the event dispatch thread, and
        // invokeAndWait returns only after all of them have run.
        SwingUtilities.invokeAndWait(() -> {
            moved[0] = shown.getLocation();
            // A press at (10, 10) followed by a drag to (30, 25) should move the dialog by the
            // difference, (20, 15), which is checked after the block.
            shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
            shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                                               30, 25, 1, false, MouseEvent.BUTTON1));
            moved[1] = shown.getLocation();

            this.<AbstractButton>find(shown, c -> c instanceof AbstractButton && "Full Screen".equals(((AbstractButton)c).getText())).doClick();
            // The combo box whose first item is "Disabled" is taken as the sample choice, and
            // index 2 must give the 4 samples asserted below.
            this.<JComboBox<?>>find(shown, c -> c instanceof JComboBox && "Disabled".equals(String.valueOf(((JComboBox<?>)c).getItemAt(0))))
                .setSelectedIndex(2);
            this.<AbstractButton>find(shown, c -> c instanceof AbstractButton && "Start".equals(((AbstractButton)c).getText())).doClick();
        });
        assertEquals(new Point(moved[0].x + 20, moved[0].y + 15), moved[1]);

        AppSettings settings = launcher.get(10, TimeUnit.SECONDS);
        assertTrue(settings.isFullscreen());
        assertEquals(4, settings.getSamples());
        // In full screen the width follows the bounds of the screen that holds the dialog.
        assertEquals(shown.getGraphicsConfiguration().getBounds().width, settings.getWidth());
    }

    @Test
    void displayModeReportLogsEachList() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error goes to a buffer and is restored in finally, so a failure in test()
        // cannot leave it redirected.
        System.setErr(new PrintStream(log, true));
        try {
            SettingsPanel.test();
        } finally {
            System.setErr(err);
        }
        // The pattern expects a Fullscreen heading, a line ending in a ratio such as (16:9), and a
        // line with depth and frequency, followed by a Windowed heading, a resolution with " x "
        // and the current ModeInfo. (?s) lets .* cross line breaks.
        assertTrue(log.toString().matches("(?s).*Fullscreen:\n.* \\(\\d+:\\d+\\)\n.*depth:\\d+ frequency:\\d+\n"
                                          + ".*Windowed:\n.* x .*current:ModeInfo.*"), log.toString());
    }

    @SuppressWarnings("unchecked")
    private <T> T find( Container parent, Predicate<Component> match ) {
        for( Component c : parent.getComponents() ) {
            if( match.test(c) ) {
                return (T)c;
            }
            if( c instanceof Container ) {
                T found = find((Container)c, match);
                if( found != null ) {
                    return found;
                }
            }
        }
        return null;
    }
}
