package no.welraria.giscore;

/**
 * Circle helper; also the type an CircleEditModel works on.
 */
public class GisCircle {

  /** Radius in metres from the centre (x1, y1) to the rim point (x2, y2). */
  public static double calcRad(double x1, double y1, double x2, double y2, int coordType) {
    // Only element 0, the distance, is used as the radius.
    return GisUtil.calcDistBearing(x1, y1, x2, y2, coordType)[0];
  }
}
