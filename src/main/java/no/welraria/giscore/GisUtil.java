package no.welraria.giscore;

import java.awt.geom.AffineTransform;

import no.welraria.geo.projection.Ellipsoid;

/**
 * Utility class to calculate distance and bearing between two points and make
 * a point at given distance at given bearing from another point. Geographic
 * coordinates are scaled to meters using ellipsoid factors, depending on coordType
 */

public class GisUtil {

  /**
   * Returns {distance, bearing in degrees} from (x1, y1) to (x2, y2)
   */
  public static double[] calcDistBearing(double x1, double y1, double x2, double y2, int coordType) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    // coordType 1 is geographic degrees and needs scaling to meters; other types are used as-is.
    if (coordType == 1) {
      // scale geographic differences to meters at the mid latitude
      double midy = (y1 + y2) / 2.0;
      dx = Ellipsoid.getLongitudeToMeter(midy) * dx;
      dy = Ellipsoid.getLatitudeToMeter(midy) * dy;
    }
    double[] distBear = new double[2];
    distBear[0] = Math.sqrt(dx * dx + dy * dy);

    // atan2(dx, dy) gives a compass bearing from north, clockwise; e.g. dx 1, dy 0 gives 90.
    double lBearing = Math.toDegrees(Math.atan2(dx, dy));
    // Maps the -180..180 range to 0..360.
    distBear[1] = (lBearing + 360.0) % 360;
    return distBear;
  }

  /**
   * Creates an end-point a given distance from (aX1, aY1) at given bearing
   */
  public static double[] makeEndPoint(double aX1, double aY1, double distance, double bearing, int coordType) {
    double radBearing = bearing * (Math.PI / 180.0);
    double dx = distance * Math.sin(radBearing);
    double dy = distance * Math.cos(radBearing);
    double x2, y2;
    if (coordType == 1) {
      // Scale factors at the start latitude are used; over long distances the end latitude
      // differs.
      x2 = (dx * Ellipsoid.getMeterToLongitude(aY1)) + aX1;
      y2 = (dy * Ellipsoid.getMeterToLatitude(aY1)) + aY1;
    } else {
      x2 = dx + aX1;
      y2 = dy + aY1;
    }
    return new double[] { x2, y2 };
  }

  /**
   * Rotates the position aPos around the center point aCenter, calculating a
   * new position. Adjusts for any difference in X/Y scaling caused by latitude
   */
  public static double[] rotatePos(double[] aPos, double[] aCenter, double aDegrees, int coordType) {
    double kx = 1, ky = 1;
    double[] vec = new double[] { aPos[0] - aCenter[0], aPos[1] - aCenter[1] };
    if (coordType == 1) {
      double lat = aCenter[1];
      kx = Ellipsoid.getLongitudeToMeter(lat);
      ky = Ellipsoid.getLatitudeToMeter(lat);
      vec[0] *= kx;
      vec[1] *= ky;
    }

    double[] vec2 = new double[2];
    // Negated, so a positive aDegrees turns clockwise like a compass bearing.
    double rad = -Math.toRadians(aDegrees);
    AffineTransform.getRotateInstance(rad).transform(vec, 0, vec2, 0, 1);

    // Scaling back by kx and ky returns degrees for coordType 1; for other types both are 1.
    return new double[] { aCenter[0] + (vec2[0] / kx), aCenter[1] + (vec2[1] / ky) };
  }

  /**
   * Rotates the position (aX, aY) around (aCentX, aCentY) and calculates
   * a new position. Adjusts for any difference in X/Y scaling caused by latitude
   */
  public static double[] rotatePos(double aX, double aY, double aCentX, double aCentY, double aDegrees, int coordType) {
    return rotatePos(new double[] { aX, aY }, new double[] { aCentX, aCentY }, aDegrees, coordType);
  }

  /**
   * Test entry point; results are computed but not printed.
   */
  public static void main(String[] args) {
    double[] cp = { 18.770999908447266, 67.05633544921875 };
    double[] csp = { 18.515499114990234, 67.05633544921875 };
    rotatePos(1, 0, 10, 0, 90, 1);
    int dir = 270;
    double dist = 8000;
    double[] distBear = calcDistBearing(cp[0], cp[1], csp[0], csp[1], 1);
    calcDistBearing(csp[0], csp[1], cp[0], cp[1], 1);
    System.out.println("Test");
    makeEndPoint(cp[0], cp[1], distBear[0], distBear[1], 1);
  }

}
