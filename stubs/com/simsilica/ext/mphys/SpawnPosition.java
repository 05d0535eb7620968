/*
 *  Stand-in for SpawnPosition of the unpublished mphys physics extension
 *  library: only the members this project calls.
 */
package com.simsilica.ext.mphys;

import com.simsilica.es.EntityComponent;
import com.simsilica.mathd.Quatd;
import com.simsilica.mathd.Vec3d;

/**
 *  Where an entity is placed in the world, in world coordinates.
 */
public class SpawnPosition implements EntityComponent {

    private Vec3d location;
    private Quatd orientation;

    public SpawnPosition( Vec3d location, Quatd orientation ) {
        this.location = location;
        this.orientation = orientation;
    }

    public Vec3d getLocation() {
        return location;
    }

    public Quatd getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "SpawnPosition[location=" + location + ", orientation=" + orientation + "]";
    }
}
