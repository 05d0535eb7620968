/*
 * Holds a display mode and a multi-sampling count as plain mutable fields; set copies both from
 * another instance, and the settings panel updates them as its controls change.
 */
package zenratia.client.opengl;

import com.google.common.base.MoreObjects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Stores multi-sampling and display mode settings.
 */
public class DisplaySettings {

    static Logger log = LoggerFactory.getLogger(DisplaySettings.class);
 
    private ModeInfo mode;
    private int msaaSamples;
    
    public DisplaySettings() {
    }
    
    /**
     * The mode is copied by reference, so both instances share the same ModeInfo.
     */
    public void set( DisplaySettings settings ) {
        this.mode = settings.mode;
        this.msaaSamples = settings.msaaSamples;
    }
 
    public void setMode( ModeInfo mode ) {
        this.mode = mode;
    }
    
    public ModeInfo getMode() {
        return mode;
    }
 
    public void setMsaaSamples( int msaaSamples ) {
        this.msaaSamples = msaaSamples;
    }
    
    public int getMsaaSamples() {
        return msaaSamples;
    }
         
    public String toString() {
        return MoreObjects.toStringHelper(getClass().getSimpleName())
            .add("mode", mode)
            .add("msaaSamples", msaaSamples)
            .toString();
    }
}
