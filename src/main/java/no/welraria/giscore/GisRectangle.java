package no.welraria.giscore;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import no.welraria.geo.projection.Ellipsoid;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**
 * Object describing a rectangle.
 * Uses GisLineStatic for all methods except those that require the
 * GisRectangle to move, resize or rotate.
 *
 * The rectangle is defined by a corner point (cx, cy), a width, a height
 * and two directions in degrees: orientation (direction of the width side)
 * and creepDir (direction of the height side).
 */

public class GisRectangle extends GisLineStatic{

  private RectangleEditModel CM;
  private SelectModel EM;
  private boolean selected;
  private double cx, cy, width, height, orientation, creepDir;
  /**
   * Defaults to true; only the constructors taking aCanEdit can turn it off.
   */
  boolean canTransform = true;


  public GisRectangle(String anAttrType, String aName,
  int aCoordType, double aCx1, double aCy1, double aWidth, double aHeight, double aOrientation, double aCreepdir,
  SelectModel aEM, RectangleEditModel aCM, boolean aSel){

    // The outline is built from the corner, sizes and directions before the fields are set, so
    // makeRectangle must be static.
    super(anAttrType, aName, aCoordType, makeRectangle(aCx1, aCy1, aWidth, aHeight, aOrientation, aCreepdir, aCoordType));
    setData(aWidth, aHeight, aOrientation, aCreepdir, aCx1, aCy1);
    setOtherData(aEM, aCM, aSel);
  }

  public GisRectangle(String anAttrType, String aName,
  int aCoordType, double aCx, double aCy, double aWidth, double aHeight, double aOrientation, double aCreepDir,
  SelectModel aEM, RectangleEditModel aCM, boolean aSel, boolean aCanEdit){
    this(anAttrType, aName, aCoordType, aCx, aCy, aWidth, aHeight, aOrientation, aCreepDir,
  aEM, aCM, aSel);
    canTransform = aCanEdit;
  }

  public GisRectangle(ObjectAttribute anAttrType, String aName,
  int aCoordType, double aCx1, double aCy1, double aWidth, double aHeight, double aOrientation, double aCreepDir,
  SelectModel aEM, RectangleEditModel aCM, boolean aSel){

    super(anAttrType, aName, aCoordType, makeRectangle(aCx1, aCy1, aWidth, aHeight, aOrientation, aCreepDir, aCoordType));
    setData(aWidth, aHeight, aOrientation, aCreepDir, aCx1, aCy1);
    setOtherData(aEM, aCM, aSel);
  }

  /**
   * Orientation and creep direction are ints here and widen to double in the delegated call.
   */
  public GisRectangle(ObjectAttribute anAttrType, String aName,
  int aCoordType, double aCx, double aCy, double aWidth, double aHeight, int aOrientation, int aCreepDir,
  SelectModel aEM, RectangleEditModel aCM, boolean aSel, boolean aCanEdit){
    this(anAttrType, aName, aCoordType, aCx, aCy, aWidth, aHeight, aOrientation, aCreepDir,
  aEM, aCM, aSel);
    canTransform = aCanEdit;
  }

  private void setData(double aWidth, double aHeight, double aOrientation, double aCreepDir, double aCx1, double aCy1){
    width = aWidth;
    height = aHeight;
    orientation = aOrientation;
    creepDir = aCreepDir;
    cx = aCx1;
    cy = aCy1;
  }

  private void setOtherData(SelectModel aEM, RectangleEditModel aCM, boolean aSel){
  // Rectangle edits never ask for confirmation.
  setConfirmationNeeded(false);
  EM = aEM;
  CM = aCM;
  selected = aSel;
    }

  public Object clone(){
    Object obj = null;
    try{    obj = super.clone();   }
    catch(CloneNotSupportedException cnse){    System.err.println(cnse);   }
    return obj;
  }

  /**
   * Sets new position for a given end-point
   * If make new is true, create a new rectangle, else change this one
   *
   */
    public GisLeaf setEndPoint(double[] endPt, Projection proj, boolean makeNew){
    if(CM == null)return null;
    // Without a projection, or for coordType 2, the end-point is used as given.
    double[] geoC = new double[]{endPt[0], endPt[1]};
    if(proj != null && coordType != 2)
        proj.inv(endPt, geoC);
   double ori_rad = Math.toRadians(orientation);
   double cre_rad = Math.toRadians(creepDir);
   double[] ori_vect = new double[]{Math.sin(ori_rad), Math.cos(ori_rad)};
   double[] cre_vect = new double[]{Math.sin(cre_rad), Math.cos(cre_rad)};
   double[] diag_vect = new double[]{geoC[0]-cx, geoC[1]-cy};
   // For geographic corners the scale factors are taken at the corner latitude cy, so the diagonal
   // is in meters along each axis.
   double la2m = coordType == 2 ? 1.0 : Ellipsoid.getLatitudeToMeter(cy);
   double lo2m = coordType == 2 ? 1.0 : Ellipsoid.getLongitudeToMeter(cy);
   diag_vect[0] *= lo2m;
   diag_vect[1] *= la2m;
   // new width is the projection of the diagonal onto the orientation direction
   double new_w = (ori_vect[0]*diag_vect[0] + ori_vect[1]*diag_vect[1]);
   double w_test =  new_w;
   // Widths under 1 meter in size are forced to 1, which avoids division by zero below; a small
   // negative width also becomes positive 1.
   if (Math.abs(w_test) < 1.0)
      new_w = 1.0;
   // keep the area constant
   double new_h = (width * height) / new_w;
   return newOrSet(cx, cy, new_w, new_h, orientation, creepDir, makeNew);
  }

   public void setRotation(double angle){
      // The angle is cut to an int, and cx, cy, width and height stay the same.
      CM.setRectangleData(this, cx, cy, width, height, (int)angle);
   }
   public GisLeafModel setRotationAndCopy(double angle){
      // The creep direction keeps its offset from the orientation after rotation.
      double diffCreeP = creepDir - orientation;
      GeneralLine gl = getGeneralLine();
      // Adding 360 keeps the angle positive for a new angle up to 360 below the orientation; e.g.
      // angle 10, orientation 200 gives 170.
      double delta_angle =  (angle-orientation+360) % 360;

      Point2D p_start = gl.getPoint(0);
      
      double px = p_start.getX();
      double py = p_start.getY();

      Rectangle2D bb = gl.getRectangle2D();

      double centX = bb.getCenterX();
      double centY = bb.getCenterY();

      // The corner is rotated around the bounding box center, not around the corner itself.
      double pxpy[] = GisUtil.rotatePos(px, py, centX, centY, delta_angle, getCoordType());
      double newCreep = (diffCreeP + angle) % 360;

      // The copy is built with this rectangle's coordType and unselected.
      GisRectangle rect = new GisRectangle(objAttr, name, getCoordType(), pxpy[0], pxpy[1], width, height, angle, newCreep, EM, CM, false);
      return rect;
   }

   public boolean canRotate(){
      return true;
   }
  /**
   * Replaces this rectangle with a copy that has the given selection state
   */
  public GisRectangle changeSelection(boolean aSelect){
      GisRectangle newLine = (GisRectangle) this.clone();
    newLine.selected = aSelect;
    replaceObject(this, newLine);
    return newLine;
  }

  public boolean canTransform(){
    return canTransform;
  }

  public boolean canMove(){
    return true;
  }

  /**
   * Moves the rectangle by dx horizontally and dy vertically
   */
    public GisLeaf move(double dx, double dy, Projection proj, boolean makeNew){
    if(CM == null)return null;
    double newX, newY;
    // coordType 2 moves the corner directly; otherwise the move is done in map coordinates and
    // converted back to geographic.
    if(coordType == 2){
      newX = cx + dx;
      newY = cy + dy;
    }
    else{  // convert to mapcoord
      double[] tmpC = new double[2];
      tmpC[0] = cx;
      tmpC[1] = cy;
      proj.fwd(tmpC, tmpC);
      tmpC[0] += dx;
      tmpC[1] += dy;
      proj.inv(tmpC, tmpC);  // x/y -> lat/lon
      newX = tmpC[0];  newY = tmpC[1];
    }
    // Only the corner moves; size and directions stay the same.
    return newOrSet(newX, newY, width, height, getOrientation(), getCreepDir(), makeNew);
  }

  private GisRectangle newOrSet(double x, double y, double width, double height, double orientation, double creepDir, boolean makeNew){
    if(makeNew)return makeNew(x, y, width, height, orientation, creepDir);
    else{   // set values of this object via the rectangle edit model
      // creepDir is not passed to the edit model.
      CM.setRectangleData(this, x, y, width, height, orientation);
      return null;
  }
  }
  
	public double getOrientation(){
		return orientation;
	}
	

   // make data and create a new rectangle
   private GisRectangle makeNew(double aCx, double aCy, double aWidth, double aHeight, double aOrientation, double aCreepDir){
      // The clone shares its models with this rectangle; its outline is rebuilt from the new data.
      GisRectangle newLine =  (GisRectangle)this.clone();
      newLine.setData(aWidth, aHeight, aOrientation, aCreepDir, aCx, aCy);
      GeneralLine genLine = GisRectangle.makeRectangle(aCx, aCy, aWidth, aHeight, aOrientation, aCreepDir, getCoordType());

      newLine.initSegTypes(genLine, getCoordType());
      return newLine;
   }

    /**
     * Label text is placed at the corner (cx, cy), in map coordinates.
     */
    public void getMapCoordText(double coord[], Projection aProj) {
      coord[0] = cx;
      coord[1] = cy;
      if(coordType == 1)aProj.fwd(coord, coord);
    }

  public TransformModel getTransformModel(){
    return CM;
  }

  public SelectModel getSelectModel(){
    return EM;
  }

  public boolean isSelected(){
    return selected;
  }


/**
 * Test entry point using the tester edit model below.
 */
public static void main(String[] argv){
  TestRectEdit editModel = new TestRectEdit();
  UTM utm = new UTM(32, true);
  String atType = "RangeRectangle";
  String name = "circ1";
  double centX = 10;
  double centY = 60;
  double rad = 5000;
  double[] pt1 = new double[2];
  double[] pt2 = new double[2];
  pt1[0] = centX; pt1[1] = centY;
  utm.fwd(pt1, pt2);
  pt2[0] += rad;
  utm.inv(pt2, pt2);

  GisRectangle rect = new GisRectangle(atType, name, 1, 
 				pt1[0],  pt1[1], 5000, 5000.0, 200.0, 290.0, editModel, editModel, true);
  double[] startPt = rect.getStartPoint(utm);
  double[] endPt = new double[2];
  endPt[0] = startPt[0]+5000.0;
  endPt[1] = startPt[1];
  rect.setEndPoint(endPt, utm);
  rect.move(1000, 0, utm);
  utm.fwd(pt1, pt2);    // gives map coord of corner point
  float east = (float)pt2[0];
  float north = (float)(pt2[1]+rad);
  double distSq = rect.getSqMapDist( east, north, null, utm, editModel, new Point2D.Float(1, 1));
  Math.sqrt(distSq);
  System.out.println("End Test");
  }

  // tester class
public static class TestRectEdit implements RectangleEditModel{

  public void setRectangleData(GisRectangle gisObj, double cx, double cy, double radius){
      System.out.println("Set: cx "+cx+ " cy " + cy + " radius " + radius);
  }

  public void setRectangleData(GisRectangle gisObj, double cx, double cy, double width, double height, double orientation){

  }

  public void setSelected(GisLeaf gl, boolean select){
    System.out.println("Set selected" + select);
  }

  public void delete(GisLeaf gl){
    gl.deleteObject();
  }


}

public double getCreepDir(){
	return creepDir;
}


	//create rectangle polygon from four properties
  public static GeneralLine makeRectangle(double aCx, double aCy, double aWidth, double aHeight, double aOrientation,
  double aCreepDir, int aCoordType){
    // Path order: corner, along orientation by width, along creepDir by height, back by width,
    // then closed at the corner.
    GeneralLine gl = new GeneralLine.Double();
    gl.moveTo(aCx, aCy);
    double newP[] = GisUtil.makeEndPoint(aCx, aCy, aWidth, aOrientation, aCoordType);
    gl.lineTo(newP[0], newP[1]);
    newP = GisUtil.makeEndPoint(newP[0], newP[1], aHeight, aCreepDir, aCoordType);
    gl.lineTo(newP[0], newP[1]);
    // The back side points opposite to the orientation, e.g. 200 becomes 20.
    newP = GisUtil.makeEndPoint(newP[0], newP[1], aWidth, (aOrientation += 180.0)%360.0, aCoordType);
    gl.lineTo(newP[0], newP[1]);
    gl.lineTo(aCx, aCy);          // close the rectangle at the start point
    return gl;
  }

}
