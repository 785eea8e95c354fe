/*
 * Carries an update kind code alongside the event source, which UpdateEventGenerator sets to the
 * updated object.
 */
package no.welraria.giscore;

import java.util.EventObject;

public class UpdateEvent extends EventObject {

   public static final int UPD_ADD = 0;
   public static final int UPD_DEL = 1;
   public static final int UPD_SEL = 2;    // update selection in model
   public static final int UPD_UPD = 4;

   private int updateType;


   private Object updatedObject;

  /**
   * o becomes the source; EventObject rejects null.
   */
  public UpdateEvent(Object o, int aUpdateType) {
    super(o);
    updateType =  aUpdateType;
  }

  public int getUpdateType() { return updateType; }

}
