/*
 * Describes a fact holding one position in degrees, with its location type and time at that
 * position, plus overloads that update it with more optional detail.
 */
package org.tordetor.saraccess.model;

import java.util.Calendar;

public interface SarFactLocation extends SarFact
{

    /**
     * Returns latitude in degrees.
     */
    public float getLatValue();

    /**
     * Returns longitude in degrees.
     */
    public float getLongValue();

    public int getLocationType();

    public Calendar getTimeAtPos();

    public void updateLocation(Float aLatitude,Float aLongitude,boolean force);

    public void updateLocation(Float aLatitude,Float aLongitude,java.util.Calendar expirationTime,boolean force);

    public void updateLocation(Float aLatitude,Float aLongitude, java.util.Calendar expirationTime,Integer aSource,Calendar aTimeAtPos, java.lang.String aUserID,boolean force);

}
