package no.welraria.giscore;

import java.util.EventObject;

/**
 * This is an event used to notify about changes in the attached
 * layers. Such may happen if the a layer setDraw, setOn, or
 * when a component of when one of them updated or removed.
 *
 */

public class LayerEvent
    extends EventObject {


  /**
   * The source is the layer that changed.
   */
  public LayerEvent(GisLayer aGisLay) {
    super(aGisLay);
  }

}
