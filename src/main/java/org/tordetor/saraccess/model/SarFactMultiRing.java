package org.tordetor.saraccess.model;

/**
 * Does not extend SarFact, so it is not a SarBaseObject and has no id.
 */
public interface SarFactMultiRing
{



    public int getNumRings();

    /**
     * Returns the radius of the desired entity in kilometers.
     */
    public Float getRadius();

    /**
     * get relevant location fact for circle.
     * @return latitude
     */
    public Float getCentLat();

    /**
     * get relevant location fact for circle.
     * @return longitude
     */
    public Float getCentLong();


}
