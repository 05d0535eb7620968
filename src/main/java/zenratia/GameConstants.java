package zenratia;

import com.simsilica.mathd.Grid;

/**
 *  Constants shared by the client and the server.
 */
public class GameConstants {

    /**
     *  The grid of physics cells.  Scene coordinates are world coordinates
     *  less the origin of the avatar's cell in this grid.
     */
    public static final Grid PHYSICS_GRID = new Grid(32);
}
