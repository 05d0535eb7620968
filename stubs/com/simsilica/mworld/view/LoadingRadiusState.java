/*
 *  Stand-in for the loading part of the unpublished mworld library's
 *  view states: no blocks are loaded or shown, only the loaded radius
 *  that the vision effects read.
 */
package com.simsilica.mworld.view;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;

/**
 *  A view whose loaded radius grows with each update until it reaches
 *  the visual radius.
 */
public abstract class LoadingRadiusState extends BaseAppState {

    private double visualRadius;
    private double loadedPerSecond;
    private double loadedRadius;

    protected LoadingRadiusState( double visualRadius, double loadedPerSecond ) {
        this.visualRadius = visualRadius;
        this.loadedPerSecond = loadedPerSecond;
    }

    public double getVisualRadius() {
        return visualRadius;
    }

    /**
     *  The distance to the nearest part of the view that is not loaded yet.
     */
    public double getNearestBlankDistance() {
        return loadedRadius;
    }

    @Override
    public void update( float tpf ) {
        loadedRadius = Math.min(visualRadius, loadedRadius + loadedPerSecond * tpf);
    }

    @Override
    protected void initialize( Application app ) {
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }
}
