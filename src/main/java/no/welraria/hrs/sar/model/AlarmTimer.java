package no.welraria.hrs.sar.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Timer;

import no.welraria.tools.Props;

/**
 * This class has an internal Timer, and fires an event at 
 * a speified interval. Objects can register to receive an
 * alarm, using the timers addAlarmNode method. They must 
 * also implement the AlarmNodeInterface.
 *
 */
public class AlarmTimer {
        
   /**
    * Holds at most one node per ID, because addAlarmNode drops any earlier node with the same ID
    * before adding the new one.
    */
   private List<AlarmNodeInterface> alarmNodeList = new ArrayList<AlarmNodeInterface>();
    
    /**
     * Creates the timer, and sets timeout interval to that
     * given by the property sara.alarm.timeout.
     */
    public AlarmTimer() {
        // The property is in minutes and defaults to 1. A value that is not a number throws
        // NumberFormatException from the constructor.
        int lMinutes = Integer.parseInt(Props.getProperty("sara.alarm.timeout", "1"));
        // Converts minutes to the milliseconds Timer expects, so the default of 1 minute gives
        // 60000 ms.
        Timer lTimer = new Timer(lMinutes * 60 * 1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Swing Timer runs this on the event dispatch thread, so checks never overlap one
                // another.
                checkAlarms();                    
            }
        });
        // An initial delay of zero makes the first check run right after start instead of one
        // interval later.
        lTimer.setInitialDelay(0);
        lTimer.setRepeats(true);
        lTimer.start();        
    }
    
    /**
     * Adds a new item with an alarm. If an item with the
     * same ID already exists, it will be removed and
     * replaced with the new item.
     *
     * @param aNode item to add
     */
    public void addAlarmNode(AlarmNodeInterface aNode) {
        // IDs are compared with equals, so a node with a null ID throws NullPointerException here.
        Iterator it = alarmNodeList.iterator();
        while (it.hasNext()) {
            AlarmNodeInterface lNode = (AlarmNodeInterface)it.next();
            if (lNode.getID().equals(aNode.getID()))
                it.remove();
        }
        // The node is added after the old entries are removed, so a replaced node moves to the end
        // of the list.
        alarmNodeList.add(aNode);
    }
    
    /**
     * Removes an item from the timer's list of
     * objects.
     *
     * @param aNode item to remove
     */
    public void removeAlarmNode(AlarmNodeInterface aNode) {
        Iterator it = alarmNodeList.iterator();
        while (it.hasNext()) {
            AlarmNodeInterface lNode = (AlarmNodeInterface)it.next();
            // Matches by ID, not by identity, so any node with the same ID removes the registered
            // one.
            if (lNode.getID().equals(aNode.getID()))
                it.remove();
        }
    }
      
    /**
     * Called by the Timer. Checks all alarm items to 
     * see if the current time is past the item's own
     * alarm time.
     */
    private void checkAlarms() {
        Calendar lNow = Calendar.getInstance();
        ListIterator lIterator = alarmNodeList.listIterator();
        while (lIterator.hasNext()) {
            AlarmNodeInterface lNode = (AlarmNodeInterface)lIterator.next();
            // Only alarm times strictly before now fire. A node stays in the list after firing, so
            // it fires again on every tick until it is removed or its time moves on.
            if (lNow.after(lNode.getAlarmTime()))
                lNode.fireAlarm();
        }
    }
    
}
