/*
 * Builds and edits a set of concentric rings around one center, spaced by a rounded step. The
 * center, step and ring count are either given directly or derived from a center and an edge
 * point. In that case the radius to the edge point is rounded into a step aiming at about
 * wantCircle rings, and the count is that radius divided by the step. The static makeMultiCircle
 * turns these values into the GeneralLine handed to the superclass. Edits either return a changed
 * clone through makeNew or pass the new values to the edit model CM, and coordType 1 (geographic)
 * is converted to map coordinates through the given Projection.
 */
package no.welraria.giscore;

import java.awt.geom.Point2D;

import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;
import no.welraria.util.NiceNumber;
import no.welraria.util.PrintTools;

/** Class for a multiple circle where the number of circles
 * (of equal distens from each other) are specified.
 */
public class GisMultiCircle extends GisLineStatic{

   /** Edit model for this lines coordinates */
   private MultiCircleEditModel CM;
   /** Select model for this line. */
   private SelectModel EM;
   /** Check if the line is selected. */
   private boolean selected;
   /** Center x in coordType */
   private double cx;
   /** Center y in coordType */
   private double cy;
   /** Distance between neighbouring circles */
   private double deltaRadius;
   /** How many circles */
   private int noCircle;
   /** A common panel for editing all similar objects.  */
   private EditPanel edPanel;
   /** We want less/more circles. Matter of tuning. */
   private static int wantCircle = 5;

   /**
    * aRadius goes on as the spacing between rings, not the outer radius, so the outermost ring
    * lies at aRadius * aNoCirc.
    */
   public GisMultiCircle(String anAttrType, String aName, int aCoordType, double aCx, double aCy,
                    double aRadius, int aNoCirc,
                    SelectModel aEM, MultiCircleEditModel aCM, boolean aSel, EditPanel anEdPanel){
      // The geometry must be built inside the super call because nothing can run before it, which
      // is why makeMultiCircle is static and the fields are only set afterwards.
      super(anAttrType, aName, aCoordType, makeMultiCircle(aCx, aCy, aRadius, aNoCirc, aCoordType));

      setOtherData(aEM, aCM, aSel, anEdPanel);
      setCoordData(aCx, aCy, aRadius, aNoCirc);
   }


   public GisMultiCircle(ObjectAttribute anObjAttr, String aName, int aCoordType, double aCx, double aCy,
                    double aRadius, int aNoCirc,
                    SelectModel aEM, MultiCircleEditModel aCM, boolean aSel, EditPanel anEdPanel){
      super(anObjAttr, aName, aCoordType, makeMultiCircle(aCx, aCy, aRadius, aNoCirc, aCoordType));
      setOtherData(aEM, aCM, aSel, anEdPanel);
      setCoordData(aCx, aCy, aRadius, aNoCirc);
   }


   /**
    * aPt1 is the center and aPt2 a point on the outer edge; step and count are derived in the same
    * way for the geometry and for the fields, so both agree.
    */
   public GisMultiCircle(String anAttrType, String aName, int aCoordType, double[] aPt1, double[] aPt2,
                    SelectModel aEM, MultiCircleEditModel aCM, boolean aSel, EditPanel anEdPanel){
      super(anAttrType, aName, aCoordType, makeMultiCircle(aPt1[0], aPt1[1], aPt2[0], aPt2[1], aCoordType));

      setOtherData(aEM, aCM, aSel, anEdPanel);
      setCoordData(aPt1[0], aPt1[1], aPt2[0], aPt2[1], aCoordType);
   }


   public GisMultiCircle(ObjectAttribute anObjAttr, String aName, int aCoordType, double[] aPt1, double[] aPt2,
                    SelectModel aEM, MultiCircleEditModel aCM, boolean aSel, EditPanel anEdPanel){
      super(anObjAttr, aName, aCoordType, makeMultiCircle(aPt1[0], aPt1[1], aPt2[0], aPt2[1], aCoordType));

      setOtherData(aEM, aCM, aSel, anEdPanel);
      setCoordData(aPt1[0], aPt1[1], aPt2[0], aPt2[1], aCoordType);
   }


   private void setOtherData(SelectModel aEM, MultiCircleEditModel aCM, boolean aSel,
      EditPanel anEdPanel){
      setConfirmationNeeded(false);
      EM = aEM;
      CM = aCM;
      selected = aSel;
      edPanel = anEdPanel;
   }


   /** Calculates the new delta rad if radius changes. */
   private static double calcDeltaRad(double radius){
      // Dividing by wantCircle - 1 spreads the rounded range over four gaps when wantCircle is 5,
      // so a range of 8000 gives 2000 before the second rounding.
      double range = NiceNumber.niceNum(radius, true);
      double deltaRad = NiceNumber.niceNum(range / (wantCircle - 1), true);
      return deltaRad;
   }


   /** Calculates no of circles if radius and deltaRadius changes. */
   private static int calcNoCircle(double radius, double deltaRad){
      // The cast truncates, so the outermost ring never passes the radius: a radius of 4900 with a
      // step of 1000 gives 4 rings, not 5, and a step larger than the radius gives 0 rings.
      return (int)(radius / deltaRad);
   }


   /**
    * Only the distance to the second point is kept; the first point becomes the center.
    */
   private void setCoordData(double x1, double y1, double x2, double y2, int coordType){
      double radius = GisCircle.calcRad(x1, y1, x2, y2, coordType);
      double deltaRad = calcDeltaRad(radius);
      int noCirc = calcNoCircle(radius, deltaRad);
      setCoordData(x1, y1, deltaRad, noCirc);
   }

   private void setCoordData(double aCx, double aCy, double aDeltaRad, int aNoCirc){
      cx = aCx;
      cy = aCy;
      deltaRadius = aDeltaRad;
      noCircle = aNoCirc;
   }


   public static GeneralLine makeMultiCircle(double x1, double y1, double x2, double y2,
      int coordType){
      double radius = GisCircle.calcRad(x1, y1, x2, y2, coordType);
      double deltaRad = calcDeltaRad(radius);
      int noCirc = calcNoCircle(radius, deltaRad);
      return makeMultiCircle(x1, y1, deltaRad, noCirc, coordType);
   }


   /**
    * Ring i is drawn at deltaRad * (i + 1), so a step of 1000 and 3 rings give radii 1000, 2000
    * and 3000; a count of zero or less draws only the center mark.
    */
   public static GeneralLine makeMultiCircle(double cx, double cy, double deltaRad, int noCirc,
         int coordType){
      GeneralLine genLine = new GeneralLine.Double();
      for(int i=0; i<noCirc; i++){
         double radius = deltaRad * (i + 1);
         GeneralLine.addCircle(genLine, cx, cy, radius, coordType);
      }
      GeneralLine.addCenter(genLine, cx, cy, deltaRad, coordType);

      return genLine;
   }


   public double[] getCenterPoint(){
      double[] cent = new double[2];
      cent[0] = cx;
      cent[1] = cy;
      return cent;
   }


   public String getDisplayString(){
      // Shows the step, not the outer radius, in kilometres and nautical miles joined by a slash.
      return PrintTools.meterToKm(deltaRadius) + "/" + PrintTools.meterToNautmile(deltaRadius);
   }


   public double getDeltaRadius(){
      return deltaRadius;
   }


   /**
    * If the superclass refuses to clone, the exception is printed and null is returned, so the
    * casts in changeSelection and makeNew then yield null.
    */
   public Object clone(){
      Object obj = null;
      try{
         obj = super.clone();
      }
      catch (CloneNotSupportedException cnse){
         System.err.println(cnse);
      }
      return obj;
   }


   /**
    * The clone with the new selection flag takes the place of this object through replaceObject,
    * and callers must use the returned object from then on.
    */
   public GisMultiCircle changeSelection(boolean aSelect){
      GisMultiCircle newLine = (GisMultiCircle)clone();
      newLine.selected = aSelect;
      replaceObject(this, newLine);
      return newLine;
   }


   /**
    * The original is left unchanged; the clone gets the new center, step and count and has its
    * segments rebuilt from fresh geometry. It is not put in any parent here.
    */
   private GisMultiCircle makeNew(double aCx, double aCy, double aRadius, int aNoCirc){
      GisMultiCircle newLine = (GisMultiCircle)clone();
      newLine.setCoordData(aCx, aCy, aRadius, aNoCirc);
      GeneralLine genLine = makeMultiCircle(aCx, aCy, aRadius, aNoCirc, getCoordType());
      newLine.initSegTypes(genLine, getCoordType());
      return newLine;
   }


   /**
    * Unlike makeNew alone, this also swaps the new object in for this one through replaceObject.
    */
   public GisMultiCircle changeCoordinates(double aCx, double aCy, double aRadius, int aNoCirc){
      GisMultiCircle newLine = makeNew(aCx, aCy, aRadius, aNoCirc);
      replaceObject(newLine);
      return newLine;
   }


   /** @return Map coordinates for the center point of the circles.
    */
   public double[] getStartPoint(Projection proj){
      double[] start = getCenterPoint();
      // Only geographic centers are projected; projected centers are already map coordinates. fwd
      // writes into the same array it reads.
      if(coordType == 1){
         proj.fwd(start, start);
      }
      return start;
   }


   /** Set end point to given coordinates.
    * The first point is fixed and this point is the second.
    * @return The linear object that has taken the place of this line.
    */
   public GisLeaf setEndPoint(double[] endPt, Projection proj, boolean makeNew){

      // Without an edit model, editing is disabled and the caller gets null.
      if(CM == null){
         return null;
      }
      double newRad;
      // endPt is in map coordinates, so it is used directly for projected data and inverted to
      // geographic before the distance is measured otherwise.
      if(coordType == 2){
         newRad = GisCircle.calcRad(cx, cy, endPt[0], endPt[1], coordType);
      }
      else{
         //geographic coordinates
         double[] tmpC = new double[2];
         proj.inv(endPt, tmpC);
         newRad = GisCircle.calcRad(cx, cy, tmpC[0], tmpC[1], coordType);
      }
      double deltaRad = calcDeltaRad(newRad);
      int noCirc = calcNoCircle(newRad, deltaRad);

      // The center stays fixed; only step and count are recomputed from the new radius.
      return newOrSet(cx, cy, deltaRad, noCirc, makeNew);
   }


   public GisLeaf move(double dx, double dy, Projection proj, boolean makeNew){
      if(CM == null){
         return null;
      }

      double newX, newY;

      // dx and dy are map units, so a geographic center is projected, shifted and inverted back;
      // step and count are kept.
      if(coordType == 2){
         newX = cx + dx;
         newY = cy + dy;
      }
      else{
         //geographic coordinates
         double[] tmpC = new double[2];
         tmpC[0] = cx;
         tmpC[1] = cy;
         proj.fwd(tmpC, tmpC);
         tmpC[0] += dx;
         tmpC[1] += dy;
         proj.inv(tmpC, tmpC);
         newX = tmpC[0];
         newY = tmpC[1];
      }
      return newOrSet(newX, newY, deltaRadius, noCircle, makeNew);
   }


   /**
    * With makeNew true the changed clone is returned without being put in place. Otherwise CM
    * receives the values and is expected to apply them, and null is returned.
    */
   private GisMultiCircle newOrSet(double x, double y, double rad, int aNoCirc, boolean makeNew){
      if(makeNew){
         return makeNew(x, y, rad, aNoCirc);
      }
      else{
         CM.setMultiCircleData(this, x, y, rad, aNoCirc);
          //TODO Control that this call sets cx, cy.
         return null;
      }
   }


   public void setModel(double x, double y, double rad, int aNoCirc){
      CM.setMultiCircleData(this, x, y, rad, aNoCirc);
   }


   public void getMapCoordText(double[] coord, Projection aProj){
      coord[0] = cx;
      coord[1] = cy;
      if(coordType == 1){
         aProj.fwd(coord, coord);
      }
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
    * Test run with a center at x 10, y 60 in geographic coordinates and an edge point 5000 map
    * units east in UTM zone 32. It then drags the end point, moves the rings and measures a
    * distance.
    */
   public static void main(String[] argv){

      TestCircEdit tce = new TestCircEdit();

      UTM utm = new UTM(32, true);

      String atType = "RangeCircle";
      String name = "MultiCirc1e";
      double centX = 10;
      double centY = 60;
      double rad = 5000;
      double[] pt1 = new double[2];
      double[] pt2 = new double[2];

      pt1[0] = centX;
      pt1[1] = centY;
      // Projecting the center, adding 5000 to x and inverting gives an edge point 5000 map units
      // east of the center.
      utm.fwd(pt1, pt2);
      pt2[0] += rad;
      utm.inv(pt2, pt2);


      GisMultiCircle gcirc = new GisMultiCircle(atType, name, 1, pt1, pt2, tce,
                                      tce, false, null);

      double[] startPt = gcirc.getStartPoint(utm);
      double[] endPt = new double[2];
      // The new end point is 10000 map units east of the projected center, so the new radius is
      // taken from that distance.
      endPt[0] = startPt[0] + 10000;
      endPt[1] = startPt[1];
      gcirc.setEndPoint(endPt, utm);

      gcirc.move(1000, 0, utm);

      utm.fwd(pt1, pt2);
      float east = (float)pt2[0];
      // The test point lies rad map units north of the original projected center.
      float north = (float)(pt2[1] + rad);
      double distSq = gcirc.getSqMapDist(east, north, null, utm, tce, new Point2D.Float(1, 1));
      double dist = Math.sqrt(distSq);

      System.out.println("End Test");
   }


   /**
    * One object serves as both select and edit model. setMultiCircleData applies values through
    * changeCoordinates, so an edit with makeNew false still replaces the object in its parent.
    */
   public static class TestCircEdit implements MultiCircleEditModel{

      /** Modify line: Set/overwrite data with new coordinates.
       * North and east are given in the same projection as the original data.
       * @param gisObj Object to change. Can be a new object of the same type.
       * @param cx The new center x
       * @param cy The new center y
       * @param dRad The new delta radius
       * @param noCirc The new number of circles
       */
      public void setMultiCircleData(GisMultiCircle gisObj, double cx, double cy, double dRad,
            int noCirc){
         System.out.println("Set: cx " + cx + " cy " + cy + " deltaRad " + dRad + " no of circle: " + noCirc);
         gisObj.changeCoordinates(cx, cy, dRad, noCirc);
      }

      public void setSelected(GisLeaf gl, boolean select){
         System.out.println("Set selected" + select);
      }

      /** Remove object. */
      public void delete(GisLeaf gl){
         gl.deleteObject();
      }
   }

   /**
    * Counts rings only; the center mark added by makeMultiCircle is not included.
    */
   public int getNumRings() {
      return noCircle;
   }


   public EditPanel getEditPanel(){
      return edPanel;
   }

}
