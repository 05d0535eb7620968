/*
 *  Stand-in for TerrainState of the unpublished mworld library.
 */
package com.simsilica.mworld.view;

/**
 *  The near terrain, loaded out to 256 units.
 */
public class TerrainState extends LoadingRadiusState {

    public TerrainState() {
        super(256, 128);
    }
}
