package no.welraria.tools;

/**************************************************************************
*   Interface for help classes needed to resolve agent regions from
*   geographic coordinates.
**************************************************************************/
public interface RegionHelpInterface {
   /**********************************************************************
   *   Resolves the ID of police districts bu geographic coordinates.
   *
   *   @param aLat Latitude.
   *   @param aLon Longitude.
   **********************************************************************/
   public String getPoliceDistrict(double aLat, double aLon);
   /**********************************************************************
   *   Resolves the ID of counties by geographic coordinates.
   *
   *   @param aLat Latitude.
   *   @param aLon Longitude.
   **********************************************************************/
   public String getCounty(double aLat, double aLon);
   /**********************************************************************
   *   Resolves the ID of municipalities by geographic coordinates.
   *
   *   @param aLat Latitude.
   *   @param aLon Longitude.
   **********************************************************************/
   public String getMunicipal(double aLat, double aLon);
}
