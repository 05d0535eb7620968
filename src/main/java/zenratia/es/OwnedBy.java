package zenratia.es;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityId;

import java.util.Objects;

/**
 *  The owner of an entity: an account owns its characters and a
 *  character owns its claims.
 */
public class OwnedBy implements EntityComponent {

    private EntityId owner;

    public OwnedBy( EntityId owner ) {
        this.owner = owner;
    }

    public EntityId getOwner() {
        return owner;
    }

    @Override
    public boolean equals( Object o ) {
        return o != null && o.getClass() == getClass() && Objects.equals(owner, ((OwnedBy)o).owner);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(owner);
    }

    @Override
    public String toString() {
        return "OwnedBy[" + owner + "]";
    }
}
