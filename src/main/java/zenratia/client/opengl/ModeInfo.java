/*
 * Describes one display mode by resolution, refresh frequency, bits per pixel and full-screen
 * flag. The fields are set only by the constructor, with no setters. equals and hashCode both use
 * all four fields, so two modes that differ only in full-screen are distinct keys. Resolutions are
 * compared with Objects.equals.
 */
package zenratia.client.opengl;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A simple holder object for a valid display mode  
 */
public class ModeInfo {

    static Logger log = LoggerFactory.getLogger(ModeInfo.class);
 
    private Resolution resolution;
    private int frequency;
    private int bitsPerPixel;
    private boolean fullscreen;
    
    private ModeInfo() {
    }
    
    public ModeInfo( Resolution resolution, int frequency, int bitsPerPixel, boolean fullscreen ) {
        this.resolution = resolution;
        this.frequency = frequency;
        this.bitsPerPixel = bitsPerPixel;
        this.fullscreen = fullscreen;
    }
    
    public Resolution getResolution() {
        return resolution;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }
    
    public int getFrequency() {
        return frequency;
    }
            
    public boolean isFullscreen() {
        return fullscreen;
    }
    
    public int hashCode() {
        return Objects.hash(resolution, frequency, bitsPerPixel, fullscreen);
    }
    
    public boolean equals( Object o ) {
        if( o == this ) {
            return true;
        }
        // Because the classes must match exactly, an instance of a subclass is never equal to a
        // plain ModeInfo.
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        ModeInfo other = (ModeInfo)o;
        if( !Objects.equals(other.resolution, this.resolution) ) {
            return false;
        }
        if( other.frequency != this.frequency ) {
            return false;
        }
        if( other.bitsPerPixel != this.bitsPerPixel ) {
            return false;
        }
        if( other.fullscreen != this.fullscreen ) {
            return false;
        }
        return true;
    }

    public String toString() {
        return MoreObjects.toStringHelper(getClass().getSimpleName())
                .add("resolution", resolution)
                .add("frequency", frequency)
                .add("bitsPerPixel", bitsPerPixel)
                .add("fullscreen", fullscreen)
                .toString();
    }
}
