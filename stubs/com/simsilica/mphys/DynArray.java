/*
 *  Stand-in for DynArray of the unpublished mphys physics library: only
 *  the members this project calls.
 */
package com.simsilica.mphys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 *  A list that hands out its contents as a typed array.  The array is a
 *  snapshot: changing the list while looping over it is safe.
 */
public class DynArray<T> {

    private Class<T> type;
    private List<T> list = new ArrayList<>();
    private T[] array;

    public DynArray( Class<T> type ) {
        this.type = type;
    }

    public void add( T item ) {
        list.add(item);
        array = null;
    }

    public boolean remove( T item ) {
        array = null;
        return list.remove(item);
    }

    @SuppressWarnings("unchecked")
    public T[] getArray() {
        if( array == null ) {
            array = list.toArray((T[])Array.newInstance(type, list.size()));
        }
        return array;
    }
}
