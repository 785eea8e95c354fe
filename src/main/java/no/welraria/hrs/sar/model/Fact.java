/*
 * Fact is the abstract base for one named item of an operation: it keeps the shared administrative
 * state (positions, label, compulsory and editable flags, relation, version, original id) and
 * leaves the value, its type codes and its XML form to subclasses. Owner and relation handling are
 * all forwarded to an embedded SarBaseObjectImpl. Outgoing add, delete and change messages go
 * through that owner. Both the XML constructor and copyAdm(Element) read the same attributes that
 * getBasisAsXmlElement writes, so they can rebuild the administrative state from that element.
 * Incoming changes pass through change(), which applies only changes that are newer by given time.
 */
package no.welraria.hrs.sar.model;

import java.util.Calendar;
import java.util.List;

import javax.infobus.InvalidDataException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.Changeable;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.jms.JmsConst;
import no.welraria.tools.GetAsXmlElementInterface;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.XmlTool;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseObjectImpl;
import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.tools.BinSearchInterface;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract public class Fact   extends InfobusProducer
        implements Changeable, Comparable, GetAsXmlElementInterface, SarBaseObject, SarFact, Cloneable {

    /**
     * Created by both constructors from the original id and the item name; every owner and
     * relation method of this class forwards to it.
     */
    SarBaseObjectImpl baseObject;

    /**
     * Set by setChanged and by change() when a newer change is applied. prepareForClose and
     * getBasisAsXmlElement read it, and it is public so callers can also write it directly.
     */
    public boolean factChanged = false;

    private int version = 0;
    private int last_action;
    /**
     * Set through setMainFact and cleared again by deleted().
     */
    private Fact mainFact = null;
    private int pos1;

    private int pos2;

    private String label;

    private boolean compulsory;

    public static final String ATT_STYLE = "style";
    public static final String ATT_NAME = "name";
    public static final String ATT_TYPE = "type";
    public static final String ATT_SPEED = "speed";
    public static final String ATT_ATTACH = "attached_to";

    private String relatedTo;

    private boolean editable;

    private String origId;

    /**
     * Local time of the last applied change. The separate given time below is the one change()
     * orders changes by.
     */
    private long lastChangeTime;
    private long lastGivenChangeTime;


    private String lastChangeComment;
    private String parentId; // Om faktaen tilhører en liste eller en gruppe


    /**
     * Action codes; getLastAction returns one of these as an int.
     */
    public static final int LAST_CREATE = 0;
    public static final int LAST_CHANGE = 1;
    public static final int LAST_ADD = 2;
    public static final int LAST_SELECTED = 3;
    public static final int LAST_DELETE = 4;
    public static final int LAST_ADDLIST = 5;
    public static final int LAST_NEWOPTYPE = 6;
    public static final int LAST_PREPAREFORCLOSE = 7;
    public static final int LAST_ATTACH = 8;


    /**
     * Type codes a subclass returns from getIntType; delete sends the code as the type attribute.
     */
    public static final int FACTTYPE_RELATION = -1;
    public static final int FACTTYPE_NUMERIC = 0;
    public static final int FACTTYPE_DATETIME = 1;
    public static final int FACTTYPE_STRING = 2;
    public static final int FACTTYPE_COMBO = 3;
    public static final int FACTTYPE_LIST = 4;
    public static final int FACTTYPE_LOCATION = 5;
    public static final int FACTTYPE_AREA = 6;
    public static final int FACTTYPE_TEXT = 7;
    public static final int FACTTYPE_TRACK = 8;
    public static final int FACTTYPE_MARINECALL = 9;
    public static final int FACTTYPE_DISTRING = 10;
    public static final int FACTTYPE_DISTRULER = 11;
    public static final int FACTTYPE_DISTMULTIRING = 12;

    public static final int FACTTYPE_UNDEFINED = 99;


    /**
     * Sets the relation exactly as setRelTo does; no message is built or sent.
     */
    public void setRelatedToNoDistr(String aId) {
        relatedTo = aId;
    }

    /**
     * The item name becomes both the bus item name and the base object's name, paired with
     * aOrigId. A new fact starts unchanged.
     */
    public Fact(String aBusName, String aItemName, int aPos1, int aPos2, String aLabel,
                boolean aCompulsory, String aRelation,
                boolean aEdit, String aOrigId, int aVersion) {
        super(aBusName, aItemName);
        this.baseObject = new SarBaseObjectImpl(aOrigId, aItemName);
        pos1 = aPos1;
        pos2 = aPos2;
        label = aLabel;
        compulsory = aCompulsory;
        relatedTo = aRelation;
        editable = aEdit;
        origId = aOrigId;
        factChanged = false;
        version = aVersion;


    }

    //Element from xmlfile
    public Fact(String aBusName, String aOwnerId, Element aElem) {
        super(aBusName,
                (aOwnerId != null && aOwnerId.length() > 0) ?
                aOwnerId + "." + aElem.getAttribute("id") :
                aElem.getAttribute("id"));
        origId = aElem.getAttribute("id");
        pos1 = Integer.parseInt(aElem.getAttribute("pos1"));
        pos2 = Integer.parseInt(aElem.getAttribute("pos2"));
        label = aElem.getAttribute("label");
        compulsory = aElem.getAttribute("comp").equals("y");
        editable = aElem.getAttribute("edit").equals("y");
        relatedTo = aElem.getAttribute("relTo");
        version = 0;
        if (!aElem.getAttribute("version").equals(""))
            version = Integer.parseInt(aElem.getAttribute("version"));
        // Built after super() because it needs the item name the superclass now holds.
        this.baseObject = new SarBaseObjectImpl(origId, this.getItemName());
        
    }


    /**
     * Object.clone copies fields shallowly, so a clone shares this fact's baseObject and with it
     * the owner and relations.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setPos1(int aPos1) {
        pos1 = aPos1;
    }

    public void setPos2(int aPos2) {
        pos2 = aPos2;
    }

    public void setRelTo(String aId) {
        relatedTo = aId;
    }

    public void setChanged() {
        factChanged = true;
    }


    abstract public void setValueEqual(Fact aFact);


    public void setOrigIdADM(String aOrigId) {
        origId = aOrigId;
    }


    /**
     * At this level nothing is stored; the call only notifies the bus listeners.
     */
    public void setValue(Object aValue)
            throws InvalidDataException {

        notifyListeners();
    }


    public boolean isFactChanged() {
        return factChanged;
    }

    public long getLastChange() {
        return lastChangeTime;
    }

    public String getLastChangeComment() {
        return lastChangeComment;
    }

    public long getLastGivenChangeTime() {
        return lastGivenChangeTime;
    }

    public boolean isOperationType() {
        return false;
    }

    public boolean isPhase() {
        return false;
    }


    public String getLabel() {
        return label;
    }

    public String getRelation() {
        return relatedTo;
    }

    /**
     * Returns the "y"/"n" form that the XML constructor and copyAdm parse back.
     */
    public String getEdit() {
        if (editable)
            return "y";
        else return "n";
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * A fact without an owner counts as finished.
     */
    public boolean isFinished() {
        return getOwner() == null || getOwner().isFinished();
    }

    public int getPos1() {
        return pos1;
    }

    public int getPos2() {
        return pos2;
    }

    public String getOrigId() {
        return origId;
    }

    abstract public String getValueAsString();

    abstract public Object getValue();

    /**
     * Returns the fact itself, not its value; getValue gives the value.
     */
    public Object getValueAsObject() {
        return this;
    }

    public Object getProperty(String aProperty) {
        return "Fact";
    }

    public Element getAsXmlElement(Document aDoc) {
        return getFactAsXmlElement(aDoc);
    }

    public abstract Element getFactAsXmlElement(Document aDoc);

    /**
     * With a null document a fresh one is created, and null is returned only if no parser could be
     * built. Only the label passes through XmlTool.filter; the other attributes are written as
     * they are. The changed attribute appears only after a change, so an unchanged fact gives an
     * element without it.
     */
    public Element getBasisAsXmlElement(Document aDoc) {

        if (aDoc == null) {
            DocumentBuilder parser = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                parser = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                Log.warning("Greide ikke lage dokumentbuilder");
            }
            if (parser != null)
                aDoc = parser.newDocument();
        }
        if (aDoc != null) {
            Element factEl = aDoc.createElement("fact");
            factEl.setAttribute("id", getOrigId());
            factEl.setAttribute("label", XmlTool.filter(getLabel()));
            factEl.setAttribute("pos1", "" + getPos1());
            factEl.setAttribute("pos2", "" + getPos2());
            factEl.setAttribute("comp", getCompAsString());
            factEl.setAttribute("relTo", getRelation());
            factEl.setAttribute("edit", getEdit());
            factEl.setAttribute("version", "" + version);
            if (isFactChanged())
                factEl.setAttribute("changed", "true");
            return factEl;
        }
        return null;
    }


    /**
     * Builds this fact's full element and then overwrites pos1, pos2, comp, relTo and edit with
     * the values in aElem. The id, label and version stay as this fact has them.
     */
    public Element getFactAsXmlElement(Element aElem, Document owner) {
        Element old = getFactAsXmlElement(owner);
        old.setAttribute("pos1", aElem.getAttribute("pos1"));
        old.setAttribute("pos2", aElem.getAttribute("pos2"));
        old.setAttribute("comp", aElem.getAttribute("comp"));
        old.setAttribute("relTo", aElem.getAttribute("relTo"));
        old.setAttribute("edit", aElem.getAttribute("edit"));
        return old;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public int getLastAction() {
        return last_action;
    }

    public String getCompAsString() {
        if (isCompulsory())
            return "y";
        else return "n";
    }

    abstract public String getType();

    abstract public int getIntType();

    public int getVersion() {
        return version;
    }


    /**
     * Builds a delete element holding a delete_object with id, comment and type, and sends it as
     * HRS_DELETE under the item name. A fact whose item name equals its origId goes to the local
     * location from the property sara.local.location, which must parse as an int. Any other fact
     * goes to the location derived from its related operation id. The method needs an owner, and
     * nothing is sent if no document builder can be made.
     */
    public void delete(String aComment) {

        DocumentBuilder parser = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.warning("Greide ikke lage dokumentbuilder");
        }
        if (parser != null) {
            Document doc = parser.newDocument();

            Element rt = doc.createElement("delete");
            rt.setAttribute("datetime_data", "" + java.util.Calendar.getInstance().getTime().getTime());

            Element objElem = doc.createElement("delete_object");
            objElem.setAttribute("id", getItemName());
            objElem.setAttribute("comment", aComment);
            objElem.setAttribute("type", Integer.toString(getIntType()));
            rt.appendChild(objElem);
            doc.appendChild(rt);

            int location = (getItemName().equalsIgnoreCase(getOrigId())) ?
                    Integer.parseInt(Props.getProperty("sara.local.location")) :
                    IDHelper.getLocationOfOperation(getIdOfRelatedOperation());
            getOwner().send(JmsConst.HRS_DELETE, getItemName(), doc, location);
        }
    }


    public boolean hasOwner() {
        return getOwner() != null;
    }

    /**
     * Only a change with a strictly greater given time updates the change state and reaches
     * newChange. With a last given time of 100, changes given at 90 or 100 leave the fact
     * untouched. The change message is created in every case, whether or not the change was
     * applied.
     */
    public final void change(ChangeObject changeObj) {
        if (lastGivenChangeTime < changeObj.getGivenTime()) {
            factChanged = true;
            lastChangeTime = changeObj.getTime();
            lastGivenChangeTime = changeObj.getGivenTime();
            lastChangeComment = changeObj.getComment();
            newChange(changeObj);
        }
        createChangeMessage(createChangeString(changeObj), changeObj);
    }

    abstract String createChangeString(ChangeObject aChangeObj);

    abstract void newChange(ChangeObject aChangeObj);

    /**
     * Compares item names with the other object's getID; an argument that is not a
     * BinSearchInterface throws ClassCastException at the cast.
     */
    public int compareTo(Object o) throws ClassCastException {
        BinSearchInterface bi = null;

        bi = (BinSearchInterface) o;

        return this.getItemName().compareTo(bi.getID());
    }


    abstract public void copyValue(Fact aFact);

    /**
     * Copies every administrative field except label and origId, and always returns true.
     */
    public boolean copyAdm(Fact aFact) {
        pos1 = aFact.getPos1();
        pos2 = aFact.getPos2();
        relatedTo = aFact.getRelation();
        compulsory = aFact.isCompulsory();
        editable = aFact.isEditable();
        version = aFact.getVersion();
        return true;
    }


    /**
     * Uses the same parsing rules as the XML constructor, with the same NumberFormatException on
     * missing positions. The label is not read.
     */
    public boolean copyAdm(Element aNode) {
        pos1 = Integer.parseInt(aNode.getAttribute("pos1"));
        pos2 = Integer.parseInt(aNode.getAttribute("pos2"));
        compulsory = aNode.getAttribute("comp").equals("y");
        editable = aNode.getAttribute("edit").equals("y");
        relatedTo = aNode.getAttribute("relTo");
        version = 0;
        if (!aNode.getAttribute("version").equals(""))
            version = Integer.parseInt(aNode.getAttribute("version"));
        return true;
    }

    abstract public boolean equals(Object aValue);

    /**
     * Exceptions from start are logged under the label and not rethrown, so the caller can't see a
     * failed connection.
     */
    public void startInfoBusConnection() {
        try {
            this.start();
        } catch (Exception e) {
            Log.printStackTrace(label, e);

        }
    }

    public void stopInfoBusConnection() {
        this.stop();
    }

    public abstract void createOut();

    public void toScreen() {
        Log.println("*************************");
        Log.println("Id=" + getID());
        Log.println("Label=" + label);
        if (getOwner() != null)
            Log.println("MyOperationID");
        Log.println("OrigId=" + origId);
        Log.println("Pos1" + pos1);
        Log.println("Pos2" + pos2);
        Log.println("RelTo" + relatedTo);
        Log.println("Compulsory" + compulsory);
        Log.println("*************************");

    }

    public String toString() {
        return label;
    }

    public String toHTML() {
        return this.toString();
    }

    public String toHTML(String part) {
        return toHTML();
    }

    public void deleteEl(int aPos) {
    }


    /**
     * Returns the label of a compulsory fact that was never changed and null otherwise, so a
     * caller can list the compulsory fields still unfilled before closing.
     */
    public String prepareForClose() {
        if (isCompulsory() && !factChanged) {
            return label;
        } else return null;
    }


    /**
     * Replaces only the two flags; no message is sent.
     */
    public void updAdmRel(boolean edit, boolean comp) {
        compulsory = comp;
        editable = edit;
    }


    public void setOwner(SarBaseOwner aOwner) {
        this.baseObject.setSarBaseOwner(aOwner);
    }

    protected Object getInternalValue() {
        return this;
    }

    /**
     * Returns "" rather than null when there is no owner; getIdOfRelatedOperation below does the
     * same.
     */
    public String getIdOfOwner() {
        if (getOwner() != null) {
            return getOwner().getItemName();
        } else return "";
    }

    public String getIdOfRelatedOperation() {
        if (getOwner() != null) {
            return getOwner().getIdOfRelatedOperation();
        } else return "";
    }

    /**
     * Stops the bus connection and drops the main fact before reporting to the owner, whose answer
     * is returned. The method needs an owner.
     */
    public String deleted(String aComment) {
        stop();
        mainFact = null;
        return getOwner().factDeleted(this, aComment);
    }

    /**
     * Needs an owner; change() calls this every time.
     */
    protected void createChangeMessage(String aText, ChangeObject co) {
        getOwner().createChangeMessage(aText, co);
    }


    /**
     * The root add element is appended to doc, and a DOM document accepts only one root element,
     * so doc must have none yet. A fact whose item name equals its origId is wrapped in add_to_op
     * carrying the operation id; any other fact goes directly under add. Without an owner the
     * document is built but never sent.
     */
    protected void createNewOut(Document doc) {

        Element rt = doc.createElement("add");
        rt.setAttribute("datetime_data", "" + java.util.Calendar.getInstance().getTime().getTime());

        Element factElem = getFactAsXmlElement(doc);

        if (getItemName().equalsIgnoreCase(getOrigId())) {
            Element toObj = doc.createElement("add_to_op");
            toObj.setAttribute("id", getIdOfRelatedOperation());
            toObj.appendChild(factElem);
            rt.appendChild(toObj);
        } else {
            rt.appendChild(factElem);
        }
        doc.appendChild(rt);


        if (getOwner() != null) {
            getOwner().send(JmsConst.HRS_ADD,
                    getIdOfRelatedOperation(),
                    "ALL",
                    doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
        }

    }

    public SarBaseOwner getOwner() {
        return this.baseObject.getOwner();
    }

    abstract void changeOut(Object aValue, int aKind);

    public void createRandomChange() {
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentID(String aParentId) {
        parentId = aParentId;
    }

    public void setEditable(boolean isEditable) {
        editable = isEditable;
    }

    public void setMainFact(Fact aMainFact) {
        mainFact = aMainFact;
    }

    public Fact getMainFact() {
        return mainFact;
    }

    public abstract boolean isValid(Object aValue);

    abstract public void setFactValue(Object aValue);

    /**
     * Locks on this fact, so two synchronized calls on the same fact run one at a time.
     */
    public synchronized void syncSetFactValue(Object value) {
        setFactValue(value);
    }


    public String getBaseIdentitifer() {
        return this.baseObject.getBaseIdentitifer();
    }

    /**
     * The item name is the identity used by compareTo and getID.
     */
    public String getID() {
        return getItemName();
    }

    public void addRelation(String relContainerName, SarBaseObject aObject) {
        this.baseObject.addRelation(relContainerName, aObject);
    }

    public void removeRelation(String relContainerName, SarBaseObject aObject) {
        this.baseObject.removeRelation(relContainerName, aObject);
    }

    public void removeRelation(String relContainerName, String aObjectUid) {
        this.baseObject.removeRelation(relContainerName, aObjectUid);
    }

    public void addNamedRelation(String name, SarBaseObject aObject) {
        this.baseObject.addNamedRelation(name, aObject);
    }

    public void removeNamedRelation(String name) {
        this.baseObject.removeNamedRelation(name);
    }

    public List<SarBaseObject> getRelations() {
        return this.baseObject.getRelations();
    }

    public void changeRelations(ChangeObject co) {
        this.baseObject.changeRelations(co);
    }

    public SarBaseObject getNamedRelation(String relName) {
        return this.baseObject.getNamedRelation(relName);
    }

    public void setLabel(String aLabel) {
        label = aLabel;
    }

    /**
     * Mixes the administrative fields with the usual factor 31. The value, item name, parent and
     * change state don't enter the hash. Setters and copyAdm change the result, so a fact whose
     * fields change while it sits in a hash-based collection may no longer be found there.
     */
    @Override
    public int hashCode() {
        int result = version;
        result = 31 * result + pos1;
        result = 31 * result + pos2;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (compulsory ? 1 : 0);
        result = 31 * result + (relatedTo != null ? relatedTo.hashCode() : 0);
        result = 31 * result + (editable ? 1 : 0);
        result = 31 * result + (origId != null ? origId.hashCode() : 0);
        return result;
    }
}
