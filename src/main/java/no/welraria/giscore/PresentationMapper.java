/*
 * Base class for drawing GIS leaf objects. The iterator form of draw calls beforeDraw once, then
 * draws each leaf, then calls afterDraw once. Each leaf is dispatched by its runtime type to a
 * private helper. The helper turns map coordinates into integer screen coordinates through the
 * view transform and hands them to one of four abstract hooks. Before each hook runs,
 * setDisplayAttributes is called with the leaf's attribute, its selection flag and a LEAF_* code.
 * Subclasses can also override doDraw and makeFilter to limit which leaves are fetched.
 */
package no.welraria.giscore;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

import javax.swing.JPanel;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
 * Base class for drawing GIS leaf objects
 */
public abstract class PresentationMapper { 

  private final static double MIN_XY_D = -16384;
  private final static double MAX_XY_D = 16383;

  /**
   * Leaf-type codes passed as the leafType argument of setDisplayAttributes, so a subclass can
   * style points, open lines, closed lines and images differently.
   */
  public static final int LEAF_POINT = 1;
  public static final int LEAF_OPEN_LINE = 2;
  public static final int LEAF_CLOSED_LINE = 3;
  public static final int LEAF_IMAGE = 4;

  /**
   * Should object represented by this leaf be drawn at this scale
   *
   */
  public boolean doDraw(GisLeafModel aLeaf, double invScale) {
    // The default accepts every leaf at every scale, so a PresentationScaleFilter built on a
    // mapper that does not override this lets all leaves through.
    return true;
  }

  /**
   * Reload all resources
   */
  public void reload() {
  }

  /**
   * Create an object attribute for the given attribute string.
   * Returns null here; may be overridden in inherited classes
   */
  public ObjectAttribute makeObjectAttribute(String anAttr) {
    return null;
  }
  
  public void save(String URL) {
  }

  public void load(String URL) {
  }

  public JPanel getEditPanel() {
    return null;
  }

  /**
   * Get a filter to indicate to the caller which leaf objects to retrieve
   * from the local storage.
   * Returns null here, meaning no filter.
   *
   */
  public CommonFilter makeFilter(double invScale) {
    return null;
  }

  public void beforeDraw(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform) {
  }

  public void afterDraw(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform) {
  }

  //
  // Drawing
  //
  public void draw(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform, Iterator aGisIter) {
    if (aGisIter == null) return;

    // The view transform comes from aSetting rather than the aViewTransform argument, and that
    // same object is passed to both hooks and to every per-leaf draw.
    AffineTransform viewTransform = aSetting.getViewTransform();

    beforeDraw(g2d, aDispWin, aSetting, viewTransform);

    while (aGisIter.hasNext()) {
      GisLeafModel glm = (GisLeafModel) aGisIter.next();
      // A null iterator returns before beforeDraw, so the two hooks run either both or not at all.
      draw(g2d, aDispWin, aSetting, viewTransform, glm);
    }

    afterDraw(g2d, aDispWin, aSetting, viewTransform);
  }

  public void draw(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform, GisLeafModel aLeaf) {
    // Leaves that are not a GisPoint, GisLine or GisImage fall through every branch and draw
    // nothing, not even setDisplayAttributes.
    ObjectAttribute objAtr = aLeaf.getObjectAttribute();
    boolean selected = aLeaf.isSelected();
    if (aLeaf instanceof GisPoint) {
      GisPoint lGP = (GisPoint) aLeaf;
      setDisplayAttributes(g2d, objAtr, selected, LEAF_POINT);
      drawGisPoint(g2d, aDispWin, aSetting, aViewTransform, lGP);
    } else if (aLeaf instanceof GisLine) {
      GisLine lGisLine = (GisLine) aLeaf;
      double maxCoordLen = 50.0;
      // A new ShapeData is built for every line leaf from the setting's map and geo boxes.
      ShapeData lShapeData = new ShapeData(aViewTransform, aSetting.getMapBox(), aSetting.getGeoBox(), maxCoordLen);

      if (lGisLine.isClosed()) {
        setDisplayAttributes(g2d, objAtr, selected, LEAF_CLOSED_LINE);
        drawGisLine(g2d, aDispWin, aSetting, lShapeData, true, aViewTransform, lGisLine);
      } else {
        setDisplayAttributes(g2d, objAtr, selected, LEAF_OPEN_LINE);
        drawGisLine(g2d, aDispWin, aSetting, lShapeData, false, aViewTransform, lGisLine);
      }
    } else if (aLeaf instanceof GisImage) {
      GisImage iGm = (GisImage) aLeaf;
      setDisplayAttributes(g2d, objAtr, selected, LEAF_IMAGE);
      drawGisImage(g2d, aDispWin, aSetting, aViewTransform, iGm);
    }
  }

  /**
   * Tegner en åpen eller lukket linje.
   */
  private void drawGisLine(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, ShapeData aShapeData, boolean closed, AffineTransform aViewTransform, GisLine aLine) {
    // Hent det tegnbare objektet.
    GisShape lGs = aLine.getGisShape(aSetting.getProjection(), aDispWin);

    // Sett visningsparametrene for kurven.
    lGs.setViewParameter(aShapeData);

    // Denne må transformeres til screenCoordinates
    double[] tmp2 = new double[3];
    // Only the first two array entries are read by the one-point transform; the text anchor is
    // truncated to int and passed on as the label position.
    aLine.getMapCoordText(tmp2, aSetting.getProjection());
    aViewTransform.transform(tmp2, 0, tmp2, 0, 1);

    drawShape(g2d, lGs, closed, aLine, (int) tmp2[0], (int) tmp2[1]);
  }

  private void drawGisPoint(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform, GisPoint aPoint) {
    Projection proj = aSetting.getProjection();

    double[] tmpPnt = new double[3];
    // The symbol position and the text position are fetched and transformed separately, so a label
    // may sit apart from its point.
    aPoint.getMapCoord(tmpPnt, proj);
    aViewTransform.transform(tmpPnt, 0, tmpPnt, 0, 1);

    double[] tmp2 = new double[3];
    aPoint.getMapCoordText(tmp2, proj);
    aViewTransform.transform(tmp2, 0, tmp2, 0, 1);

    drawPoint(g2d, (int) tmpPnt[0], (int) tmpPnt[1], aPoint, (int) tmp2[0], (int) tmp2[1]);
  }

  private void drawGisImage(Graphics2D g2d, DisplayWindowIF aDispWin, DisplaySetting aSetting, AffineTransform aViewTransform,
          GisImage aGisImage) {
    // Transformer hjørnene i bildets kartboks til skjermkoordinater.

    MapBox mBox = aGisImage.getMapBox();

    if (mBox == null) return;

    double[] xy = new double[4];

    // The first corner is (x, y + height) and the second is (x + width, y). Example: box x=0, y=0,
    // w=10, h=5 under scale(2,-2) plus translate(0,100) gives (0,90) and (20,100), so width=20 and
    // height=10. Under the identity transform, height would be -5.
    xy[0] = mBox.getX();
    xy[1] = mBox.getY() + mBox.getHeight();
    xy[2] = mBox.getX() + mBox.getWidth();
    xy[3] = mBox.getY();



    aViewTransform.transform(xy, 0, xy, 0, 2);

    // Corners are rounded, not truncated as the text anchor is, so adjacent images meet on the
    // same pixel.
    int x1 = (int) Math.round(xy[0]);
    int y1 = (int) Math.round(xy[1]);
    int x2 = (int) Math.round(xy[2]);
    int y2 = (int) Math.round(xy[3]);

    int width = x2 - x1;
    int height = y2 - y1;


    // Denne må transformeres til screenCoordinates
    double[] tmp2 = new double[3];
    aGisImage.getMapCoordText(tmp2, aSetting.getProjection());
    aViewTransform.transform(tmp2, 0, tmp2, 0, 1);

    drawImage(g2d, x1, y1, width, height, aGisImage, (int) tmp2[0], (int) tmp2[1]);
  }

  //
  // Implemented by derived classes
  //
  protected abstract void setDisplayAttributes(Graphics2D g2d, ObjectAttribute objAttr, boolean selected, int leafType);
  /**
   * Receives line shapes that already have their view parameters set; closed tells whether the
   * line is closed or open.
   */
  protected abstract void drawShape(Graphics2D g2d, GisShape shape, boolean closed, GisLine line, int x, int y);
  protected abstract void drawPoint(Graphics2D g2d, int x, int y, GisPoint point, int textX, int textY);
  protected abstract void drawImage(Graphics2D g2d, int x, int y, int width, int height, GisImage image, int textX, int textY);

}
