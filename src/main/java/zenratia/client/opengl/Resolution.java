/*
 * Holds a width and height pair that serves as a sorted map key: equality and hashing use both
 * fields, and ordering compares width first, then height, so the three agree. It can also render
 * its aspect ratio as a small whole-number ratio when one exists.
 */
package zenratia.client.opengl;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Stores width and height information about a resolution.
 */
public class Resolution implements Comparable<Resolution> {

    static Logger log = LoggerFactory.getLogger(Resolution.class);

    private int width;
    private int height;
    
    private Resolution() {
    }
    
    public Resolution( int width, int height ) {
        this.width = width;
        this.height = height;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public String aspectRatioToString() {
    
        // Simple search for the smallest whole-number denominator up to 25
        // that gives a whole-number numerator, else the raw ratio.
    
        double ratio = (double)width / height;
        for( int i = 2; i <= 25; i++ ) {
            // The 0.001 tolerance absorbs floating-point error. For example, 1920 x 1080 gives a
            // ratio of 1.777..., and i = 9 is the first value that makes a near-whole 16.0, so the
            // result is "16:9". A 2:1 screen prints "4:2" because the search starts at 2.
            if( Math.abs(ratio * i - (int)Math.round(ratio*i)) < 0.001 ) {
                return String.format("%d:%d", (int)Math.round(ratio*i), i);
            }
        }     
        // Reached when no denominator from 2 to 25 fits, and prints six decimal places.
        return String.format("%f", ratio);
    }
    
    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null || o.getClass() != getClass() ) return false;
        Resolution r = (Resolution)o;
        if( r.width != width ) return false;
        if( r.height != height ) return false;
        return true;
    }
    
    @Override    
    public int hashCode() {
        return Objects.hash(width, height);
    }
    
     @Override
    public int compareTo( Resolution r ) {
        // For example, 1280 x 1024 sorts before 1920 x 1080. When widths are equal, the taller
        // resolution sorts after.
        if( width < r.width ) return -1;
        if( width > r.width ) return +1;
        if( height < r.height ) return -1;
        if( height > r.height ) return +1;
        return 0;
    }
    
    @Override
    public String toString() {
      return String.format("%d x %d", width, height);
    }
}
