package no.welraria.giscore;

/**
 * Class that represents a point model on the screen. This model can NOT be
 * edited.
 */

public class GisPointStatic extends GisPoint{

  /**
   * Carries no edit or select models, so it cannot be moved or changed.
   */
  public GisPointStatic(double aX, double aY, double aZ, int aCoordType, String anAttrType, String aName){

    super(aX, aY, aZ, aCoordType, anAttrType, aName);
  }

  public GisPointStatic(double aX, double aY, double aZ, int aCoordType, ObjectAttribute anObjAttr, String aName){

    super(aX, aY, aZ, aCoordType, anObjAttr, aName);
  }



}
