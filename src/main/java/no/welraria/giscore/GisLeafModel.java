package no.welraria.giscore;

import java.awt.geom.Point2D;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
   This is an experiment to separate the structure needed for EditC to build 
   a leaf interface from the actual implementation.
   If the tests are OK, we'll use this interface as the interface
   in stead of GisLeaf within EditC.
   
   @see GisLeaf
   @see GisNodeModel
   @see CommonModel
 
*/


public interface GisLeafModel extends CommonModel {
    public void move(double dx, double dy, Projection proj);

    /**
     * Copy methods return the changed copy; the non-copy forms change this object in place.
     */
    public GisLeaf moveAndCopy(double dx, double dy, Projection proj);
    
    public double[] getStartPoint(Projection proj);

    public void setEndPoint(double[] endPt, Projection proj);
    
    public GisLeaf setEndPointAndCopy(double[] endPt, Projection proj);

    public ObjectAttribute getObjectAttribute();

    public void setObjectAttribute(ObjectAttribute anAttr);

    /**
     * Square of the distance, sparing a square root; utilObj and utilPt are scratch objects the
     * caller passes in for reuse.
     */
    public double getSqMapDist(float x, float y, MapBox mapBox, Projection proj, Object utilObj, Point2D utilPt) ;

    /**
     * Returns true if all of the object is insdie the box given as parameter.
     * Default is to return true if all coordinates pairs of the object is inside the box. Override
     * if different implementation is require
     * 
     */
    public boolean allInside(MapBox mapBox, Projection proj, Object utilObj) ;

    public String getInfoString();

    public boolean isSelected();

    public void setSelected(boolean select);

    public void addToMap(MapBox mapBox, Projection proj, Object shape);
    
    // If not applicable, leave methods without implementation
    
    public GisLeafModel setRotationAndCopy(double angle);

    public void setRotation(double angle);
    
}
