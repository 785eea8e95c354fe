/*
 * Models one object in an operation as a tree: an ordered list that mixes facts with nested
 * objects of the same class. It is built either from plain values or from an XML object element,
 * whose fact and object children are parsed recursively, and it can be turned back into the same
 * XML shape. Identity and relations are delegated to a wrapped base object, while lookups, sending
 * and document building go through the owning operation and its controller. Those calls
 * dereference the operation, so setOperation must be called before them or a NullPointerException
 * follows. Adding or removing child objects through the base-object methods builds and sends add
 * or delete messages rather than editing the local list.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.Const;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.JmsConst;
import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseObjectImpl;
import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.saraccess.model.SarObject;
import org.tordetor.saraccess.model.SarOperation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both the object and the owner interfaces, so it can sit in another object's list and
 * also answer owner questions for its facts by passing them on to its operation.
 */
public final class SarObjectImpl implements SarObject, SarBaseOwner {

    /**
     * Attribute name that the XML constructor reads and that getAsXmlElement writes back, so the
     * two stay symmetric.
     */
    public static final String ATT_TYPE = "objectType";

    /**
     * Holds the id pair; getID, getBaseIdentitifer and every relation method forward to it, and
     * equals compares it.
     */
    private SarBaseObject baseObject;
    
    final public SarBaseObject getBaseObject() {
        return this.baseObject;
    }
    
    /**
     * Entries are either Fact or nested SarObjectImpl instances; their order is kept in the XML
     * output and matters to equals, and addNameFact inserts at index 0.
     */
    private ArrayList<SarBaseObject> facts = new ArrayList<SarBaseObject>();
    /**
     * Null until setOperation is called; every method that goes through getOperation or
     * getController fails until then.
     */
    private Operation myOperation = null;   
    /**
     * Set only by the value constructor; objects built from XML keep null here.
     */
    private Date creationDate = null;
    private String objectType;
    private String name;    
    /**
     * Stays null when the XML element has no pos attribute, and then no pos attribute is written
     * back.
     */
    private Integer position = null;
    
    public String getName() {
    	return name;
    }
    
    public String getId() {
        return baseObject.getID();
    }
    
    /** Sette tilhørende Operation
     * @param oper Operation objektet som dette objektet tilhører
     */  
    public void setOperation(SarOperation oper) {
        // Only this overload also registers the operation as owner of the base object; an argument
        // whose static type is Operation resolves to the overload taking Operation, which skips
        // that step.
        this.myOperation = (Operation)oper;
        // Kan vi få plugget inn overalt..?
        ((SarBaseObjectImpl)baseObject).setSarBaseOwner(myOperation);                
    }

    
    
    public SarObjectImpl(String aId,String aOrigId,long aCreationTime,String aName,String aObjectType,int aPos) {    
        // aOrigId goes in the first slot, the one the XML constructor fills with the element's
        // bare id attribute.
        this.baseObject = new SarBaseObjectImpl(aOrigId,aId);
        this.creationDate = new Date(aCreationTime);                
        this.objectType = aObjectType;
        this.name = aName;
        // The int is boxed, so position is never null on this path.
        this.position = aPos;
    }
    
    
    /**
     * @param aNode Objekt Nodet det trengs Fakta på. (Objekt noden i <code> &lt;objects&gt; </code> tree strukturen)
     * @param operationID Id av Operasjonen objektet er en del av
     * @param busName Primary boot server navn
     */    
    public SarObjectImpl(org.w3c.dom.Element aNode,String operationID,String busName) {
        try {
            
                // DOM getAttribute returns an empty string for a missing attribute, so objectType,
                // id, pos and name are never null here.
                objectType = aNode.getAttribute(ATT_TYPE);
                NodeList children = aNode.getChildNodes();
	        String id = aNode.getAttribute("id");
    	        String pos = aNode.getAttribute("pos");
    	        // A non-numeric pos throws NumberFormatException, which the catch below turns into
    	        // IllegalArgumentException.
    	        if (pos.length() > 0) this.position = new Integer(pos);
                
    	        name = aNode.getAttribute("name");
    	        
                // Child ids are qualified by the parent path: operation "OP1" and id "3" give
                // "OP1.3", and a nested object "5" under it gets prefix "OP1.3", so its own
                // children are qualified with "OP1.3.5".
                this.baseObject = new SarBaseObjectImpl(id, operationID + "." + id);
                	        
    	        org.w3c.dom.Element lElem = null;
    	        // Only element children count; text and whitespace nodes are skipped, names are
    	        // matched case-insensitively, and elements other than fact or object are ignored.
    	        for(int i=0;i<children.getLength(); i++) {
    	            if ( children.item(i) instanceof org.w3c.dom.Element ) {
    	                lElem = (org.w3c.dom.Element)children.item(i);
    	                if ( lElem.getNodeName().equalsIgnoreCase("fact") ) {
    	                    // leser fakta fra XML  
    	                    // legg til en posisjonsidentifisering på et objekt.
    	                    Fact f = SARparse.createFact(lElem,operationID + "." +id,busName);  
    	                    // Each parsed fact is linked to the bare id attribute, not the
    	                    // qualified one.
    	                    f.setRelatedToNoDistr(id); 

    	                    this.facts.add(f);
    	                } else if ( lElem.getNodeName().equalsIgnoreCase("object") ) {
                                // legges inn i arrayet
				this.facts.add(new SarObjectImpl(lElem,operationID + "." + id,busName));
                            }
    	            }
                }
                // Runs after the children are parsed so that a name fact already present in the
                // XML is found and not duplicated.
                this.addNameFact(busName);
    	        
            } catch(Exception e) {
                Log.printStackTrace(e);
                // Any parsing failure is logged and rethrown unchecked, so no half-built object is
                // returned.
                throw new IllegalArgumentException(e);
            }
            
    }
    
    /**
     * @param aOperation Operasjonen objektet hører til.
     */    
    public void setOperation(Operation aOperation) {
        myOperation = aOperation;
    }
    
    
    public String getValueAsString() {
        return this.toString();
    }
	
    public Object getValueAsObject() {
            // Returns the live list, so changes made by the caller change this object.
            return facts;
    }
    
    
    public Operation getOperation() {
    	return this.myOperation;
    }
    
    public ControllerInterface getController() {
        return this.myOperation.getController();
    }
    
    /**
     * Returnerer alltid samme egenskapsverdi, uansett navn.
     */
    public Object getProperty(String propertyName) {
        return "Fact Collection";
    }
    
    /**
     * Recurses into nested objects; each entry must be a SarFact, cast to Fact, or a
     * SarObjectImpl, since anything else fails the cast in the else branch.
     */
    public Element getAsXmlElement(Document doc) {
        Element objElem = doc.createElement("object");
        objElem.setAttribute("id",getBaseIdentitifer());
        if(this.position != null) {
            objElem.setAttribute("pos",""+this.position);
        }
        if(objectType != null && objectType.length() > 0) {
        	objElem.setAttribute(ATT_TYPE, objectType);
        }    
        if(name != null && name.length() > 0) {
            objElem.setAttribute("name",name);
        }            
        if (facts != null) {               
            for (int i=0;i<facts.size();i++) {
		Element factEl = null;
		if(facts.get(i) instanceof SarFact) {
                    factEl = ((Fact)facts.get(i)).getFactAsXmlElement(doc);                       
		} else {
                	factEl = ((SarObjectImpl)facts.get(i)).getAsXmlElement(doc);
		} 
		objElem.appendChild(factEl);
            }                       
        }
        return objElem;
    }
    
  
    
    public String getIdOfRelatedOperation() {    
        // The operation's item name serves as the id of the related operation in owner checks and
        // outgoing add messages.
        return getOperation().getItemName();
    }

    public String getItemName() {
        // Returns the qualified id, for example "OP1.3", rather than the bare one.
        return getID();
    }

    public SarBaseObject getObject(String aId) {
        return getOperation().getObject(aId);
    }

    public String getBusName() {
        return getOperation().getBusName();
    }

    public void createChangeMessage(String aText, ChangeObject aChange) {
        getOperation().createChangeMessage(aText, aChange);
    }

    public boolean isFinished() {
        return getOperation().isFinished();
    }
    
    
    /**
     * Sletter objektet.
     * @param aComment Grunn for slettingen.
     */
    public void delete(String aComment) {
        // Builds a delete element with the current time in milliseconds and one delete_object
        // child carrying the id and comment, then sends it; the local facts list is left unchanged
        // here.
        Document doc = getController().getDocumentBuilder().newDocument();    
        Element rt = doc.createElement("delete");
        rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
        Element objElem = doc.createElement("delete_object");
        objElem.setAttribute("id",getID());
        objElem.setAttribute("comment",aComment);
        rt.appendChild(objElem);
        doc.appendChild(rt);       
        // The target location is derived from the operation's item name, not from this object's
        // id.
        getController().send(JmsConst.HRS_DELETE,getID(),doc,IDHelper.getLocationOfOperation(getOperation().getItemName()));            
    }
    
    public void removeFact(Fact aFact) {
	// Relies on the fact's equals and removes at most the first matching entry.
	facts.remove(aFact);
    }
    
    public void addFact(Fact aFact) {
    	facts.add(aFact);
    }
	
    public void addFactList(List aFactList) {                
        // Every element is cast to Fact; a non-Fact element throws ClassCastException after the
        // earlier ones have already been added.
        for (int i=0;i<aFactList.size();i++)  {           
            Fact aFact = (Fact)aFactList.get(i);
            facts.add(aFact);            
        }
    }
    
    public void remove() {
        // Each entry is cast to Fact, so this expects a list without nested objects; each fact is
        // dropped from the controller by item name and its bus connection stopped before the list
        // is cleared.
        for(int j=0;j<facts.size();j++) {
            Fact lFact = (Fact)facts.get(j);
            getController().removeObject(lFact.getItemName());
            lFact.stopInfoBusConnection();
        }
        facts.clear();
    }

    
    public boolean hasFactWithLabel(String aLabel) {
        Iterator it = facts.iterator();
	while(it.hasNext()){
            Object lChild = it.next();
            if(!(lChild instanceof Fact)) {
                continue;
            }
            Fact lFact = (Fact)lChild;
            // A fact with a null label throws here; nested objects in the list are skipped.
            if(lFact.getLabel().equals(aLabel)) {
                return true;
            }
        }
	return false;
    }
    
    public void send(int type,String sender ,Document aDoc,int aLocation) {                
        getController().send(type,sender,aDoc,aLocation);                        
    }
    

    public void send(int type,String sender,String recipient,Document aDoc,int aLocation) {
        getController().send(type,sender,recipient,aDoc,aLocation);                        
    }
    
    
    public void send(int type,String sender,String recipient,Document aDoc,int aLocation,boolean logMsg) {
        getController().send(type,sender,recipient,aDoc,aLocation,logMsg);                        
    }
    
    public void send(int type,String sender,Document aDoc,int aLocation,boolean logMsg) {
        getController().send(type,sender,aDoc,aLocation,logMsg);                        
    }
    
    /**
     * For label "Alder", type "person" and comment "feil" the result is "Faktapunkt Alder for
     * objekt person slettet: feil".
     */
    public String factDeleted(Fact aFact, String aComment) {
        removeFact(aFact);
        return "Faktapunkt "+aFact.getLabel()+" for objekt "+this.getObjectType()+" slettet: "+aComment;
    }
    
    public javax.xml.parsers.DocumentBuilder getDocumentBuilder() {
        return getController().getDocumentBuilder();
    }
    
    public void initiateNewOperation(String opName,boolean practice,Fact basedOn,Integer opLoc) {
        getController().initiateNewOperation(opName,practice,basedOn, opLoc);        
    }

    public String getBaseIdentitifer() {
        return baseObject.getBaseIdentitifer();
    }

    public String getID() {
        return baseObject.getID();
    }

    public void addRelation(String relContainerName, SarBaseObject aObject) {
        baseObject.addRelation(relContainerName, aObject);
    }

    public void removeRelation(String relContainerName, SarBaseObject aObject) {
        baseObject.removeRelation(relContainerName, aObject);
    }

    public void removeRelation(String relContainerName, String aObjectUid) {
        baseObject.removeRelation(relContainerName, aObjectUid);
    }

    public void addNamedRelation(String name, SarBaseObject aObject) {
        baseObject.addNamedRelation(name, aObject);
    }

    public void removeNamedRelation(String name) {
        baseObject.removeNamedRelation(name);
    }

    public List<SarBaseObject> getRelations() {
        return baseObject.getRelations();
    }

    public void changeRelations(ChangeObject co) {
        baseObject.changeRelations(co);
    }

    public SarBaseObject getNamedRelation(String relName) {
        return baseObject.getNamedRelation(relName);
    }

    /**
     * Same live list as getValueAsObject.
     */
    public List<SarBaseObject> getObjects() {        
        return facts;
    }

    public void addFact(SarFact aFact) {
        // må klone factumet
        Fact lFact = null;
        try {
            // The clone, not the argument, is stored and relinked, so the caller's fact keeps its
            // own link.
            lFact = (Fact) ((Fact)aFact).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The duplicate test runs against the argument, so it depends on Fact.equals matching the
        // stored clone.
        if(!facts.contains(aFact)) {
            lFact.setRelatedToNoDistr(getBaseIdentitifer());
            facts.add(lFact);
        }
    }

    public void addSarObjectImpl(SarObjectImpl aObject) {
        // Uses equals below, so an object with the same type, base object and children in the same
        // order counts as a duplicate even if it is a different instance.
        if(!facts.contains(aObject)) {
            facts.add(aObject);
        }
    }


    public void removeFact(SarFact aFact) {
//      	 Hva skal vi gjøre?
    }

    public String getObjectType() {        
        return objectType;
    }

    /**
     * Neither branch edits facts directly, and any other type is ignored.
     */
    public void addBaseObject(SarBaseObject aBaseObject) {
        if(aBaseObject instanceof SarFact) {
               this.addSarFact((SarFact)aBaseObject);
        } else if (aBaseObject instanceof SarObject) {
            this.addSarObject((SarObject)aBaseObject);
        }
    }


    public void removeBaseObject(SarBaseObject aBaseObject,String aComment) {
        if(aBaseObject instanceof SarFact) {
            this.removeSarFact((SarFact)aBaseObject, aComment);
        } else if(aBaseObject instanceof SarObject) {
            this.removeSarObject((SarObject)aBaseObject,aComment);
        }
    }

	/**
	 * Serialises the given object inside add_to_op carrying this object's id, and sends it to
	 * recipient "ALL"; a send failure is logged and reported as false, a result addBaseObject
	 * ignores.
	 */
	private boolean addSarObject(SarObject so) {
           Document outDoc = this.getDocumentBuilder().newDocument();
	   Element rt = outDoc.createElement("add");                	   
	    rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTimeInMillis());
           Element op = outDoc.createElement("add_to_op");
           op.setAttribute("id", this.getID());
           op.appendChild(so.getAsXmlElement(outDoc));
           rt.appendChild(op);
           outDoc.appendChild(rt);
           try {
               send(JmsConst.HRS_ADD, getID(), "ALL", outDoc, IDHelper.getLocationOfOperation(this.getID()));
               
               return true;
           } catch (Exception e) {
               Log.warning("Greide ikke å sende melding\n " + e.getMessage());
               return false;
           }        
	}
	
	
	/**
	 * The object must be a SarObjectImpl; removal happens only by the delete message it sends.
	 */
	private void removeSarObject(SarObject so, String aComment) {
            ((SarObjectImpl)so).delete(aComment);            
	}
	/**
	 * Acts only when the fact's owner belongs to the same operation, compared by item name; a fact
	 * from another operation is ignored without notice.
	 */
	private void addSarFact(SarFact so) {
            Fact fo = (Fact)so;
            
            // Må sjekke om operationen dette objektet har svar på ligger:
            if(fo.getOwner().getIdOfRelatedOperation().equals(getIdOfRelatedOperation())) {
                fo.setRelatedToNoDistr(getBaseIdentitifer());
                ((Fact)so).createOut();
            }            
        }

        /**
         * Sletter et faktum hvis det ligger i denne operasjonen.
         * @param aComment Grunn for slettingen.
         */
        private void removeSarFact(SarFact so, String aComment) {
            // Same operation guard as addSarFact; facts owned elsewhere are left untouched.
            Fact fo = (Fact) so;
            if(fo.getOwner().getIdOfRelatedOperation().equals(getIdOfRelatedOperation())) {
                    ((Fact)so).delete(aComment);                    
            }
        }

        public boolean equals(Object obj) {
            if(obj instanceof SarObjectImpl) {
                SarObjectImpl so = (SarObjectImpl) obj;
                // objectType is dereferenced, so this object's type must not be null; name,
                // position and creation date take no part in the comparison.
                if(objectType.equals(so.getObjectType()) && baseObject.equals(so.getBaseObject())) {
                    if(facts.size() == so.getObjects().size()) {
                        // Children are compared pairwise in list order, so the same children in a
                        // different order make the objects unequal.
                        for(int i=0;i<facts.size();i++) {
                            SarBaseObject lFact = facts.get(i);
                            SarBaseObject rFact = so.getObjects().get(i);
                            if(!lFact.equals(rFact)) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
        
        /**
         * Null for objects built from XML.
         */
        public Date getCreationDate() {            
            return creationDate;
        }
        
        private void addNameFact(String busName) {
            // The template is read from Const.FACTS_DIR plus the OBJECTNAME file even when no fact
            // needs to be created.
            Document lNameDoc = FileUtils.getXmlDocFromFile(Const.FACTS_DIR+SpecialFacts.OBJECTNAME+".xml");
            if(!this.hasObjectNameFact()) {
                // The result is cast to FactString, so this template must yield that type; it gets
                // the object's name as default value and position as pos1, which may be null.
                SarFact lFact = SARparse.createFact(lNameDoc.getDocumentElement(),this.getID(),busName);
                ((FactString)lFact).setRelatedToNoDistr(getBaseIdentitifer());
                ((FactString)lFact).setDefaultValue(this.name);
                ((FactString)lFact).setPos1(position);
                // Index 0 makes the name fact the first child in the XML output.
                facts.add(0, lFact);
            }
        }
        
        private boolean hasObjectNameFact() {
            for(SarBaseObject fact:this.facts) {
                // Compares base identifiers case-insensitively and also checks nested objects,
                // since they are in the same list.
                if(fact.getBaseIdentitifer().equalsIgnoreCase(SpecialFacts.OBJECTNAME)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sends the whole tree, children included, as an add message addressed to the related
         * operation, with that operation's id as sender and "ALL" as recipient.
         */
        public void createNewOut() {
            Document doc = getController().getDocumentBuilder().newDocument();
            Element rt = doc.createElement("add");
            rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
            Element objElem = getAsXmlElement(doc);
            Element toObj = doc.createElement("add_to_op");
            toObj.setAttribute("id",getIdOfRelatedOperation());
            toObj.appendChild(objElem);
            rt.appendChild(toObj);
            doc.appendChild(rt);
            send(JmsConst.HRS_ADD,getIdOfRelatedOperation(),"ALL",doc,IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
        }
}
