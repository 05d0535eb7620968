package zenratia.es;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityId;

/**
 *  Marks a corner post of a claim.  typeId is the shape type shown
 *  for the marker.
 */
public class ClaimMarker implements EntityComponent {

    private EntityId claim;
    private int typeId;

    public ClaimMarker( EntityId claim, int typeId ) {
        this.claim = claim;
        this.typeId = typeId;
    }

    public EntityId getClaim() {
        return claim;
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "ClaimMarker[claim=" + claim + ", typeId=" + typeId + "]";
    }
}
