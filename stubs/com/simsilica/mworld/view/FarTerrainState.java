/*
 *  Stand-in for FarTerrainState of the unpublished mworld library.
 */
package com.simsilica.mworld.view;

/**
 *  The far terrain, loaded out to 1024 units.
 */
public class FarTerrainState extends LoadingRadiusState {

    public FarTerrainState() {
        super(1024, 512);
    }
}
