package org.tordetor.saraccess.model;

import java.util.Calendar;

/**
 * Fact holding a numerical value.
 */
public interface SarFactNumerical extends SarFact
{

    /**
     * Sets the numerical value of given fact. force indicates whether all data
     * shall be sent on bus
     */
    public void setNumValue(double aValue, boolean force);

    /**
     * Adds an expiration time and a source. Here liveService takes the place of force.
     */
    public void setNumValue(double aVal, Calendar aExpirationTime, String aSource, boolean liveService);

    /**
     * Returns the numerical value of this fact. NAN if ot applicable.
     */
    public double getDoubleValue();

    /**
     * Returns the integer value of this fact. NAN if ot applicable.
     */
    public Integer getIntegerValue();

    /**
     * Returns the number of decimals.
     */
    public int getNumberOfDecimals();

    public double getMax();
    public double getMin();

}
