/*
 *  Stand-in for FogSettings of the unpublished mworld library: only the
 *  members this project calls.
 */
package com.simsilica.mworld.view;

/**
 *  The distance at which the fog hides everything.
 */
public class FogSettings {

    private float fogDistance;

    public FogSettings( float fogDistance ) {
        this.fogDistance = fogDistance;
    }

    public float getFogDistance() {
        return fogDistance;
    }
}
