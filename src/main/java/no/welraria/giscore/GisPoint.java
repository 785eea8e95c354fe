package no.welraria.giscore;

import java.awt.geom.Point2D;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/** Point in the class hierachy. Representing a simple point in two dimensions. */
public class GisPoint extends GisLeaf{

   /**
    * x and y are in the coordinate system given by coordType: geographic for 1, projected for 2.
    */
   protected double x;
   protected double y;
   /** Altitude in meter */
   protected double z;


   /** For points where all coordinates are represented in one type.
    */
   public GisPoint(double aX, double aY, double aZ, int aCoordType, String anAttrType, String aName){
      super(anAttrType, aName, aCoordType);
      x = aX;
      y = aY;
      z = aZ;
   }


   /** For points where all coordinates are represented in one type.
    */
   public GisPoint(double aX, double aY, double aZ, int aCoordType, ObjectAttribute anObjAttr, String aName){
      super(anObjAttr, aName, aCoordType);
      x = aX;
      y = aY;
      z = aZ;
   }


   /** Calculates whether the point lies inside the specified rectangle.
    */
   public boolean intersectsWith(MapBox aMBox){
      // This uses raw x and y, so the box must be in the same coordinate type as this point.
      return aMBox.contains(x, y);
   }


   public void addTo(MapBox aMBox){
      aMBox.add(x, y);
   }


   /** Add this object/point to a rectangle, e.g. a bounding box.
    * @param aBox The box to add this object to.
    * @param aProj The projection to calculate map coordinates if necessary.
    */
   public void addToMap(MapBox aBox, Projection aProj, Object aWinId){
      double[] mapC = new double[2];
      getMapCoord(mapC, aProj);
      aBox.add(mapC[0], mapC[1]);
   }


   /** The coordinates must be double and of two length or more,
    * if coordinates contain altitude in metre then need to be 3 length.
    */
   public void getMapCoord(double[] coord, Projection aProj){
      coord[0] =  x;
      coord[1] =  y;
      // z is copied only when the array has room for it, so it can pass through the projection
      // along with x and y.
      if(coord.length > 2){
         coord[2] =  z;
      }
      if(coordType == 1){
         aProj.fwd(coord, coord);
      }
   }


   public void getMapCoordText(double[] coord, Projection aProj){
      getMapCoord(coord, aProj);
   }


   /** ObjectSet dependent */
   public PointEditModel getPointEditModel(){
      return null;
   }


   /** True when an edit model is given for this object. */
   public boolean canEdit(){
      // Always false here, because getPointEditModel returns null; subclasses enable editing and
      // moving by overriding it.
      return getPointEditModel() != null;
   }


   /** True when a transform/move model is given for this object. */
   public boolean canTransform(){
      return getPointEditModel() != null;
   }


   /** Calculate the squared distance in map coordinates between this point
    * and the given map point.
    * @param px Map x for the other point.
    * @param py Map y for the other point.
    */
   public double getSqMapDist(float px, float py, MapBox bBox, Projection aProj, Object aWinId, Point2D aScreenDelta){
      double[] coord = new double[2];
      getMapCoord(coord, aProj);
      // px and py are map coordinates; the value is squared so that comparisons need no square
      // root.
      double dlX = coord[0] - px;
      double dlY = coord[1] - py;
      return dlX * dlX + dlY * dlY;
   }


   /** Calculates whether the object lies inside the specified rectangle.
    */
   public boolean allInside(MapBox bBox, Projection aProj, Object aWinId){
      double[] coord = new double[2];
      getMapCoord(coord, aProj);
      return bBox.contains(coord[0], coord[1]);
   }
}
