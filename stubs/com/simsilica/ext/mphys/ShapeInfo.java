/*
 *  Stand-in for ShapeInfo of the unpublished mphys physics extension
 *  library: only the members this project calls.
 */
package com.simsilica.ext.mphys;

/**
 *  Names a shape by type id and the scale it is shown at.
 */
public class ShapeInfo {

    private int shapeId;
    private double scale;

    public ShapeInfo( int shapeId, double scale ) {
        this.shapeId = shapeId;
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }
}
