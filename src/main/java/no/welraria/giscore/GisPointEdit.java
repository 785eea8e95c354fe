package no.welraria.giscore;

import java.awt.geom.AffineTransform;

import no.welraria.geo.projection.Projection;

/**
 * Class that represents a point model on the screen, that the user can edit
 */

public class GisPointEdit extends GisPoint{

/**
 * Null model turns move, transform and setEndPoint into no-ops that return null.
 */
private PointEditModel PM;
private SelectModel EM;
protected boolean selected;
private EditPanel edPanel;


  public GisPointEdit(double aX, double aY, double aZ, int aCoordType, String anAttrType, String aName,
    SelectModel aEM, PointEditModel aPM, boolean aSelected, EditPanel anEdPanel){

    super(aX, aY, aZ, aCoordType, anAttrType, aName);
    setOtherData(aEM, aPM, aSelected, anEdPanel);
  }


  public GisPointEdit(double aX, double aY, double aZ, int aCoordType, ObjectAttribute anObjAtr, String aName, SelectModel aEM, PointEditModel aPM,
  boolean aSelected, EditPanel anEdPanel){

    super(aX, aY, aZ, aCoordType, anObjAtr, aName);
    setOtherData(aEM, aPM, aSelected, anEdPanel);
  }

  /**
   * Shared by both constructors so the edit state is set the same way regardless of how the
   * attribute is given.
   */
  private void setOtherData(SelectModel aEM, PointEditModel aPM, boolean aSelected, EditPanel anEdPanel){

    PM = aPM;
    EM = aEM;
    selected = aSelected;
    edPanel = anEdPanel;
  }

  /**
   * Replaces this point with a copy that has the given selection state
   */
  public GisPointEdit changeSelection(boolean aSelect){
    // The copy shares the models and edit panel with this point; only the selection flag differs.
    GisPointEdit newPoint = (GisPointEdit) this.clone();
    newPoint.selected = aSelect;
    // Takes both objects, unlike changeCoordinates, which passes only the new point.
    replaceObject(this, newPoint);
    return newPoint;
  }

  /**
   * Works on a clone so this point keeps its old coordinates until replaced.
   */
  private GisPointEdit makeNew(double aX, double aY, double aZ){
    GisPointEdit newPoint = (GisPointEdit) this.clone();
    newPoint.x = aX;
    newPoint.y = aY;
    newPoint.z = aZ;
    return newPoint;
  }

  /** change coordinates, and return object changed */
  public GisPointEdit changeCoordinates(double aX, double aY, double aZ){
    GisPointEdit newPoint = makeNew(aX, aY, aZ);
    replaceObject(newPoint);
    return newPoint;
  }

  /**
   * Returns null if cloning fails, so casting callers get a null point.
   */
  public Object clone(){
    Object obj = null;
    try{ obj = super.clone();}
    catch(CloneNotSupportedException cnse){ System.err.println(cnse);}
    return obj;
  }



  /**
   * Applies the transformation matrix to end-points of object.
   */
    protected GisLeaf apply2DTransform(AffineTransform matrix, Projection aProj, boolean makeNew){
    // A null PointEditModel means the point is not editable, so no result is produced.
    if(PM == null)return null;
    double tmpC[] = new double[3];
    getMapCoord(tmpC, aProj);
    // Transforms one 3-element point in place; z is carried through unchanged by the 2D matrix.
    matrix.transform(tmpC, 0, tmpC, 0, 1);
    if(coordType == 1){           // invert if coordType is geographic
      aProj.inv(tmpC, tmpC);               // x/y -> lat/lon
    }
    // Coordinates are in the point's own coordType here, map x/y for type 2 and lon/lat after
    // inversion for type 1.
    return newOrSet(tmpC[0], tmpC[1], tmpC[2], makeNew);
  }



  /**
   * Returns start-point for simple objects, needed for new moving algorithm
   */
  public double[] getStartPoint(Projection proj){
    // Only x and y are returned; z is not part of the start point.
    double start[] = new double[2];
    start[0] = x;
    start[1] = y;
    // coordType 1 holds geographic coordinates and must be projected to map x/y first.
    if(coordType == 1)
    proj.fwd(start, start);     // make mapCoords
      return start;
  }



  /**
   * Moves the object by dx horizontally and dy vertically
   */
  protected GisLeaf move(double dx, double dy, Projection proj, boolean makeNew){
    if(PM == null)return null;
    AffineTransform matr = new AffineTransform();
    // dx and dy are in map units, since apply2DTransform works in map coordinates.
    matr.translate(dx, dy);
      return apply2DTransform(matr, proj, makeNew);
  }


  /**
   * Sets new position for a given end-point
   * if makeNew is true, create a new point, else change the coordinates of this point
   */
  protected GisLeaf setEndPoint(double[] endPt, Projection proj, boolean makeNew){
    if(PM == null)return null;
    double newX, newY;
    // Height is kept; only the horizontal position follows the end-point.
    double newZ = z;
    // coordType 2 is map coordinates, so the end-point is used directly; every other type is
    // inverted to geographic.
    if(coordType == 2){
      newX = endPt[0];
      newY = endPt[1];
    }
    else{  // convert from map coord to geographic
      double[] tmpC = new double[2];
        proj.inv(endPt, tmpC);  // x/y -> lat/lon
        newX = tmpC[0];  newY = tmpC[1];
    }
      return newOrSet(newX, newY, newZ, makeNew);
  }

  /**
   * With makeNew false the change goes through the edit model and null is returned, so callers
   * must not expect the changed object.
   */
  private GisPointEdit newOrSet(double x, double y, double z, boolean makeNew){
    if(makeNew)return makeNew(x, y, z);
    else{   // set values of this object via the point edit model
      PM.setCoord(this, x, y, z);
    return null;
  }
  }


  public PointEditModel getPointEditModel(){
    return PM;
  }

  /**
   * The PointEditModel is returned as a TransformModel too.
   */
  public TransformModel getTransformModel(){
    return PM;
  }

  public SelectModel getSelectModel(){
    return EM;
  }

  public EditPanel getEditPanel(){
    return edPanel;
  }

  public boolean isSelected(){
    return selected;
  }

/**
 * Test entry point; null models make the point non-editable.
 */
public static void main(String argv[]){
  GisPointEdit gp1 = new GisPointEdit(1, 1, 1, 1, "type.to", "punkt", null, null, true, null);
  no.welraria.giscore.GisNode gn = new no.welraria.giscore.GisNode("top", 1);
  gn.addObject(gp1);
  gp1.changeSelection(false);
}

}
