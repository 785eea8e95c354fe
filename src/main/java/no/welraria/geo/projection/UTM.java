package no.welraria.geo.projection;

import java.awt.geom.Point2D;

/**
 * UTM.
 *
 */
public class UTM extends Projection {

 /** degrees per radian */
  static final double DEGREES_PER_RADIAN = 180.0 / Math.PI;
  /** radians per degree */
  static final double RADIANS_PER_DEGREE = Math.PI / 180.0;
  /** Hemisphere is set to north if true */
  private boolean hemisphere_north;
  /**
   * Central meridian in degrees.
   */
  private double centLon;
  private String para;
  /** Bounding box in geographic coords */
  private GeoBox bBox;
  /**
   * All projection math goes through this object. Its zone, hemisphere and model are set once in
   * localInit.
   */
  private UniversalTransverseMercator localUTM;
  /**
   * Ellipsoidal earth model used for Projection calculations.
   */
  static EllipsoidalEarthModel model = EarthModel.WGS_1984;

  /**
   * Construct from zone and hemisphere indicator.
   * @param aZone int
   * @param aHemisphere boolean True for Northern hemisphere
   */
  public UTM(int aZone, boolean aHemisphere) {
    localInit(aZone, aHemisphere);
  }

  /**
   * Local initialize of UTM proj.
   * @param aZone int 
   * @param aHemisphere boolean 
   */
  private void localInit(int aZone, boolean aHemisphere) {
    hemisphere_north = aHemisphere;
    localUTM = new UniversalTransverseMercator();
    localUTM.setModel(model);
    localUTM.setHemisphere(aHemisphere);
    localUTM.setZone(aZone);
    try {
      localUTM.initialize();
    } catch (MapProjectionException mpe) {
      // Wrapped as unchecked so the constructors need not declare MapProjectionException.
      throw new RuntimeException(mpe.toString());
    }
    centLon = localUTM.getCentralLongitude() * DEGREES_PER_RADIAN;
    // This string also serves as the projection id.
    para = "proj=utm, zone=" + aZone + ", south=" + !aHemisphere;
    double halfW = 9.0;
    double halfH = 80.0;
    // The valid region spans 9° either side of the central meridian and latitudes from -80 to 80.
    bBox = new GeoBox(centLon - halfW, -halfH, halfW * 2.0, halfH * 2.0);
  }

  /**
   * Construct from coords in geo projection.
   * @param longitude double, Center local longitude of UTM zone
   * @param latitude double
   */
  public UTM(double longitude, double latitude) {
    int aZone = calcZone(longitude, latitude);
    // Latitude 0 counts as southern, the same rule as isNorthern.
    boolean aHemisphere = (latitude > 0.0);
    localInit(aZone, aHemisphere);
  }

  /** 
   * Getter for zone.
   * @return int
   */
  public int getZone() {
    return localUTM.getZone();
  }

  /**
   * Getter for centLon.
   * @return double
   */
  public double getCentLon() {
    return centLon;
  }

  /**
   * Getter for hemisphere_north.
   * @return boolean
   */
  public boolean getHemisphereNorth() {
    return hemisphere_north;
  }

  /**
   * Query for Hemisphere.
   * @param latitude double Latitude in degrees
   * @return boolean
   */
  public static boolean isNorthern(double latitude) {
      return latitude > 0.0;
    }

  /**
   * Calculate UTM zone for geodetic longitude, latitude.
   *
   * @param longitude double, [degrees].
   * @param latitude double, [degrees].
   * @return int, The zone number.
   */
  public static int calcZone(double longitude, double latitude) {
    // Make sure the longitude is between -180.00 .. 179.9
    double longTemp = (longitude + 180) - (int) ((longitude + 180) / 360) * 360 - 180; // -180.00 .. 179.9;

    double latRad = latitude * RADIANS_PER_DEGREE;
    double longRad = longTemp * RADIANS_PER_DEGREE;
    // Six-degree zones are numbered from 180° W. Longitude 10 gives (190 / 6) + 1 = 32.
    int zoneNumber = (int) ((longTemp + 180) / 6) + 1;

    // In this band zone 32 is widened west over what would otherwise be zone 31.
    if (latitude >= 56.0 && latitude < 64.0 && longTemp >= 3.0 && longTemp < 12.0) {
      zoneNumber = 32;
    }

    // Special zones for Svalbard
    if (latitude >= 72.0 && latitude < 84.0) {
      // Zones 32, 34 and 36 are not used in this band. Their ranges go to the widened odd zones.
      if (longTemp >= 0.0 && longTemp < 9.0) {
        zoneNumber = 31;
      } else if (longTemp >= 9.0 && longTemp < 21.0) {
        zoneNumber = 33;
      } else if (longTemp >= 21.0 && longTemp < 33.0) {
        zoneNumber = 35;
      } else if (longTemp >= 33.0 && longTemp < 42.0) {
        zoneNumber = 37;
      }
    }
    return zoneNumber;
  }

  /**
   * Forward transformation from longitude and latitude to UTM.
   * @param geo double[]
   * @param map double[]
   * @exception IllegalArgumentException if projection err
   */
  @Override
  public void fwd(double[] geo, double[] map) {
      // Lat -90.0 .. 90.0 Long -180.0 .. 180.0
      Point2D.Double coord = new Point2D.Double(geo[0] * RADIANS_PER_DEGREE, geo[1] * RADIANS_PER_DEGREE);
      // geo[0] is longitude and geo[1] latitude, both in degrees, passed as x and y in radians.
      try {
        localUTM.doProject(coord);
      } catch (MapProjectionException mpe) {
        throw new IllegalArgumentException(mpe.toString());
      }
      map[0] = coord.x; //East
      map[1] = coord.y; //North
  }

  /** Inverse projection from UTM coords to long lat.
   * @param map double []
   * @param geo double []
   * @exception IllegalArgumentException if projection err
   */
  @Override
  public void inv(double[] map, double[] geo) {
    Coordinate2D coord = new Coordinate2D(map[0], map[1]);
    try {
      localUTM.doInverseProject(coord);
    } catch (MapProjectionException mpe) {
      System.err.println(mpe);
      // After a failed inverse geo holds 0, 0 instead of stale values.
      geo[1] = 0.0;
      geo[0] = 0.0;
      throw new IllegalArgumentException("Projection err " + mpe.getMessage());
    }
    geo[0] = coord.x * DEGREES_PER_RADIAN;
    geo[1] = coord.y * DEGREES_PER_RADIAN;
  }

  /** Get id for projection.
   * @return String
   */
  @Override
  public String getProjectionId() {
    return getProjectionParameter();
  }

  /**
   * Get parameter for utm proj.
   * @return String
   */
  @Override
  public String getProjectionParameter() {
    return para;
  }

  /**
   * Get precision of UTM proj.
   *
   * @return double
   */
  @Override
  public double getAccuracy() {
    return 0.1;
  }

  /** Get bounding box in geographic coords.
   * @return bBox
   */
  @Override
  public GeoBox getValidRegion() {
    return bBox;
  }

  /**
   * Utility def. Return true.
   * @param aMBox MapBox
   * @param aCorners double[]
   * @return boolean
   */
  @Override
  protected boolean isParametersValid(MapBox aMBox, double[] aCorners) {
    return true; // Always valid
  }

  /**
   * String representing UTM standard ref's.
   * @return String Something like EPSG:32632
   */
  public String getEPSG() {
    // North is 32600 + zone and south is 32700 + zone, so zone 32 north gives EPSG:32632.
    int code = 32000;
    if (hemisphere_north) {
	    code += 600;
    } else {
	    code += 700;
    }
    code += localUTM.getZone();
    return "EPSG:" + code;
  }

  /** Spatial Ref. System code as a string. Like EPSG:32632.
   * @return String
   */
  @Override
  public String getSRS() {
    return getEPSG();
  }

  // ------- Only for testing ------------
  public static void main(String[] argv) {
    double[] geo2d = new double[2];
    double[] map2d = new double[2];
    double[] newMap = new double[2];
    geo2d[0] = 10.0;
    geo2d[1] = -69.0;
    // Longitude 5 gives (185 / 6) + 1 = 31, and the negative latitude selects the southern
    // hemisphere.
    UTM utm = new UTM(5.0, -69.0);

    System.out.println("Id " + utm.getProjectionId());
    System.out.println("Parameter " + utm.getProjectionParameter());
    System.out.println("Accuracy " + utm.getAccuracy());
    System.out.println("Region " + utm.getValidRegion());

    System.out.println("Long " + geo2d[0] + " Lat " + geo2d[1]);
    utm.fwd(geo2d, map2d);
    System.out.println("East " + map2d[0] + " North " + map2d[1]);
    // Round trip: the printed deltas show how far the second forward result drifts from the first.
    utm.inv(map2d, geo2d);
    System.out.println("Long " + geo2d[0] + " Lat " + geo2d[1]);
    utm.fwd(geo2d, newMap);
    System.out.println("East " + newMap[0] + " North " + newMap[1]);
    System.out.println("Delta East " + (newMap[0] - map2d[0]) + " Delta North " + (newMap[1] - map2d[1]));
  }
}
