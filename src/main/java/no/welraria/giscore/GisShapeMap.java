/*
 * Holds a shape as a flat float array of x,y pairs in map coordinates, with optional segment-type
 * bytes, and presents it as a java.awt.Shape. The constructor picks one LineIterator, which
 * getMapCoordIterator and getPathIterator both reset and return, so callers share a single
 * iterator. setViewParameter must be called before the bounds, contains and intersects methods,
 * since only it builds the device box they test against. Containment holds only for closed shapes
 * and uses the transformed bounding box, not the outline.
 */
package no.welraria.giscore;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import no.welraria.geo.projection.MapBox;

/**
 * Shape defined by coordinates in map space, rendered through a view transform.
 */

public class GisShapeMap implements GisShape{

private MapBox bBox;
private float[] mapCoords;
private byte[] segTypes;                // may be null if normal line-segs
private boolean isClosed;
private ShapeData shapeData;
private LineIterator lineIter;
private float lowX, lowY;
private Shape deviceBox;    // bounding box as seen in the rendering device-coords


  public GisShapeMap(boolean IsClosed, MapBox aBBox, float[] someMapCoords, byte[] someSegTypes){
    isClosed = IsClosed;
    segTypes = someSegTypes;
    mapCoords = someMapCoords;
    bBox = aBBox;
    // Segment types select the indexed iterator; without them, isClosed chooses between the closed
    // and open iterators.
    if(segTypes != null)
	    lineIter = new LineIterator.Indexed(mapCoords, segTypes);
    else{  	// null for normal AWT line-segs
	    if(isClosed)
		    lineIter = new LineIterator.Closed(mapCoords);
	    else
		    lineIter = new LineIterator.Open(mapCoords);
    }
    // Reads coords[0] and coords[1] directly, so the array needs at least one x,y pair.
    calcLowestCoord(mapCoords);
  }

   // finds the coordinate with the lowest y value
	private void calcLowestCoord(float[] coords){
		lowX = coords[0];
		lowY = coords[1];
		// Ties keep the first point: for {0,5, 2,3, 4,3}, lowY becomes 3 at i=1, and i=2 is not
		// strictly lower, so lowX stays 2.
		for(int i = 1; i < coords.length/2; i++){
			if(coords[2*i+1] < lowY){
				lowX = coords[2*i];
			lowY = coords[2*i+1];
		}
		}
	}

  public boolean isClosed(){
    return isClosed;
  }

  public void setViewParameter(ShapeData aShapeData){
    shapeData = aShapeData;
    // transform the map bounding box to device coordinates
    Rectangle2D r2d = new Rectangle2D.Double(bBox.getX(),
      			bBox.getY(), bBox.getWidth(),
    			bBox.getHeight());
    deviceBox = shapeData.getViewTransform().createTransformedShape(r2d);

  }

  /**
   * The device box and the line are both built with aShapeData.
   */
  public DeviceLine getDeviceLine(ShapeData aShapeData){
    	Rectangle2D r2d = new Rectangle2D.Double(bBox.getX(),
      	bBox.getY(), bBox.getWidth(),
    	bBox.getHeight());
    Shape devBox = aShapeData.getViewTransform().createTransformedShape(r2d);
    // Builds a fresh device box from aShapeData and leaves the stored shapeData and deviceBox
    // unchanged.
    return new DeviceLine(mapCoords, segTypes, isClosed, aShapeData, devBox);
  }

  public Coord2dIterator getMapCoordIterator(){
    // null may mean, use own mapcoords
    lineIter.reset(null, null);
    return lineIter;
  }

  public MapBox getBoundingBox(){
    return bBox;
  }

  public void getLowestCoordinate(double[] coord){
    	coord[0] = lowX;
    	coord[1] = lowY;
  }

  public int getNoCoords(){
    // Counts x,y pairs; an odd trailing value is not counted.
    return (mapCoords.length >> 1);
  }

// java.awt.Shape interface

	public PathIterator getPathIterator(AffineTransform at){
		// Returns the same shared iterator, so calling this again restarts any iteration already
		// in progress.
		lineIter.reset(at, shapeData);
		return lineIter;
	}


	public Rectangle2D getBounds2D(){
		return deviceBox.getBounds2D();
	}

	public Rectangle getBounds(){
		return getBounds2D().getBounds();
	}

	public boolean contains(double axis1, double axis2){
		if(isClosed())
				return deviceBox.contains(axis1, axis2);
		else
			return false;
	}

	public boolean contains(Point2D p){
		return contains(p.getX(), p.getY());
	}

	public boolean intersects(double axis1, double axis2, double axisLen1, double axisLen2){
		return deviceBox.intersects(axis1, axis2, axisLen1, axisLen2);
	}

	public boolean intersects(Rectangle2D r){
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean contains(double axis1, double axis2, double axisLen1, double axisLen2){
		if(isClosed())
			return deviceBox.contains(axis1, axis2, axisLen1, axisLen2);
		else
			return false;
	}

	public boolean contains(Rectangle2D r){
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness){
		// Curves are flattened to the given flatness with a recursion limit of 4.
		return new FlatteningPathIterator(getPathIterator(at), flatness, 4);
	}


  }
