/*
 * A line-edit object that ModeFilter's transform and edit modes reject, because canTransform and
 * canEdit return false, while canMove returns true. Both constructors pass every argument
 * unchanged to GisLineEdit, so geometry and models are handled there.
 */
package no.welraria.giscore;

/**
 * A special case of GisLineEdit that can be moved but not transformed or edited.
 */

public class MoveableBox extends GisLineEdit {
    public MoveableBox(ObjectAttribute anObjAttr, String aName, int aCoordType, double[] pt1,
            double[] pt2, SelectModel aEM, LineEditModel aLM, boolean aSel, EditPanel anEdPanel) {
        super(anObjAttr, aName, aCoordType, pt1, pt2, aEM, aLM, aSel, anEdPanel);
    }
    
    public MoveableBox(ObjectAttribute anObjAttr, String aName, int aCoordType, GeneralLine genLine,
            SelectModel aEM, LineEditModel aLM, boolean aSel, EditPanel anEdPanel) {
        super(anObjAttr, aName, aCoordType, genLine, aEM, aLM, aSel, anEdPanel);
    }
    
    public boolean canTransform() {
      return  false;
    }
    
    public boolean canEdit() {
      return false;
    }
    
    public boolean canMove() {
      return true;
    }
    
}
