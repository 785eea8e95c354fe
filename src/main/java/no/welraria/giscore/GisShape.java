package no.welraria.giscore;

import java.awt.Shape;

import no.welraria.geo.projection.MapBox;

/**
 * Interface that combines java.awt.Shape with special functionality for
 * GIS-oriented devices
 */
public interface GisShape extends Shape{

  /**
   * Sets the view parameters used when rendering the shape.
   */
  public void setViewParameter(ShapeData aShapeData);

  /**
   * The iterator may be shared and reset by the implementing class, so it should not be used by
   * two callers at once.
   */
  public Coord2dIterator getMapCoordIterator();

  /**
   * Fills coord with the coordinate that has the lowest y value.
   */
  public void getLowestCoordinate(double[] coord);

  /**
   * Returns the bounding box in map coordinates.
   */
  public MapBox getBoundingBox();


    }
