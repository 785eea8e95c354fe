package org.tordetor.saraccess.model;

import java.util.Calendar;

/**
 * Used for date facts. Using this class you can find the not-time based part of a date only.
 */
public interface SarFactDate {
    /**
     * This interface does not extend SarFact, unlike the other fact interfaces.
     */
    public void setDate(Calendar aVal, long liveTime, String source, boolean liveService);

    public Calendar getDate();

    public void setDate(Calendar aDate, boolean force);
}
