/*
 * Converts between longitude/latitude in degrees and Mercator coordinates by delegating to a
 * MercatorCylindrical on the shared WGS 1984 model. The constructor sets the true-scale latitude
 * and central longitude in radians and then initializes the delegate. fwd converts degrees to
 * radians before calling doProject, and inv calls doInverseProject and converts the result back to
 * degrees. Projection failures reach callers as unchecked exceptions.
 */
package no.welraria.geo.projection;

import java.awt.geom.Point2D;

public class NormalMercator extends Projection {
  static final double       DEGREES_PER_RADIAN = 180.0 / Math.PI;
  static final double       RADIANS_PER_DEGREE = Math.PI / 180.0;

  String para;
  GeoBox bBox;

  double centLat;
  double centLong;

  MercatorCylindrical localMercator;
  /**
   * Static and shared by every instance, and handed to each new delegate in localInit.
   */
  static EllipsoidalEarthModel model = EarthModel.WGS_1984;

  public NormalMercator(double aLatTs, double aCentLong) {
    localInit(aLatTs,aCentLong);
  }

  private void localInit(double aLatTs, double aCentLong) {

    localMercator = new MercatorCylindrical();
    localMercator.setModel(model);

    centLat=aLatTs;
    // The delegate keeps only the absolute value, so 69 and -69 project alike, while centLat keeps
    // the sign for getSRS.
    localMercator.setLatitudeTrueScale(aLatTs*RADIANS_PER_DEGREE);

    centLong=aCentLong;
    localMercator.setCentralLongitude(aCentLong*RADIANS_PER_DEGREE);

    try {
      // Runs after both setters so that k0, the scale used by both projection directions, matches
      // the final settings.
      localMercator.initialize();
    } catch(MapProjectionException mpe) {
      throw new RuntimeException(mpe.toString());
    }

    para = "proj=merc, lat_ts="+aLatTs+", lon_0="+aCentLong;
    double halfW=9.0d;
    double halfH=89.0d;
    // Longitude 0 to 360 and latitude -89 to 89.
    bBox = new GeoBox(0,-halfH,360.0,halfH*2);
  }

  public void fwd(double[] geo, double[] map) {
    // geo[0] is longitude and geo[1] is latitude, matching the output order of inv.
    Point2D.Double coord = new Point2D.Double(geo[0]*RADIANS_PER_DEGREE,
                                              geo[1]*RADIANS_PER_DEGREE);
    try {
      // Throws PoleProjectionException within 1e-6 radians of either pole, rethrown here as
      // IllegalArgumentException.
      localMercator.doProject(coord);
    } catch(MapProjectionException mpe) {
      throw new IllegalArgumentException(mpe.toString());
    }
    map[0] = coord.x;
    map[1] = coord.y;
  }

  public void inv(double[] map, double[] geo) {
    Coordinate2D coord = new Coordinate2D(map[0],map[1]);
    try {
      localMercator.doInverseProject(coord);
    } catch(MapProjectionException mpe) {
      System.err.println(mpe);
      // The output is zeroed before the throw, so a caller that catches the exception sees 0,0
      // rather than stale values.
      geo[1]=0.0;
      geo[0]=0.0;
      throw new IllegalArgumentException("Projection err "+mpe.getMessage());
    }
    geo[0] = coord.x*DEGREES_PER_RADIAN;
    geo[1] = coord.y*DEGREES_PER_RADIAN;
  }

  public String getProjectionId() {return getProjectionParameter();}

  public String getProjectionParameter() {return para;}

  public double getAccuracy() {return 0.100;}

  public GeoBox getValidRegion() {return bBox;}

  protected boolean isParametersValid(MapBox mBox, double[] corners) {
    return true;
  }

  public String getSRS() {
    return "AUTO:42400,9001,"+centLong+","+centLat;
  }

  public static void main(String[] argv) {
    double[] geo2d = new double[2];
    double[] map2d = new double[2];

    // Round trip at longitude -2.68, latitude 64 with true scale at 69 degrees; inv should print
    // the input back.
    geo2d[0]=-2.68;
    geo2d[1]=64.00;
    NormalMercator merc = new NormalMercator(69.,0);

    System.out.println("Id "+merc.getProjectionId());
    System.out.println("Parameter "+merc.getProjectionParameter());
    System.out.println("Accuracy "+merc.getAccuracy());
    System.out.println("Region "+merc.getValidRegion());
    System.out.println("Long "+geo2d[0]+" Lat "+geo2d[1]);

    merc.fwd(geo2d,map2d);
    System.out.println("East "+map2d[0]+" North "+map2d[1]);

    merc.inv(map2d, geo2d);
    System.out.println("Long "+geo2d[0]+" Lat "+geo2d[1]);
  }
}
