/*
 *  Stand-in for SpatialEntityContainer of the unpublished ES extension
 *  library: only the members this project calls.
 */
package com.simsilica.es;

import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.mathd.Vec3d;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  An EntityContainer that only hands the entities whose position lies
 *  within the index's range of the center to addObject(), updateObject()
 *  and removeObject().  Moving the center adds and removes accordingly.
 */
public abstract class SpatialEntityContainer<T, P extends SpawnPosition> extends EntityContainer<T> {

    private SpawnPositionIndex index;
    private Class<P> positionType;
    private Map<EntityId, Entity> all = new HashMap<>();

    @SafeVarargs
    protected SpatialEntityContainer( SpawnPositionIndex index, EntityData ed,
                                      Class<P> positionType, Class<? extends EntityComponent>... types ) {
        super(ed, types);
        addComponentTypes(positionType);
        this.index = index;
        this.positionType = positionType;
    }

    public void setCenter( Vec3d center, boolean forceUpdate ) {
        if( index.setCenter(center) || forceUpdate ) {
            refresh(all.values());
        }
    }

    @Override
    protected void addObjects( Set<Entity> set ) {
        for( Entity e : set ) {
            all.put(e.getId(), e);
        }
        refresh(set);
    }

    @Override
    protected void updateObjects( Set<Entity> set ) {
        refresh(set);
    }

    @Override
    protected void removeObjects( Set<Entity> set ) {
        Set<Entity> tracked = new HashSet<>();
        for( Entity e : set ) {
            all.remove(e.getId());
            if( getObject(e.getId()) != null ) {
                tracked.add(e);
            }
        }
        super.removeObjects(tracked);
    }

    private void refresh( Collection<Entity> entities ) {
        Set<Entity> added = new HashSet<>();
        Set<Entity> updated = new HashSet<>();
        Set<Entity> removed = new HashSet<>();
        for( Entity e : entities ) {
            boolean tracked = getObject(e.getId()) != null;
            if( index.contains(e.get(positionType)) ) {
                (tracked ? updated : added).add(e);
            } else if( tracked ) {
                removed.add(e);
            }
        }
        super.removeObjects(removed);
        super.addObjects(added);
        super.updateObjects(updated);
    }
}
