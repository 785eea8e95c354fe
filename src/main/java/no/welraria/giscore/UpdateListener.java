/*
 * Called by UpdateEventGenerator for each fired event, while it holds the listener list lock.
 */
package no.welraria.giscore;

import java.util.EventListener;

public interface UpdateListener extends EventListener {

  public void updated(UpdateEvent ev);
}
