/*
 *  Stand-in for the world renderer: it shows no blocks, it only grows
 *  its loaded radius as a renderer that loads the world around the
 *  avatar would.
 */
package zenratia.client.view;

import com.simsilica.mworld.view.LoadingRadiusState;

/**
 *  The world's blocks near the avatar, loaded out to 64 units.
 */
public class WorldViewState extends LoadingRadiusState {

    public WorldViewState() {
        super(64, 32);
    }
}
