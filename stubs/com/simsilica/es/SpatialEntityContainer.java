/*
 *  Stand-in for SpatialEntityContainer of the unpublished ES extension
 *  library: only the members this project calls.
 */
package com.simsilica.es;

import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.mathd.Vec3d;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 *  Keeps one object for each entity that has the component types and
 *  whose position lies within the index's range of the center.  Only
 *  those entities are handed to addObject(), updateObject() and
 *  removeObject(); moving the center adds and removes accordingly.
 */
public abstract class SpatialEntityContainer<T, P extends SpawnPosition> {

    private EntityData ed;
    private SpawnPositionIndex index;
    private Class<P> positionType;
    private Class<? extends EntityComponent>[] types;
    private Class<?> objectType;
    private EntitySet entities;
    private Map<EntityId, T> objects = new LinkedHashMap<>();
    private T[] array;

    @SafeVarargs
    protected SpatialEntityContainer( SpawnPositionIndex index, EntityData ed,
                                      Class<P> positionType, Class<? extends EntityComponent>... types ) {
        this.index = index;
        this.ed = ed;
        this.positionType = positionType;
        this.types = Arrays.copyOf(types, types.length + 1);
        this.types[types.length] = positionType;
        // The subclass names T, so the array handed out can be a T[]
        this.objectType = (Class<?>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected abstract T addObject( Entity e );

    protected abstract void updateObject( T object, Entity e );

    protected abstract void removeObject( T object, Entity e );

    @SuppressWarnings("unchecked")
    protected T[] getArray() {
        if( array == null ) {
            array = objects.values().toArray((T[])Array.newInstance(objectType, objects.size()));
        }
        return array;
    }

    public void start() {
        entities = ed.getEntities(types);
        refresh(entities);
    }

    public boolean update() {
        if( !entities.applyChanges() ) {
            return false;
        }
        for( Entity e : entities.getRemovedEntities() ) {
            T object = objects.remove(e.getId());
            if( object != null ) {
                array = null;
                removeObject(object, e);
            }
        }
        refresh(entities.getAddedEntities());
        refresh(entities.getChangedEntities());
        return true;
    }

    public void stop() {
        for( Entity e : entities ) {
            T object = objects.remove(e.getId());
            if( object != null ) {
                removeObject(object, e);
            }
        }
        array = null;
        entities.release();
        entities = null;
    }

    public void setCenter( Vec3d center, boolean forceUpdate ) {
        if( (index.setCenter(center) || forceUpdate) && entities != null ) {
            refresh(entities);
        }
    }

    private void refresh( Set<Entity> set ) {
        for( Entity e : set ) {
            T object = objects.get(e.getId());
            if( index.contains(e.get(positionType)) ) {
                if( object == null ) {
                    objects.put(e.getId(), addObject(e));
                    array = null;
                } else {
                    updateObject(object, e);
                }
            } else if( object != null ) {
                objects.remove(e.getId());
                array = null;
                removeObject(object, e);
            }
        }
    }
}
