/*
 *  Stand-in for SpawnPositionIndex of the unpublished ES extension
 *  library: only the members this project calls.
 */
package com.simsilica.es;

import com.simsilica.ext.mphys.SpawnPosition;
import com.simsilica.mathd.Grid;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mathd.Vec3i;

/**
 *  Tells which spawn positions lie within radius grid cells (on each
 *  axis) of the cell of a center.
 */
public class SpawnPositionIndex {

    private Grid grid;
    private int radius;
    private Vec3i centerCell;

    public SpawnPositionIndex( Grid grid, int radius ) {
        this.grid = grid;
        this.radius = radius;
    }

    /**
     *  Returns true if the center moved to another cell.
     */
    public boolean setCenter( Vec3d center ) {
        Vec3i cell = grid.worldToCell(center);
        if( cell.equals(centerCell) ) {
            return false;
        }
        centerCell = cell;
        return true;
    }

    public boolean contains( SpawnPosition pos ) {
        if( centerCell == null ) {
            return false;
        }
        Vec3i cell = grid.worldToCell(pos.getLocation());
        return Math.abs(cell.x - centerCell.x) <= radius
            && Math.abs(cell.y - centerCell.y) <= radius
            && Math.abs(cell.z - centerCell.z) <= radius;
    }
}
