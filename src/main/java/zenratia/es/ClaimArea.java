/*
 * An entity component giving a claim's block box as an inclusive min corner and an exclusive max
 * corner, with value equality.
 */
package zenratia.es;

import com.simsilica.es.EntityComponent;
import com.simsilica.mathd.Vec3i;

import java.util.Objects;

/**
 *  The blocks claimed by a claim entity: min is inside the area and
 *  max is just past it.
 */
public class ClaimArea implements EntityComponent {

    private Vec3i min;
    private Vec3i max;

    public ClaimArea( Vec3i min, Vec3i max ) {
        this.min = min;
        this.max = max;
    }

    public Vec3i getMin() {
        return min;
    }

    public Vec3i getMax() {
        return max;
    }

    /**
     * Half-open on every axis. With min (0,0,0) and max (4,4,4), block (3,3,3) is inside and
     * (4,0,0) is outside, so areas that share a face claim no block twice. Equal min and max
     * contain nothing.
     */
    public boolean contains( Vec3i loc ) {
        return loc.x >= min.x && loc.y >= min.y && loc.z >= min.z
            && loc.x < max.x && loc.y < max.y && loc.z < max.z;
    }

    @Override
    public boolean equals( Object o ) {
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        ClaimArea other = (ClaimArea)o;
        return Objects.equals(min, other.min) && Objects.equals(max, other.max);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max);
    }

    @Override
    public String toString() {
        return "ClaimArea[min=" + min + ", max=" + max + "]";
    }
}
