/*
 * Moves the dragged component by the pointer's travel since the press, so the grab point stays
 * under the cursor. It must receive both press and drag events, because mouseDragged reads the
 * stored press.
 */
package zenratia.client.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Simply allows dragging of components when registered as various
 *  event listeners.
 */
public class ComponentDragger extends MouseInputAdapter {

    static Logger log = LoggerFactory.getLogger(ComponentDragger.class);

    private Point location;
    /**
     * Null until the first press, and mouseDragged dereferences it, so a press must come before
     * any drag.
     */
    private MouseEvent pressed;
 
    @Override
    public void mousePressed( MouseEvent event ) {
        pressed = event;
    }
    
    @Override
    public void mouseDragged( MouseEvent event ) {
        Component c = event.getComponent();
        // Passing the field in reuses the same Point instead of allocating one per drag event.
        location = c.getLocation(location);
        // Event coordinates are relative to the moving component. For example, with the component
        // at x 100, a press at x 10 and a drag at x 25 give a new x of 115.
        int x = location.x - pressed.getX() + event.getX();
        int y = location.y - pressed.getY() + event.getY();
        c.setLocation(x, y);
    }
}
