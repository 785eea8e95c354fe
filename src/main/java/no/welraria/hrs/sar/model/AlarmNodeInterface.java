package no.welraria.hrs.sar.model;

import java.util.Calendar;

/**
 * Interface for objects handled by the AlarmTimer.
 */
public interface AlarmNodeInterface {
    
    /**
     * Returns the time the item has an alarm set 
     *
     * @return the time in the alarm is set
     */
    public Calendar getAlarmTime();
    
    /**
     * Fires the alarm for the item.
     */
    public void fireAlarm();
    
    /**
     * Unique ID of the object.
     */
    public String getID();
}
