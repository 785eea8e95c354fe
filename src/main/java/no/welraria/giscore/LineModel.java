package no.welraria.giscore;

/**
 * Interface for model classes of lines.
 */
public interface LineModel {
    boolean isClosed();
    
    /**
     * Number of coordinate pairs, as opposed to the number of floats.
     */
    int getNoCoords();

    byte[] getSegmentTypes();
   
    void getMapCoord(int startIdx, float[] coords);
}
