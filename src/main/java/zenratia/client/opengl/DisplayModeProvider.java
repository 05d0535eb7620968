package zenratia.client.opengl;

import java.util.List;

/**
 *  Interface for the abstraction that tells us
 *  what display modes and current state are available.
 */
public interface DisplayModeProvider {

    /**
     *  Returns all valid display modes for the current display (monitor)
     *  as well as any global support like non-fullscreen modes, etc..
     */
    public List<ModeInfo> getDisplayModes();

    /**
     *  Returns the current display mode of the graphics settings.
     */    
    public ModeInfo getCurrentDisplayMode();
 
    /**
     *  Returns the current display mode of the actual on-screen
     *  display.  This is usually an element of the getDisplayModes()
     *  list if the graphics is working properly.
     */   
    public ModeInfo getScreenDisplayMode();    
}
