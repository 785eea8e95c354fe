package org.tordetor.saraccess.model;

import java.util.Calendar;

public interface SarFactString extends SarFact
{
    /**
     * force tells whether all data is sent on the bus, as in SarFactNumerical.setNumValue.
     */
    public void setStringValue(String aValue, boolean force);

    public void setStringValue(String aVal, Calendar aExpirationTime, String aSource, boolean liveService);

    /**
     * Returns the string value of this fact.
     */
    public String getStringValue();
}
