package zenratia.es;

import com.simsilica.es.EntityComponent;
import com.simsilica.mathd.Vec3i;

import java.util.Objects;

/**
 *  A vision effect on the entity, for example index 1 for the portal
 *  blindness of a character that just came through the portal at
 *  startLocation.
 */
public class VisionEffect implements EntityComponent {

    private int index;
    private Vec3i startLocation;

    public VisionEffect( int index, Vec3i startLocation ) {
        this.index = index;
        this.startLocation = startLocation;
    }

    public int getIndex() {
        return index;
    }

    public Vec3i getStartLocation() {
        return startLocation;
    }

    @Override
    public boolean equals( Object o ) {
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        VisionEffect other = (VisionEffect)o;
        return index == other.index && Objects.equals(startLocation, other.startLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, startLocation);
    }

    @Override
    public String toString() {
        return "VisionEffect[index=" + index + ", startLocation=" + startLocation + "]";
    }
}
