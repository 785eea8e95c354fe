package no.welraria.giscore;

import java.awt.Shape;

/**
 * A line in map coordinates with the view data and device box it is drawn with.
 */
public class DeviceLine {

  private float[] mapCoords;
  private byte[] segTypes;
  private boolean closed;
  private ShapeData shapeData;
  private Shape deviceBox;

  public DeviceLine(float[] someMapCoords, byte[] someSegTypes, boolean isClosed, ShapeData aShapeData, Shape aDeviceBox) {
    // The arrays are kept, not copied, so later changes by the caller show here.
    mapCoords = someMapCoords;
    segTypes = someSegTypes;
    closed = isClosed;
    shapeData = aShapeData;
    deviceBox = aDeviceBox;
  }
}
