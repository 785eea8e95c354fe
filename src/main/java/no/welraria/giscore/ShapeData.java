package no.welraria.giscore;

import java.awt.geom.AffineTransform;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;

/**
 * View data for drawing shapes: the map to device transform and the boxes of the view.
 */
public class ShapeData {

  private AffineTransform viewTransform;
  private MapBox mapBox;
  private GeoBox geoBox;
  private double maxCoordLen;

  /**
   * The references are stored as given, so later changes to the transform or the boxes show
   * through.
   */
  public ShapeData(AffineTransform aViewTransform, MapBox aMapBox, GeoBox aGeoBox, double aMaxCoordLen) {
    viewTransform = aViewTransform;
    mapBox = aMapBox;
    geoBox = aGeoBox;
    maxCoordLen = aMaxCoordLen;
  }

  public AffineTransform getViewTransform() {
    return viewTransform;
  }
}
