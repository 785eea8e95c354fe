package no.welraria.giscore;

/**
 * Lifecycle of an edit operation given in screen coordinates.
 */
public interface ObjectEditInterface
{
    //if this operation will edit a whole region (x2,y2).
    void start(int x, int y);
    void stop(int x, int y);
    
    //if this operation can be fished after a sinlge click (x2,y2).
    void click(int x, int y);
    
    //abort the operation
    void abort();
           
}
