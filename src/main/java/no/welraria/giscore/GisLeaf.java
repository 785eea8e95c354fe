package no.welraria.giscore;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import no.welraria.geo.projection.Projection;

/**
   The only models that are leafs suitable for GISCORE are 
   concrete GisLeaf:s
   If you wish to run CommonIteratorProcess, 
   CommonFilter on the GisLeaf:s instead,
   you need to sub-class InfoLeaf or CompID as well.
   
   @see GisLeaf
   @see InfoLeaf
     
   
 */

public abstract class GisLeaf implements GisLeafModel , GisText, Cloneable  {

    private List<Action> actionList = new ArrayList<Action>();     
    private boolean editing = false;
    private boolean confirmationNeeded = true;
    protected boolean origConfirmationNeeded = true;
    private String defaultInfoString=null;
    protected ObjectAttribute objAttr;
    protected  String name;
    protected int coordType;
    protected GisNodeModel parent;
    private ObjectEdit objEdit;

    /**
     * Meant to be overrideable make sure there is no way to
     * to hide VEDO-objects.
     * Hidden objects are deprecated. However
     * some application have a group of objects that
     * should not be hidden and need more check points.
     */
    
    public void setCanHide(boolean canHide) {
	this.canHide = canHide;
    }
    /**
     * Declared after its setter; it still holds true until setCanHide is called, as field
     * initialisers run before constructors.
     */
    private boolean canHide = true;

    /**
     * NOTE: This constructor creates the ObjectAttribute
     * from the string. The obvious way to do it is to allow
     * extensions of ObjectAttribute. 
     * If this constructor does not do what you need you
     * might call super and do the extra stuff in the extension.
     */

    protected GisLeaf(String anObjAttrStr, String aName, int aCoordType) {
	objAttr = new ObjectAttribute(anObjAttrStr);
	name = aName;
	coordType = aCoordType;
	// Runs in the constructor while parent is null, so the name part holds only the object name,
	// and an override of getHieracialName sees uninitialised subclass fields.
	createDefaultInfoString();
    }

    protected GisLeaf(ObjectAttribute anObjAttr, String aName, int aCoordType) {
	objAttr = anObjAttr;
	name = aName;
	coordType = aCoordType;
	createDefaultInfoString();
    }

    /** Default factory for creating an object from two points. */
    public GisLeaf makeObjectFromTwoPoints(ObjectAttribute anObjAttr, String aName, int aCoordType,
    		double[] startPt, double[] endPt, EditPanel anEdPanel) {
    	return null; // override if available
    }
    
    public boolean isLeaf() {
	return true;
    }

    public int noLeafs() {
	return 1;
    }

    public String getObjectName() {
	return name;
    }

    public String getDisplayString() {
	return name;
    }

    public abstract void getMapCoordText(double[] mapCoord, Projection proj);
  
    public int getCoordType() {
	return coordType;
    }

    /**
       The default infoString is empty.
       Insert your own preferred text in stead
     
    */
    
    public String getInfoString() {
	return "";
    }
    
    private void createDefaultInfoString() {
        StringBuffer stb = new StringBuffer();
	// HTML is opened only with a name; with a null name but an attribute the text has a closing
	// tag and no opening one.
	if(getHieracialName() != null ) {
	    // add HTML start only if required and only in top
	    // hope it works for different levels but...
	    stb.append("<HTML>");
	    stb.append("Name : ");
	    stb.append(getHieracialName());
	}
	// only add text if anything
        if (getObjectAttribute() != null) {
            // add line break if text already
            if (stb.length() > 0) {
                stb.append(" <P> ");
            }
            stb.append("Type : ");
            stb.append(getObjectAttribute().getAttributeString());
        }
	// Closing tag added only when some text was written; with neither part the string stays empty.
	if (stb.length() > 0) {
	    stb.append(" </HTML> ");
	}
	defaultInfoString = stb.toString();
    }


    public void setParent(GisEventListner aParent) {
	try {
	    // Only GisNodeModel parents are accepted; any other listener makes this throw
	    // ClassCastException.
	    parent = (GisNodeModel)aParent;
	} 
	catch (ClassCastException cce) {
	    throw cce;
	}
    }

    public void dispose() {
	// After dispose, getRootNode throws NullPointerException and events stop at this leaf.
	parent = null;
	objAttr = null;
    }

    /**
       Sends the event up to the parent node, if any.
       
    */
    
    final protected void sendUpEvent(GisEvent anEvent) {
	if (parent != null) {
	    parent.update(anEvent);
	}
    }

    protected void sendUpEvent(int eventId) {
	GisEvent event = new GisEvent(this,eventId);
	sendUpEvent(event);
    }
    
    public boolean isSelected() {
	return false;
    }

    /**
       If there is a selectmodel installed.
       If you don't have such thing, it might
       be a good idea to override the method and do NOTHING !
       
       Feel free to add things. But remember to pass 
       the call on to super as well !
       
    */

    public void setSelected(boolean select) {
	if (canSelect()) {
	    SelectModel lEM = getSelectModel();
	    if (lEM != null) { 
		// The select model is called only on an actual change of state.
		if (select != isSelected()) {
		    lEM.setSelected(this,select);
		}
	    }
	}
    }

    public boolean canMove() {
        return canTransform();
    }

    public void delete() {
	if (canTransform()) {
	    TransformModel TM = getTransformModel();
	    if (TM != null) { 
		TM.delete(this);
	    }
	}        
    }

    public void save() {        
        // Usually there is no data to save. Override in subclass.
    }
    
    /**
       @return the object name associated with this object.
       If this leaf object is one of many leafs sitting
       the same node, you should consider to override the method hereunder.
     
    */
    public String getHieracialName() {
	// Names chain with a dot through all ancestors, e.g. parent "Roads" and name "E6" give
	// "Roads.E6".
	String pt = ".";
	if (parent != null ) {
	    StringBuffer sb = new StringBuffer(parent.getHieracialName());
	    sb.append(pt);
	    sb.append(getObjectName());
	    return sb.toString();
	}
	return getObjectName();
    }
    
    public ObjectAttribute getObjectAttribute() {
	return objAttr;
    }

    public void setObjectAttribute(ObjectAttribute anAttr) {
	objAttr = anAttr;
	// TODO: use event/model, info string is updateble info.
	createDefaultInfoString();
    }

    public boolean hasData() {
	return false;
    }

    public void deleteObject() {
	if (parent != null) {
	    parent.removeObject(this);
	}
    }
    
    public void replaceObject(GisLeafModel oldObj, GisLeafModel newObj) {
	if (parent != null )  {
	    parent.replaceObject(oldObj,newObj);
	}
    }

    public void replaceObject(GisLeafModel newObj) {
	if (parent != null )  {
	    parent.replaceObject(this,newObj);
	}
    }

    public CommonModel getParentNode() {
	return parent;
    }

    public GisNodeModel getRootNode() {
	// Needs a parent; a leaf with no parent or after dispose throws NullPointerException.
	return parent.getRootNode();
    }

    public SelectModel getSelectModel() {
	return null;
    }

    public TransformModel getTransformModel() {
        return null;
    }

    /* 
       Please return your line edit model if implemented.
     */
    public LineEditModel getLineEditModel() {
	return null;
    }

    public boolean canSelect() {
	return getSelectModel() != null;
    }

    public boolean canEdit() {
	return getLineEditModel() != null;
    }

    public boolean canTransform() {
        return getTransformModel() != null;
    }

    public boolean isStatic() {
	// A leaf with none of the three models is treated as static.
	return !canTransform() && !canEdit() && !canSelect();
    }

    public void move(double dx, double dy, Projection proj) {
	move(dx,dy,proj,false);
    }

    public GisLeaf moveAndCopy(double dx, double dy, Projection proj) {
	return move(dx,dy,proj,true);
    }

    /**
       @param makeNew if true it will make a copy and do 
       the change on the copy
    **/

    protected GisLeaf move(double dx, double dy, Projection proj, boolean makeNew) {
	// Returns null by default, so moveAndCopy gives null and move changes nothing unless
	// overridden.
	return null;
    }

    public double[] getStartPoint(Projection proj) {
	return null;
    }

    public void setEndPoint(double[] endPt, Projection proj) {	
	setEndPoint(endPt,proj,false);
    }
    
    public GisLeaf setEndPointAndCopy(double[] endPt, Projection proj) {
	return setEndPoint(endPt,proj,true);
    }

    protected GisLeaf setEndPoint(double[] endPt, Projection proj, boolean makeNew) {
	return null;
    }


    public void setObjectEdit(ObjectEdit aObjEd) {
        objEdit = aObjEd;
    }
    
    public ObjectEdit getObjectEdit() {
        return objEdit;
    }

    public EditPanel getEditPanel() {
        return null;
    }

    public void setEditing(boolean aStatus) {
        editing = aStatus;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setConfirmationNeeded(boolean aStatus) {
        confirmationNeeded = aStatus;
    }

    public boolean isConfirmationNeeded() {
        return confirmationNeeded;
    }

    public void resetConfirmationStatus() {
        confirmationNeeded = origConfirmationNeeded;
    }

    public void addAction(Action aAction) {
        // Duplicates by equals are ignored, so each action is listed once.
        if (!actionList.contains(aAction)) {
            actionList.add(aAction);
        }
    }

    public void removeAction(Action aAction) {
        actionList.remove(aAction);
    }

    public List getActionList() {
        // Returns the live list, so callers' changes affect this leaf.
        return actionList;
    }

    public boolean canHide() {
	return canHide;
    }

    public void setRotation(double angle) {
    }

    public GisLeafModel setRotationAndCopy(double angle) {
	return null;
    }

    public boolean canRotate() {
        return false;
    }


}
