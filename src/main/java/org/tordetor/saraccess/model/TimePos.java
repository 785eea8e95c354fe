package org.tordetor.saraccess.model;

import java.util.Calendar;

/**
 * General interface to deal with timed positions. Used for handling tracks.
 *
 */
public interface TimePos {
    /**
     * Getters return a boxed Float but setters take a primitive float, so null can be read but
     * never set.
     */
    public Float getLatitude();
    public void setLatitude(float aLatitude);
    public Float getLongitude();
    public void setLongitude(float aLongitude);

    /**
     * SarFactTrack.removePos locates positions by this time.
     */
    public Calendar getTimeInPos();
    public void setTimeInPos(Calendar timeInPos);


}
