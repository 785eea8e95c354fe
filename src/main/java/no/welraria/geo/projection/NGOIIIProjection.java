/*
 * Holds fixed settings for a projection: a geographic region, two identifier strings and four
 * coordinate limits; nothing here converts coordinates.
 */
package no.welraria.geo.projection;

public class NGOIIIProjection {
  /**
   * Longitude -180 to 180 and latitude -89 to 89, given as corner plus width and height.
   */
  private GeoBox validRegion = new GeoBox(-180,-89,360,178);

  private static String para = "4326";
  private static String SRS = "ADSK\\:NGO-III";

  private  double longiToEast;
  private  double latiToNorth;

  private double maxx = -28897.036912499992;
  private double maxy = 200425.33027500001;
  private double minx = -80707.5876875;
  private double miny = 156056.401641;

  public NGOIIIProjection() {
      String srcCS = "EPSG:4326";
      String destCS = "EPSG:27393";
  }
}
