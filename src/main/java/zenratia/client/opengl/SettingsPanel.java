/*
 * Gathers every display mode from a provider and splits it into a fullscreen group and a windowed
 * group, both keyed by resolution, then logs each group along with the current mode. All of the
 * work happens in the constructor, so building an instance is enough to produce the log.
 */
package zenratia.client.opengl;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;

import zenratia.client.opengl.lwjgl2.Lwjgl2DisplayModeProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Collects the available display modes grouped by resolution
 *  and logs them.
 */
public class SettingsPanel {

    static Logger log = LoggerFactory.getLogger(SettingsPanel.class);
    
    private DisplayModeProvider provider;
    
    /**
     * Tree keys rely on Resolution.compareTo, so resolutions log in width-then-height order. Modes
     * that share a resolution collect in one list in provider order.
     */
    private ListMultimap<Resolution, ModeInfo> fullscreenResolutions = MultimapBuilder.treeKeys().arrayListValues().build();
    private ListMultimap<Resolution, ModeInfo> windowResolutions = MultimapBuilder.treeKeys().arrayListValues().build();
    
    public SettingsPanel( DisplayModeProvider provider ) {
        this.provider = provider;
        
        // Fetched before grouping but used only in the final log line.
        ModeInfo current = provider.getCurrentDisplayMode();
        
        for( ModeInfo mode : provider.getDisplayModes() ) {
            Resolution r = mode.getResolution();
            if( mode.isFullscreen() ) {
                fullscreenResolutions.put(r, mode);
            } else {
                windowResolutions.put(r, mode);
            }
        }
    
        log.info( "Fullscreen:" );
        
        for( Resolution res : fullscreenResolutions.keySet() ) {
            log.info( "  " + res + " (" + res.aspectRatioToString() + ")" );
            for( ModeInfo m : fullscreenResolutions.get(res) ) {
                log.info( "    depth:" + m.getBitsPerPixel() + " frequency:" + m.getFrequency() );
            }
        }
        log.info( "Windowed:" );        
        // Windowed entries log only the resolution and ratio, without depth or frequency.
        for( Resolution res : windowResolutions.keySet() ) {
            log.info( "  " + res + " (" + res.aspectRatioToString() + ")" );
        }
        log.info( "current:" + current );        
    }
    
    /**
     * The instance is discarded because the constructor already does the logging.
     */
    public static void test() {
        DisplayModeProvider provider = new Lwjgl2DisplayModeProvider();
        new SettingsPanel(provider);
    }

}
