/*
 * Supplies display modes through LWJGL 2's Display class, converting each DisplayMode into a
 * ModeInfo. getDisplayModes lists every full-screen mode LWJGL reports, then one windowed mode for
 * each distinct resolution among them. The current and desktop modes go through the same
 * conversion.
 */
package zenratia.client.opengl.lwjgl2;

import com.jme3.system.NativeLibraryLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import zenratia.client.opengl.DisplayModeProvider;
import zenratia.client.opengl.ModeInfo;
import zenratia.client.opengl.Resolution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Reads the display modes from LWJGL 2's Display.
 */
public class Lwjgl2DisplayModeProvider implements DisplayModeProvider {

    static Logger log = LoggerFactory.getLogger(Lwjgl2DisplayModeProvider.class);

    public Lwjgl2DisplayModeProvider() {
        // LWJGL only finds its natives once jME has extracted them
        NativeLibraryLoader.loadNativeLibrary("lwjgl", true);
    }

    /**
     *  The full-screen modes LWJGL reports, plus a windowed mode at the
     *  desktop's depth and frequency for each of their resolutions.
     */
    @Override
    public List<ModeInfo> getDisplayModes() {
        DisplayMode desktop = Display.getDesktopDisplayMode();
        List<ModeInfo> result = new ArrayList<>();
        // A LinkedHashSet keeps each resolution once, in the order first seen. For example,
        // 1920x1080 reported at 60 and 144 Hz gives two full-screen entries but a single windowed
        // one.
        Set<Resolution> resolutions = new LinkedHashSet<>();
        try {
            for( DisplayMode mode : Display.getAvailableDisplayModes() ) {
                ModeInfo info = toModeInfo(mode, true);
                result.add(info);
                resolutions.add(info.getResolution());
            }
        } catch( LWJGLException e ) {
            // Wraps the checked exception, so callers get an unchecked failure instead of a
            // partial list.
            throw new RuntimeException("Error getting display modes", e);
        }
        for( Resolution r : resolutions ) {
            result.add(new ModeInfo(r, desktop.getFrequency(), desktop.getBitsPerPixel(), false));
        }
        return result;
    }

    @Override
    public ModeInfo getCurrentDisplayMode() {
        // The full-screen flag comes from the live Display, not from the mode.
        return toModeInfo(Display.getDisplayMode(), Display.isFullscreen());
    }

    @Override
    public ModeInfo getScreenDisplayMode() {
        return toModeInfo(Display.getDesktopDisplayMode(), true);
    }

    protected static ModeInfo toModeInfo( DisplayMode mode, boolean fullscreen ) {
        return new ModeInfo(new Resolution(mode.getWidth(), mode.getHeight()), mode.getFrequency(),
                            mode.getBitsPerPixel(), fullscreen);
    }
}
