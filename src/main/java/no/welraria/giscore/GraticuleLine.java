package no.welraria.giscore;

import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**
 * This class makes a line that follows the map projection.
 * It makes points to follow lines over the projection so
 * that the line follows the surface of the map.
 * This means that the line may look straight in the projection,
 * but it can look curved over the projection surface
 * The GeneralLine that is returned has an vector of line segments.
 * It is later possible to draw the line by using lineTo()
 *
 */

public class GraticuleLine {

  /**
   * Formats are shared statics and DecimalFormat is not synchronized, so the string methods below
   * must not run from several threads at once.
   */
  private static final DecimalFormat llForm =
    (DecimalFormat) NumberFormat.getNumberInstance();
  private static final DecimalFormat minForm;
  private static final DecimalFormat secForm;
  private static final char eastDir = 'E';
  private static final char northDir = 'N';
  private static final char westDir = 'W';
  private static final char southDir = 'S';
  private static final char degCh = '\u00b0';
  private static final String minCh = "'";
  private static final String secCh = "''";

  static {
    // The degree sign is literal text in the pattern, and digits follow the default locale.
    llForm.applyPattern("###\u00b0");
    minForm = (DecimalFormat) NumberFormat.getNumberInstance();
    // Two quotes in a pattern give one literal quote, so minutes print as two digits followed by
    // '.
    minForm.applyPattern("00''");
    secForm = (DecimalFormat) NumberFormat.getNumberInstance();
    // Four quotes give two literal quotes, so seconds print with up to two decimals followed by
    // ''.
    secForm.applyPattern("00.##''''");
  }

  private Projection proj;
  private MapBox bBox; // If not null used for clipping lines
  private int maxPoints; // Max number of points allowed on the line.
  private double maxSq; // Max square dist. between tranformed points
  // Vectors of points a outcodes used to check and build the line.
  private float[] points; // Tranformed points used to calculate the line.
  private int[] outCodes; // The outcodes of the transf. points.
  private double[] inPoint; // temporary holding of original coordinates.
  private double[] outPoint; // temporary holding of transformed coordinates.
  private int noCalc; // Number of points calculated for a line.

  public GraticuleLine(int aMaxPoints) {
    // Clamped to 3..512 so there is always room for the start, middle and end point.
    maxPoints = Math.max(aMaxPoints, 3);
    maxPoints = Math.min(maxPoints, 512);
    // must have area for new_X and new_Y
    points = new float[maxPoints * 2];
    outCodes = new int[maxPoints];
    inPoint = new double[2];
    outPoint = new double[2];
  }

  /**
   * Must be called before makeLine; a null box turns off clipping, and the distance is squared
   * once here to match getSqDist.
   */
  public void setPara(Projection aProj, MapBox aBBox, double aMaxDist) {
    bBox = aBBox;
    proj = aProj;
    maxSq = aMaxDist * aMaxDist;
  }

  /**
   * The two ends go in slots 0 and maxPoints-1 and midpoints are filled in by bisection, so slot
   * order is line order; e.g. 100 slots puts the first midpoint in slot 49.
   */
  public GeneralLine makeLine(double x1, double y1, double x2, double y2) {
    boolean[] lCalc = new boolean[maxPoints];
    noCalc = 0;

    int low = 0;
    int high = maxPoints - 1;
    int mid = high / 2;

    // Make calculate the starting points
    inPoint[0] = x1;
    inPoint[1] = y1;
    proj.fwd(inPoint, outPoint);
    setXY(outPoint[0], outPoint[1], low, points);
    if (bBox != null) {
      outCodes[low] = bBox.outcode(outPoint[0], outPoint[1]);
    }
    else {
      outCodes[low] = 0;
    }
    lCalc[low] = true;
    ++noCalc;

    inPoint[0] = x2;
    inPoint[1] = y2;
    proj.fwd(inPoint, outPoint);
    setXY(outPoint[0], outPoint[1], high, points);
    if (bBox != null) {
      outCodes[high] = bBox.outcode(outPoint[0], outPoint[1]);
    }
    else {
      outCodes[high] = 0;
    }
    lCalc[high] = true;
    ++noCalc;

    // Here we should have from and to points.
    // Now lets make the points in between.

    // Calculate the center between the start points.
    double midX = (x2 - x1) * 0.5 + x1;
    double midY = (y2 - y1) * 0.5 + y1;
    makeTranfPoint(midX, midY, mid, proj, bBox, points, outCodes, lCalc);
    double lDist = getSqDist(low, mid, high, points);
    boolean lIntersect = mayIntersect(low, high);
    // Subdivide only while the projected midpoint is more than the allowed distance off the chord,
    // or the segment may cross the clip box.
    if (lDist > maxSq || lIntersect) {
      // Fill out the two sides with points.
      makeNewPoint(low, mid, x1, y1, midX, midY, maxSq, proj, bBox, points,
                   outCodes, lCalc);
      makeNewPoint(mid, high, midX, midY, x2, y2, maxSq, proj, bBox, points,
                   outCodes, lCalc);
    }

    if (noCalc <= 3) {
      // Do no special here.
    }

    // No we have the calculated points in a vector
    // We must make a vector of lines.
    GeneralLine genLine = new GeneralLine.Float(noCalc);
    // Get the first point.
    int no1 = 0;
    // Walks only the slots that were calculated, joining each calculated point to the next one.
    int v1 = nextValid(-1, maxPoints, lCalc);
    int v2 = nextValid(v1, maxPoints, lCalc);

    // nextValid returns -1 when no slot is left, which ends the loop.
    while (v2 > 0) {
      addPoints(v1, v2, genLine);
      v1 = v2;
      v2 = nextValid(v2, maxPoints, lCalc);
    }
    return genLine;
  }

  private final int nextValid(int from, int max, boolean[] calc) {
    for (from++; (from < max); from++) {
      if (calc[from]) {
        return from;
      }
    }
    return -1;
  }

  /**
   * Stops when the slot gap can no longer be split (mid already filled), when the segment lies
   * wholly on one outside side, or when the midpoint is close enough.
   */
  private final void makeNewPoint(int low, int high,
                                  double x1, double y1, double x2, double y2,
                                  double lMaxSq, Projection aProj,
                                  MapBox aBBox, float[] arr, int[] code, boolean[] calc) {
    int mid = ((high - low) / (2)) + (low);

    if (calc[mid]) {
      return; // Is already calculated.
    }
    boolean lIntersect = mayIntersect(low, high);
    if (!lIntersect) {
      return; // Do no need any more points
    }

    double midX = (x2 - x1) * 0.5 + x1;
    double midY = (y2 - y1) * 0.5 + y1;
    makeTranfPoint(midX, midY, mid, aProj, aBBox, arr, code, calc);
    double lDist = getSqDist(low, mid, high, arr);
    // Here the test is strict less-than, while makeLine subdivides only on greater-than, so a
    // distance exactly at the limit is treated differently.
    if (lDist < lMaxSq) {
      return; // A small enough distance
    }
    makeNewPoint(low, mid, x1, y1, midX, midY, lMaxSq, aProj, aBBox, arr, code, calc);
    makeNewPoint(mid, high, midX, midY, x2, y2, lMaxSq, aProj, aBBox, arr, code, calc);
  }

  /**
   * Projects straight into the float array at offset 2*i.
   */
  private void makeTranfPoint(double x, double y, int i,
                              Projection proj, MapBox aBBox, float[] arr,
                              int[] code, boolean[] calc) {
    int l = i << 1;
    inPoint[0] = x;
    inPoint[1] = y;
    proj.fwd(inPoint, 0, arr, l, 1, 2);
    if (aBBox != null) {
      code[i] = aBBox.outcode(arr[l], arr[l + 1]);
    }
    else {
      code[i] = 0;
    }
    calc[i] = true;
    ++noCalc;
  }

  private final boolean mayIntersect(int low, int high) {
    // A shared outcode bit means both ends lie beyond the same box edge, so no part of the segment
    // can be visible.
    if ((outCodes[low] & outCodes[high]) != 0) {
      return false; // No need to draw this line.
    }
    return true;
  }

  private final double getSqDist(int low, int mid, int high, float[] arr) {
    int i = low << 1;
    int j = mid << 1;
    int k = high << 1;

    float x1 = arr[i];
    float y1 = arr[i + 1];
    float x2 = arr[k];
    float y2 = arr[k + 1];
    float x3 = arr[j];
    float y3 = arr[j + 1];
    return Line2D.ptLineDistSq(arr[i], arr[i + 1], arr[k], arr[k + 1],
                               arr[j], arr[j + 1]);
  }

  private final void setXY(double x, double y, int i, float[] arr) {
    int j = i << 1;
    arr[j] = (float)x;
    arr[j + 1] = (float)y;
  }

  /**
   * Clip the line in two corners and check for remaining lines
   * @param low int
   * @param high int
   * @return boolean
   */
  public boolean intersect(int low, int high) {
    int out1 = outCodes[low];
    int out2 = outCodes[high];
    if ((out1 & out2) != 0) {
      return false; // No need to draw this line.
    }
    else {
      int i = low << 1;
      int k = high << 1;
      double x1 = points[i];
      double y1 = points[i + 1];
      double x2 = points[k];
      double y2 = points[k + 1];
      double x, y, f;
      int out;

      for (; ; ) {
        if ((out1 & out2) != 0) {
          return false; // Clipped all
        }
        if (out1 == 0) {
          if (out2 == 0) {
            // Both end points are inside.
            return true;
          }
          // Switch from
          f = x1;
          x1 = x2;
          x2 = f;
          f = y1;
          y1 = y2;
          y2 = f;
          out = out1;
          out1 = out2;
          out2 = out;
        }
        // Bits 1 and 4 select the left or right edge (x + width); bits 2 and 8 select the low or
        // high y edge (y + height).
        if ((out1 & (1 | 4)) != 0) {
          x = bBox.getX();
          if ((out1 & 4) != 0) {
            x += bBox.getWidth();
          }
          y1 += (x - x1) * (y2 - y1) / (x2 - x1);
          x1 = x;
        }
        else if ((out1 & (2 | 8)) != 0) {
          y = bBox.getY();
          if ((out1 & 8) != 0) {
            y += bBox.getHeight();
          }
          x1 += (y - y1) * (x2 - x1) / (y2 - y1);
          y1 = y;
        }
        out1 = bBox.outcode(x1, y1);
      }
    }
  }

  /**
   * Add the points from the two point given by their index.
   * @param low int
   * @param high int
   * @param genLine GeneralLine
   */
  public void addPoints(int low, int high, GeneralLine genLine) {
    // First check if the line must be drawn
    int out1 = outCodes[low];
    int out2 = outCodes[high];
    if ((out1 & out2) != 0) {
      return; // No need to draw this line.
    }
    int i = low << 1;
    int k = high << 1;
    double x1 = points[i];
    double y1 = points[i + 1];
    double x2 = points[k];
    double y2 = points[k + 1];

    boolean clip1 = false;
    boolean clip2 = false;
    double x, y;
    int out;
    for (; ; ) {
      if ((out1 | out2) == 0) {
        break;
      }
      else if ((out1 & out2) != 0) {
        return; // Clipped all
      }

      out = out1;
      x = x1;
      y = y1;
      // Clips whichever end is still outside, the start first.
      if (out == 0) { // Switch from
        out = out2;
        x = x2;
        y = y2;
      }
      if ((out & (1 | 4)) != 0) {
        x = bBox.getX();
        if ((out & 4) != 0) {
          x += bBox.getWidth();
        }
        y = y1 + (x - x1) * (y2 - y1) / (x2 - x1);
      }
      else if ((out & (2 | 8)) != 0) {
        y = bBox.getY();
        if ((out & 8) != 0) {
          y += bBox.getHeight();
        }
        x = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
      }
      if (out == out1) {
        clip1 = true;
        x1 = x;
        y1 = y;
        out1 = bBox.outcode(x1, y1);
      }
      else {
        clip2 = true;
        x2 = x;
        y2 = y;
        out2 = bBox.outcode(x2, y2);
      }
    }

    if (genLine.noSegments() == 0 || clip1) {
      genLine.moveTo(x1, y1);
    }
    genLine.lineTo(x2, y2);

  }

  private final void moveXY(int from, int to, double[] frArr, double[] toArr) {
    System.arraycopy(frArr, from << 1, toArr, to << 1, 2);
  }

  private final void moveXY(int from, int to, float[] frArr, float[] toArr) {
    System.arraycopy(frArr, from << 1, toArr, to << 1, 2);
  }

  /**
   * Output is whole degrees and, when present, minutes, e.g. 69.5 gives 69°30'N.
   */
  public static String latitudeToString(double aValue) {
    return latLongToString(aValue, null, true);
  }

  public static String longitudeToString(double aValue) {
    return latLongToString(aValue, null, false);
  }

  public static String latitudeToString(double aValue, double[] outVal) {
    return latLongToString(aValue, outVal, true);
  }

  public static String longitudeToString(double aValue, double[] outVal) {
    return latLongToString(aValue, outVal, false);
  }

  /**
   * outVal, if given, gets the rounded value back in decimal degrees.
   */
  public static String latLongToString(double aValue, double[] outVal, boolean aIsLatitudeNS) {
    StringBuffer outBuf = new StringBuffer();
    char dir;
    if (aIsLatitudeNS) {
      // Direction comes from the sign after normalizing or wrapping, and the magnitude is
      // formatted without sign.
      aValue = GeoBox.normalizeLatitude(aValue);
      if (aValue >= 0.0) {
        dir = northDir;
      }
      else {
        dir = southDir;
      }
    }
    else {
      aValue = GeoBox.wrapLongitude(aValue);
      if (aValue >= 0.0) {
        dir = eastDir;
      }
      else {
        dir = westDir;
      }
    }
    aValue = Math.abs(aValue);
    int degree = (int) aValue;
    double lRest = (aValue - (double) degree) * 60.0;
    int minute = (int) lRest;
    double secRest = (lRest - (double) minute) * 60.0;
    int second = (int) secRest;
    double dlRest = (secRest - (double) second) * 100.0;
    // Hundredths of a second, rounded; the carries below push overflow up, e.g. 59.996'' rounds to
    // 100 hundredths and becomes one more second.
    int iRest = (int) Math.round(dlRest); // Rest * 100

    if (iRest >= 100) {
      second += iRest / 100;
      iRest %= 100;
    }
    if (second >= 60) {
      minute += second / 60;
      second %= 60;
    }
    if (minute >= 60) {
      degree += minute / 60;
      minute %= 60;
    }
    double secDB = (double) second;
    if (iRest != 0) {
      secDB += (double) iRest / 100.0;
      iRest %= 100;
    }

    outBuf.append(llForm.format(degree));
    if (iRest == 0 && second == 0 && minute == 0) {
      if (iRest != 0 || second != 0) {
        outBuf.append(secForm.format(secDB));
      }
    }
    else {
      outBuf.append(minForm.format(minute));
    }
    outBuf.append(dir);
    if (outVal != null) {
      double val = (double) degree + (double) minute / 60.0 +
          secDB / 3600.0;
      outVal[0] = val;
    }

    return outBuf.toString();
  }

  public static void main(String[] argv) {
    Projection utm = new UTM(33,true);
    double w = 6;
    double h = 6;
    double longi = 5;
    double lati = 69;

    double wf = 0.2;
    double dw = w*wf;
    double dh = h*wf;
    double aw = w*0.5;
    double ah = h*0.5;
    double mDist = 10;
    int mPoints = 100;
    double[] p1 = Projection.newPoint(longi,lati);
    double[] p2 = Projection.newPoint(longi+w,lati);
    double[] p3 = Projection.newPoint(longi,lati+h);
    double[] out1 = new double[2];
    double[] out2 = new double[2];
    double[] out3 = new double[2];


    GeoBox geoBox = new GeoBox(longi+dw,lati+dh,
                               w-2*dw,h-2*dh);
    MapBox mapBox = utm.fwd(geoBox);
    GraticuleLine gl = new GraticuleLine(mPoints);
    gl.setPara(utm,mapBox,mDist);

    utm.fwd(p1,out1);
    utm.fwd(p2,out2);
    utm.fwd(p3,out3);

  }

}
