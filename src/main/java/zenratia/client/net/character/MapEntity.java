package zenratia.client.net.character;

import com.simsilica.es.EntityComponent;
import com.simsilica.es.EntityData;
import com.simsilica.es.EntityId;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A character being edited: the components set here stand in front
 *  of the ones stored in entity data.  The id is null until the
 *  character is saved.
 */
public class MapEntity {

    static Logger log = LoggerFactory.getLogger(MapEntity.class);

    private EntityData ed;
    private EntityId id;
    private Map<Class<?>, EntityComponent> components = new LinkedHashMap<>();

    public MapEntity( EntityData ed, EntityId id ) {
        this.ed = ed;
        this.id = id;
    }

    public EntityId getId() {
        return id;
    }

    public void setId( EntityId id ) {
        this.id = id;
    }

    public <T extends EntityComponent> T get( Class<T> type ) {
        EntityComponent result = components.get(type);
        if( result == null && id != null ) {
            return ed.getComponent(id, type);
        }
        return type.cast(result);
    }

    public void set( EntityComponent component ) {
        components.put(component.getClass(), component);
    }

    /**
     *  Returns the components set here, the ones to save.
     */
    public EntityComponent[] getComponents() {
        return components.values().toArray(new EntityComponent[0]);
    }

    @Override
    public String toString() {
        return "MapEntity[id=" + id + ", components=" + components.values() + "]";
    }
}
