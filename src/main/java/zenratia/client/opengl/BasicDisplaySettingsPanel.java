/*
 * Builds a Swing panel for choosing full-screen, resolution and multi-sampling. The provider's
 * modes are split by their full-screen flag into two multimaps keyed and sorted by Resolution. The
 * checkbox chooses which map fills the resolution combo box. Picking a resolution stores into the
 * shared DisplaySettings a mode from that map whose depth and frequency match the actual screen
 * mode. The multi-sampling combo writes its sample count into the same object. Closing either
 * combo box's popup runs the repaint listeners.
 */
package zenratia.client.opengl;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A panel that allows basic display settings to be modified.
 */
public class BasicDisplaySettingsPanel extends JPanel {

    static Logger log = LoggerFactory.getLogger(BasicDisplaySettingsPanel.class);
 
    private DisplayModeProvider provider;
    

    /**
     * Pairs a display label with a sample count; findMsaaSamples returns null for any count not
     * listed, such as 3.
     */
    private enum MsaaSampleSize {
        Disabled("Disabled", 0),
        X2("x2", 2),
        X4("x4", 4),
        X8("x8", 8),
        X16("x16", 16),
        ;
        private String name;
        private int value;
        
        MsaaSampleSize( String name, int value ) {
            this.name = name;
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        public String toString() {
            return name;
        }
        
        public static MsaaSampleSize findMsaaSamples( int value ) { 
            for( MsaaSampleSize s : values() ) {
                if( s.value == value ) {
                    return s;
                }
            }
            return null;
        }
    }
        
    /**
     * treeKeys orders resolutions by their natural ordering, which is also the order shown in the
     * combo box; one resolution can hold several modes that differ in depth or frequency.
     */
    private ListMultimap<Resolution, ModeInfo> fullscreenResolutions = MultimapBuilder.treeKeys().arrayListValues().build();
    private ListMultimap<Resolution, ModeInfo> windowResolutions = MultimapBuilder.treeKeys().arrayListValues().build();
    
    private JCheckBox fullScreen;
    private JComboBox<Resolution> resolution;
    private JComboBox<MsaaSampleSize> msaa;
 
    private DefaultComboBoxModel<Resolution> resolutionModel;
    private DefaultComboBoxModel<MsaaSampleSize> sampleModel;    
 
    /**
     * Starts false, so the windowed set is the one shown first; in the constructor
     * setShowFullScreenResolutions(false) returns early, which is why updateResolutions and
     * updateCurrentMode are called there explicitly.
     */
    private boolean showFullScreenResolutions;
    private Collection<Runnable> repaintListeners = new ArrayList<>();
    
    /**
     * The live object returned by getDisplaySettings; the item listeners write into it directly.
     */
    private DisplaySettings settings = new DisplaySettings();
    
    public BasicDisplaySettingsPanel( DisplayModeProvider provider, Font font ) {
    
        this.provider = provider;
        ModeInfo current = provider.getCurrentDisplayMode();
        
        for( ModeInfo m : provider.getDisplayModes() ) {
            Resolution r = m.getResolution();
            
            if( m.isFullscreen() ) {
                fullscreenResolutions.put(r, m);
            } else {
                windowResolutions.put(r, m);
            }
        }
 
        log.info("Fullscreen:");
        for( Resolution r : fullscreenResolutions.keySet() ) {
            log.info("  " + r + " (" + r.aspectRatioToString() + ")");
            for( ModeInfo m : fullscreenResolutions.get(r) ) {
                log.info("    depth:" + m.getBitsPerPixel() + " frequency:" + m.getFrequency());
            }
        }       
        
        log.info("Windowed:");
        for( Resolution r : windowResolutions.keySet() ) {
            log.info("  " + r + " (" + r.aspectRatioToString() + ")");
        }
        
        log.info("current:" + current);
        
        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        
        fullScreen = new JCheckBox("Full Screen");
        fullScreen.setFont(font);
        fullScreen.setBackground(new Color(0,0,0,0));
        fullScreen.addChangeListener(this::fullScreenChanged);        
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        add(fullScreen, gbc);
        gbc.gridwidth = 1;
        
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel label = new JLabel("Screen Resolution:");
        label.setFont(font);
        add(label, gbc);   
        
        // Fires the repaint listeners when a popup closes or is cancelled; opening a popup fires
        // nothing.
        PopupMenuListener refresher = new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                refresh();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                refresh();
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            
            protected void refresh() {
                fireRepaint();
            }
        };
        
        gbc.gridx++;
        this.resolution = new JComboBox<>();
        this.resolution.setFont(font);
        this.resolution.setOpaque(false);
        // An item listener gets both a deselect and a select event for one change, so
        // updateCurrentMode can run twice with the same selection.
        this.resolution.addItemListener(this::resolutionChanged);
        this.resolution.addPopupMenuListener(refresher);
 
        add(this.resolution, gbc);
        
        gbc.gridx = 0;
        gbc.gridy++;
        label = new JLabel("Multi-sampling:");
        label.setFont(font);
        String msaaHelp = "Number of anti-aliasing multi-samples.";
        label.setToolTipText(msaaHelp);
        add(label, gbc);
        
        gbc.gridx++;
        sampleModel = new DefaultComboBoxModel<>(MsaaSampleSize.values());            
        this.msaa = new JComboBox<>(sampleModel);
        msaa.setFont(font);
        msaa.setOpaque(false);
        msaa.addItemListener(this::msaaChanged);
        msaa.addPopupMenuListener(refresher);
        msaa.setToolTipText(msaaHelp);
        add(msaa, gbc);
        
        setShowFullScreenResolutions(fullScreen.isSelected());
        updateResolutions();
        updateCurrentMode();
    }

    public void addRepaintListener( Runnable r ) {
        repaintListeners.add(r);
    }
    
    public void removeRepaintListener( Runnable r ) {
        repaintListeners.remove(r);
    }

    public void setFullScreen( boolean fullScreen ) {
        log.info("setFullScreen(" + fullScreen + ")");
        this.fullScreen.setSelected(fullScreen);
    }

    public boolean isFullScreen() {
        return this.fullScreen.isSelected();
    }

    /**
     * A resolution outside the currently shown set (full-screen or windowed) is ignored, so the
     * full-screen flag has to be set first, as setCurrentMode and setDisplaySettings do.
     */
    public void setResolution( Resolution res ) {
        log.info("setResolution(" + res + ")  valid:" + getCurrentResolutions().contains(res));
        if( !getCurrentResolutions().contains(res) ) {
            return;
        }
        resolution.setSelectedItem(res);
    }

    public Resolution getResolution() {
        return (Resolution)resolution.getSelectedItem();        
    }
    
    public void setCurrentMode( ModeInfo mode ) {
        log.info("setCurrentMode(" + mode + ")");
        if( mode == null ) {
            return;
        }
        
        setFullScreen(mode.isFullscreen());
        setResolution(mode.getResolution());
    }
    
    public void setDisplaySettings( DisplaySettings settings ) {
        if( settings == null ) {
            return;
        }
        // All fields are copied first, but changing the checkbox and the resolution can fire
        // listeners that run updateCurrentMode, so the stored mode may be replaced by the
        // compatible mode found for the screen.
        this.settings.set(settings);
        setFullScreen(settings.getMode().isFullscreen());
        setResolution(settings.getMode().getResolution());
        MsaaSampleSize size = MsaaSampleSize.findMsaaSamples(settings.getMsaaSamples());
        if( size != null ) {
            // Changing this will trigger msaaChanged which will
            // update the settings.
            msaa.setSelectedItem(size);
        }
    }
    
    public DisplaySettings getDisplaySettings() {
        return settings;
    }

    /**
     * Listeners run on the calling thread in the order they were added.
     */
    protected void fireRepaint() {
        for( Runnable r : repaintListeners ) {
            r.run();
        }    
    }
 
    protected void fullScreenChanged( ChangeEvent event ) {
        setShowFullScreenResolutions(fullScreen.isSelected());
    }    
    
    protected void setShowFullScreenResolutions( boolean showFullScreenResolutions ) {
        if( this.showFullScreenResolutions == showFullScreenResolutions ) {
            return;
        }
        this.showFullScreenResolutions = showFullScreenResolutions;
        updateResolutions();
        updateCurrentMode();
    }

    protected ListMultimap<Resolution, ModeInfo> getCurrentModes() {
        if( showFullScreenResolutions ) {
            return fullscreenResolutions;
        }
        return windowResolutions;
    }
    
    protected Collection<Resolution> getCurrentResolutions() {
        if( showFullScreenResolutions ) {
            return fullscreenResolutions.keySet();
        }
        return windowResolutions.keySet();
    }
    
    /**
     * The new model selects its first entry by default. Restoring the previous selection only
     * works if that resolution exists in the new set, so switching sets can leave the first
     * resolution selected, or null when the set is empty.
     */
    protected void updateResolutions() {
        Resolution selected = (Resolution)resolution.getSelectedItem();

        if( showFullScreenResolutions ) {
            resolutionModel = new DefaultComboBoxModel<>(fullscreenResolutions.keySet().toArray(new Resolution[0]));
        } else {
            resolutionModel = new DefaultComboBoxModel<>(windowResolutions.keySet().toArray(new Resolution[0]));
        }
        
        resolution.setModel(resolutionModel);
        resolution.setSelectedItem(selected);
    }
 
    protected void resolutionChanged( ItemEvent event ) {
        updateCurrentMode();
    }
    
    protected void msaaChanged( ItemEvent event ) {
        log.info("msaaChanged(" + event + ")");
        MsaaSampleSize size = (MsaaSampleSize)msaa.getSelectedItem();
        if( size != null ) {
            settings.setMsaaSamples(size.getValue());
        }
    }
 
    /**
     * Returns the first mode, in provider order, with the same bits per pixel and a frequency
     * within 1 of the target; for a 60 Hz target, 59 and 61 match but 62 does not. A resolution
     * absent from the current set gives an empty list and so null.
     */
    protected ModeInfo findCompatibleMode( Resolution resolution, ModeInfo find ) {
        for( ModeInfo m : getCurrentModes().get(resolution) ) {
            if( m.getBitsPerPixel() == find.getBitsPerPixel()
                && Math.abs(m.getFrequency() - find.getFrequency()) < 2 )  {
                return m;
            }
        }
        return null;
    }
    
    /**
     * Matches against the screen's actual mode, not the previously stored mode; when nothing
     * matches, the settings keep their earlier mode.
     */
    protected void updateCurrentMode() {
        Resolution selected = (Resolution)resolution.getSelectedItem();
        if( selected == null ) {
            return; 
        }
        ModeInfo found = findCompatibleMode(selected, provider.getScreenDisplayMode());
        if( found != null ) {
            settings.setMode(found);
            log.info("New mode:" + settings.getMode());
        } else {
            log.warn("Couldn't find mode compatible with:" + provider.getScreenDisplayMode());
        }
    }
 
    /**
     * The listener is added to the combo box itself, so it gets the same item events as
     * resolutionChanged.
     */
    public void addResolutionChangeListener( ItemListener listener ) {
        resolution.addItemListener(listener);
    }
    
    public void removeResolutionChangeListener( ItemListener listener ) {
        resolution.removeItemListener(listener);
    }
}
