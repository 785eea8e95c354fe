/*
 * Callbacks for rubber-band drawing, each given pixel coordinates; one start overload also takes
 * the Graphics2D to draw on.
 */
package no.welraria.giscore;

import java.awt.Graphics2D;

public interface DrawRubberInterface {

    public void start(Graphics2D aGraphics,
                      int        x, 
                      int        y);

    public void start(int        x, 
                      int        y);
    
    public void stop(int x, int y);

    public void click(int        x, 
                      int        y);

    public void move( int        x, 
                      int        y);

    public void abort();

}
