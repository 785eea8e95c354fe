/*
 * A transform model that also takes distance, bearing, latitude and longitude for a
 * GisDistBearing.
 */
package no.welraria.giscore;

public interface DistBearingEditModel extends TransformModel{

  public void setDistBearingData(GisDistBearing aGDB, double aDist, double aBear, double aLat, double aLong);
  
}
