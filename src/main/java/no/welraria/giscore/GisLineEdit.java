/*
 * Wraps a non-editable line with the selection and editing collaborators given at construction: a
 * SelectModel, a LineEditModel that also serves as the TransformModel, an EditPanel and a selected
 * flag. Each is only stored and handed back by a getter. A second constructor builds the line as a
 * closed axis-aligned box.
 */
package no.welraria.giscore;

/**
 * A line that the user can select, move and edit through the models handed in.
 */
public class GisLineEdit extends GisLineStatic {

  private SelectModel EM;
  private LineEditModel LM;
  private boolean selected;
  private EditPanel edPanel;

  /** A closed box with the corners pt1 and pt2. */
  public GisLineEdit(ObjectAttribute anObjAttr, String aName, int aCoordType, double[] pt1, double[] pt2,
      SelectModel aEM, LineEditModel aLM, boolean aSel, EditPanel anEdPanel) {
    // makeBox is static because Java allows no instance call in the arguments of this(...), so the
    // box must be built before the line constructor runs.
    this(anObjAttr, aName, aCoordType, makeBox(pt1, pt2), aEM, aLM, aSel, anEdPanel);
  }

  public GisLineEdit(ObjectAttribute anObjAttr, String aName, int aCoordType, GeneralLine aLine,
      SelectModel aEM, LineEditModel aLM, boolean aSel, EditPanel anEdPanel) {
    super(anObjAttr, aName, aCoordType, aLine);
    EM = aEM;
    LM = aLM;
    selected = aSel;
    edPanel = anEdPanel;
  }

  /**
   * Visits the corners in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2), then closes the path; for
   * pt1 {0,0} and pt2 {4,2} that gives (0,0), (4,0), (4,2), (0,2).
   */
  private static GeneralLine makeBox(double[] pt1, double[] pt2) {
    GeneralLine gl = new GeneralLine.Double();
    gl.moveTo(pt1[0], pt1[1]);
    gl.lineTo(pt2[0], pt1[1]);
    gl.lineTo(pt2[0], pt2[1]);
    gl.lineTo(pt1[0], pt2[1]);
    gl.closePath();
    return gl;
  }

  public LineEditModel getLineEditModel() {
    return LM;
  }

  public TransformModel getTransformModel() {
    return LM;
  }

  public SelectModel getSelectModel() {
    return EM;
  }

  public boolean isSelected() {
    return selected;
  }

  public EditPanel getEditPanel() {
    return edPanel;
  }
}
