package no.welraria.giscore;

import java.awt.AWTEvent;

/**
 * Event sent up the GIS object tree. The source is the node (or leaf) that sends it.
 * Ids 6, 7 and 8 are add, remove and replace of an object in a node (read by LeafInside);
 * ids 20 to 29 make a GisNode recalculate its bounding box.
 */
public class GisEvent extends AWTEvent {

  public static final int ADD_OBJECT = 6;
  public static final int REMOVE_OBJECT = 7;
  public static final int REPLACE_OBJECT = 8;

  private CommonModel oldGisObject;
  private CommonModel newGisObject;
  private GisLayer gisLayer;

  public GisEvent(Object aSource, int anId) {
    super(aSource, anId);
  }

  public CommonModel getOldGisObject() {
    return oldGisObject;
  }

  public CommonModel getNewGisObject() {
    return newGisObject;
  }

  /** Set by the layer that passes the event on to its listeners. */
  public void setGisLayer(GisLayer aLayer) {
    gisLayer = aLayer;
  }

  public static GisEvent makeAddObjectEvent(GisNodeModel aNode, CommonModel anObject) {
    GisEvent ge = new GisEvent(aNode, ADD_OBJECT);
    // Add events carry only the new object; the old one stays null.
    ge.newGisObject = anObject;
    return ge;
  }

  public static GisEvent makeRemoveObjectEvent(GisNodeModel aNode, CommonModel anObject) {
    GisEvent ge = new GisEvent(aNode, REMOVE_OBJECT);
    // Remove events carry only the old object; the new one stays null.
    ge.oldGisObject = anObject;
    return ge;
  }

  public static GisEvent makeReplaceObjectEvent(GisNodeModel aNode, CommonModel anOld, CommonModel aNew) {
    GisEvent ge = new GisEvent(aNode, REPLACE_OBJECT);
    ge.oldGisObject = anOld;
    ge.newGisObject = aNew;
    return ge;
  }

  /**
   * The leaf has changed (e.g. its selection) in place: sent as a replace of the leaf by itself,
   * so the layer passes it on to the windows that show the leaf.
   */
  public static GisEvent makeSelctionEvent(GisLeafModel aLeaf) {
    // The source is the leaf itself, not its node. Old and new are the same object, so listeners
    // see a change in place, not a swap of objects.
    GisEvent ge = new GisEvent(aLeaf, REPLACE_OBJECT);
    ge.oldGisObject = aLeaf;
    ge.newGisObject = aLeaf;
    return ge;
  }
}
