package no.welraria.giscore;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
 * A line that keeps its points in a GeneralLine, in the coordinates its coordType gives:
 * geographic (1) or projected (2). It can not be edited.
 */
public class GisLineStatic extends GisLine {

  /** The original points. */
  private GeneralLine genLine;
  /** Segment codes of the line. */
  private byte[] segTypes;
  /** Bounding box of the original points; a GeoBox for geographic coordinates. */
  private MapBox bBox;

  public GisLineStatic(String anObjAttrStr, String aName, int aCoordType, GeneralLine aLine) {
    // The super class gets only the straight-line flag; initSegTypes keeps the full line and its
    // segment codes.
    super(anObjAttrStr, aName, aCoordType, aLine.onlyStraightLines());
    initSegTypes(aLine, aCoordType);
  }

  public GisLineStatic(ObjectAttribute anObjAttr, String aName, int aCoordType, GeneralLine aLine) {
    super(anObjAttr, aName, aCoordType, aLine.onlyStraightLines());
    initSegTypes(aLine, aCoordType);
  }

  /** Sets the line data (also on a clone that gets new points) and its bounding box. */
  protected void initSegTypes(GeneralLine aLine, int aCoordType) {
    genLine = aLine;
    onlyStright = aLine.onlyStraightLines();
    segTypes = aLine.getSegmentCodes();
    // Only coordType 1 (geographic) gets a GeoBox; any other value gets a MapBox.
    bBox = (aCoordType == 1) ? new GeoBox() : new MapBox();
    double[] pts = aLine.getDoublePoints();
    // Points are x,y pairs; an odd trailing value is skipped.
    for (int i = 0; i + 1 < pts.length; i += 2) {
      bBox.add(pts[i], pts[i + 1]);
    }
    // Runs after the line, codes and box are set, so whatever dataChanged triggers sees the new
    // data.
    dataChanged();
  }

  public GeneralLine getGeneralLine() {
    return genLine;
  }

  /** @return Map coordinates of the first point of the line. */
  public double[] getStartPoint(Projection aProj) {
    // start is both the input and the output of fwd. With coordType 1 it becomes map coordinates;
    // otherwise it is already in them.
    double[] start = genLine.getPointData(0);
    if (coordType == 1) {
      aProj.fwd(start, start);
    }
    return start;
  }

  /** Projects the points (if geographic) into a shape in map coordinates. */
  protected GisShape getGisShape(Projection aProj) {
    float[] coords;
    if (coordType == 1) {
      double[] geo = genLine.getDoublePoints();
      coords = new float[geo.length];
      // Projects geo.length / 2 points with a stride of 2, so coords has the same length as geo.
      aProj.fwd(geo, 0, coords, 0, geo.length / 2, 2);
    } else {
      coords = genLine.getFloatPoints();
    }
    // This box is built from the projected coordinates, while bBox stays in the line's own
    // coordinates.
    MapBox box = new MapBox();
    for (int i = 0; i + 1 < coords.length; i += 2) {
      box.add(coords[i], coords[i + 1]);
    }
    return new GisShapeMap(isClosed(), box, coords, segTypes);
  }

  public boolean isClosed() {
    return genLine.isClosed();
  }

  public boolean intersectsWith(MapBox aBox) {
    // bBox is in the line's own coordinates, so aBox is compared in those too.
    return bBox.intersects(aBox);
  }

  public void addTo(MapBox aBox) {
    aBox.add(bBox);
  }
}
