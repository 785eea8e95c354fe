package org.tordetor.saraccess.model;

import java.util.Date;

/** Interface used to indicate that an implementing class is an checkelement (see local site definitions)
 *
 */
public interface SarCheckElement extends SarBaseObject {

    /** When the alarm has been fired
     * When element has not been fired, return null value
     * @return
     */
    public Date getAlarmTime();

    /**
     * Counterpart of getAlarmTime, which returns null while the element has not fired.
     */
    public void setAlarmTime(Date aTime);

    /** returns the script used for execution
     * If no execution string exist, null value can be int. Using the local definitions this indicates
     * that there can be a input routine for this object
     * @return
     */
    public String getExecution();

    /**
     * Runs the script given by getExecution, which may be null.
     */
    public void execute();


}
