/*
 * Tests how the panel chooses display modes from a fixed provider. The provider lists only the
 * modes the test passes, reports no current mode and gives a 1280x720 screen mode at 60 Hz and
 * depth 32 in full screen. The test also checks the sample count and the aspect ratio text.
 */
package zenratia.client.opengl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.util.List;

import org.junit.jupiter.api.Test;

class BasicDisplaySettingsPanelTest {

    private static final Resolution HD = new Resolution(1280, 720);
    private static final ModeInfo SCREEN = new ModeInfo(HD, 60, 32, true);

    private BasicDisplaySettingsPanel panel( ModeInfo... modes ) {
        // An anonymous provider keeps the panel independent of the real displays.
        return new BasicDisplaySettingsPanel(new DisplayModeProvider() {
            public List<ModeInfo> getDisplayModes() {
                return List.of(modes);
            }

            public ModeInfo getCurrentDisplayMode() {
                return null;
            }

            public ModeInfo getScreenDisplayMode() {
                return SCREEN;
            }
        }, new Font(Font.SANS_SERIF, Font.PLAIN, 12));
    }

    @Test
    void compatibleModeNeedsTheDepthAndAFrequencyWithin1Hz() {
        ModeInfo match = new ModeInfo(HD, 59, 32, false);
        // Against the screen mode of 60 Hz and depth 32, the 16-bit mode fails on depth and 58 Hz
        // is 2 Hz off. 59 Hz is the first mode that passes, so it is chosen before 61 Hz.
        BasicDisplaySettingsPanel panel = panel(new ModeInfo(HD, 60, 16, false), new ModeInfo(HD, 58, 32, false), match,
                                                new ModeInfo(HD, 61, 32, false));
        panel.setResolution(HD);
        assertEquals(match, panel.getDisplaySettings().getMode());
        // No listed mode has 800x600, so there is no compatible mode.
        assertNull(panel.findCompatibleMode(new Resolution(800, 600), SCREEN));
    }

    @Test
    void fullScreenSwitchesListsAndKeepsTheResolution() {
        ModeInfo full = new ModeInfo(HD, 60, 32, true);
        BasicDisplaySettingsPanel panel = panel(new ModeInfo(new Resolution(800, 600), 60, 32, false),
                                                new ModeInfo(HD, 60, 32, false), full,
                                                new ModeInfo(new Resolution(1920, 1080), 60, 32, true));
        // Starting from the windowed HD mode, turning on full screen must keep HD and select the
        // full-screen HD mode rather than the full-screen 1920x1080 one.
        panel.setCurrentMode(new ModeInfo(HD, 60, 32, false));
        panel.setFullScreen(true);
        assertEquals(HD, panel.getResolution());
        assertEquals(full, panel.getDisplaySettings().getMode());
    }

    @Test
    void unlistedSampleCountIsKeptWithoutTouchingTheChoice() {
        BasicDisplaySettingsPanel panel = panel(new ModeInfo(HD, 60, 32, false));
        DisplaySettings settings = new DisplaySettings();
        settings.setMode(new ModeInfo(HD, 60, 32, false));
        // The panel offers no choice of 6 samples, yet the value must come back unchanged.
        settings.setMsaaSamples(6);
        panel.setDisplaySettings(settings);
        assertEquals(6, panel.getDisplaySettings().getMsaaSamples());
    }

    @Test
    void aspectRatioUsesTheSmallestWholeDenominator() {
        assertEquals("16:9", new Resolution(1920, 1080).aspectRatioToString());
        // 1920x1080 reduces to 16:9, while 1366x768 gives the plain quotient formatted with %f.
        assertEquals(String.format("%f", 1366.0 / 768), new Resolution(1366, 768).aspectRatioToString());
    }
}
