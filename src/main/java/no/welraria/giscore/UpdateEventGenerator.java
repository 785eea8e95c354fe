package no.welraria.giscore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//** A  class to hold UpdateListeners and fire update events to them

public class UpdateEventGenerator{

  // holds the listener objects that we fire
  // with the events we generate.
  private List updateListeners =  Collections.synchronizedList(new ArrayList());

  // flag set through setEnabled
  private boolean enabled = true;

  /**
   * Only stores the flag; fireUpdated does not check it.
   */
  public void setEnabled(boolean b) { enabled = b; }

  //*******************************************************************
  //
  //      Listener functions - adding, deleting listeners
  //
  //*******************************************************************

  public void addUpdateListener(UpdateListener updL)
  {
     updateListeners.add(updL);
  }

   public void removeUpdateListener(UpdateListener updL) {
     updateListeners.remove(updL);
  }


//*****  Notifying the model changes ******

  // Called towards listeners
  protected void fireUpdated(int updateType, Object updatedObject) {

    // Holding the list lock while iterating guards against concurrent add or remove; listeners are
    // called inside this lock.
    synchronized(updateListeners) {
      // One event object is shared by all listeners.
      UpdateEvent lUpdateEvent = new UpdateEvent(updatedObject, updateType);
      Iterator it = updateListeners.iterator();
      while (it.hasNext()) {
        UpdateListener ul = (UpdateListener) it.next();
        ul.updated(lUpdateEvent);
      }
    }
  }




}
