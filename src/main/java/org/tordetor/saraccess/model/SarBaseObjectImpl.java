/*
 * Keeps an object's plain and named relations, but never edits them directly when asked to add or
 * remove one. The add and remove methods wrap the request in a ChangeObject, and sendChange
 * publishes it as an update document on the owner's operation. The maps change only when
 * changeRelations later applies a received ChangeObject. An owner must be set with setSarBaseOwner
 * first: without one, sendChange only logs a warning and changeRelations throws.
 */
package org.tordetor.saraccess.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.XmlTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** SarBaseObjectImpl is the base class for most objects in the SAR model
 *
 */
public class SarBaseObjectImpl implements SarBaseObject
{

    /**
     * Plain relations are keyed by the related object's ID alone; the container name sent with a
     * change is not part of the key, so one ID holds at most one entry.
     */
    private Hashtable<String, SarBaseObject> relations = new Hashtable<String, SarBaseObject>();
    /**
     * Named relations are keyed by relation name and are filled and emptied only by
     * changeRelations.
     */
    private Hashtable<String, SarBaseObject> namedRelations = new Hashtable<String, SarBaseObject>();
    private String baseIdentifier;
    private String ID;
    /**
     * Supplies the document builder, bus sending and object lookup; stays null until
     * setSarBaseOwner is called.
     */
    private SarBaseOwner owner = null;
    public static final String FACTTYPE = "RELATION_CHANGE";
    /**
     * These four names mark which relation action a ChangeObject carries, and changeRelations
     * dispatches on them.
     */
    public static final String ADD_REL_FIELD = "add_relation";
    public static final String ADD_NAMED_REL_FIELD = "add_named_relation";
    public static final String REM_REL_FIELD = "remove_relation";
    public static final String REM_NAMED_REL_FIELD = "remove_named_relation";

    public SarBaseOwner getOwner() {
        return owner;
    }

    public void setSarBaseOwner(SarBaseOwner mci) {
        owner = mci;
    }

    /**
     *
     * @param aBaseIdentifier  the className of current object (in some packaged interface etc)
     * @param aID The id that this object has internally in the system
     */
    public SarBaseObjectImpl(String aBaseIdentifier, String aID) {
        this.baseIdentifier = aBaseIdentifier;
        this.ID = aID;
    }

    public String getBaseIdentitifer(){
        return baseIdentifier;
    }

    public String getID(){
        return ID;
    }

    /**
     * Only publishes the request, and relations stays unchanged until the change comes back
     * through changeRelations. Example: container "vessel" with object ID "42" gives toObj
     * {"vessel","42"}.
     */
    public void addRelation(String relContainerName, SarBaseObject aObject) {
        ChangeObject co = new ChangeObject();
        co.setObjID(getID());
        co.setFieldName(ADD_REL_FIELD);
        co.setFactType(-1);
        co.setToObj(new String[] {relContainerName, aObject.getID()});
        co.setFromObj(new String[] {"*"});
        sendChange(co);
    }

    public void addNamedRelation(String relName, SarBaseObject aObject) {
        ChangeObject co = new ChangeObject();
        co.setObjID(getID());
        co.setFieldName(ADD_NAMED_REL_FIELD);
        co.setFactType(-1);
        String[] nameId = new String[] {relName, aObject.getID()};
        co.setToObj(nameId);
        co.setFromObj(new String[] {"*"});
        sendChange(co);
    }

    public void removeRelation(String relContainerName, SarBaseObject aObject) {
        removeRelation(relContainerName, aObject.getID());
    }

    public void removeRelation(String relContainerName, String aObjectID) {
      ChangeObject co = new ChangeObject();
         co.setObjID(getID());
        co.setFieldName(REM_REL_FIELD);
        co.setFactType(-1);
        co.setToObj(new String[] {relContainerName, aObjectID});
        co.setFromObj(new String[] {"*"});
        sendChange(co);
    }

    /**
     * Sends only the name, so changeRelations reads index 0 for this case instead of index 1.
     */
    public void removeNamedRelation(String aRelationName){
      ChangeObject co = new ChangeObject();
        co.setObjID(getID());
        co.setFieldName(REM_NAMED_REL_FIELD);
        co.setFactType(-1);
        co.setToObj(new String[] {aRelationName});
        co.setFromObj(new String[] {"*"});
        sendChange(co);
    }

    private void sendChange(ChangeObject co) {
        if (owner!=null) {
            Document doc=owner.getDocumentBuilder().newDocument();
            org.w3c.dom.Element rt= doc.createElement("update");
            // Stamps the update with the current time as milliseconds since the epoch, written as
            // a decimal string.
            rt.setAttribute("datetime_data", ""+Calendar.getInstance().getTime().getTime());
            rt.appendChild(co.getAsXmlElement(doc));
            doc.appendChild(rt);
            System.out.println(XmlTool.xmlDocToString(doc));
            // Sent as an HRS_UPDATE to "ALL" in the owner's related operation; the value from
            // IDHelper fills the int expire_in_seconds slot of this send signature.
            owner.send(JmsConst.HRS_UPDATE, owner.getIdOfRelatedOperation(),"ALL", doc,IDHelper.getLocationOfOperation(owner.getIdOfRelatedOperation()) );
        } else
            Log.warning("No owner defined for baseobject "+getID());
    }

    /**
     * Applies a received change to the local maps, and a field name matching none of the four
     * constants changes nothing. The owner check comes first because the add cases resolve IDs
     * through owner.getObject.
     */
    public void changeRelations(ChangeObject co) {
        if (owner==null)
            throw new NullPointerException("BaseObject owner not set for "+getClass().getName());
        if (co.getFieldName().equals(REM_REL_FIELD)) {
            if (relations==null) {
                // do nothing
            } else if (co.getToObject()==null) {
               // do nothing
            } else {
                    // Index 1 is the object ID, matching the array built by removeRelation, so
                    // {"vessel","42"} removes key "42".
                    String id = ((String[])co.getToObject())[1];
                    relations.remove(id);
                }

            } else   if (co.getFieldName().equals(REM_NAMED_REL_FIELD)) {
                if (namedRelations==null) {
                    // do nothing
                } else if (co.getToObject()==null) {
                            // do nothing
                } else {
                    String id = ((String[])co.getToObject())[0];
                    namedRelations.remove(id);
                }
            } else if (co.getFieldName().equals(ADD_REL_FIELD)) {
                // adds relation
               if (relations==null) {
                   relations=new Hashtable<String,SarBaseObject>();
               }

               // Any earlier entry under this ID is dropped and the object the owner now returns
               // is stored, so repeated adds replace rather than duplicate.
               String id = ((String[])co.getToObject())[1];
               // remove old object
               relations.remove(id);
               // get from objectgroup indicated by rel container
               SarBaseObject sbo = owner.getObject(id);
               relations.put(id, sbo);
            } else if (co.getFieldName().equals(ADD_NAMED_REL_FIELD)) {
                // adds named relation
               if (namedRelations==null) {
                   namedRelations=new  Hashtable<String,SarBaseObject>();
               }

               // Index 0 is the relation name used as the key, and index 1 is the ID of the object
               // looked up through the owner.
               String[] nameId = (String[])co.getToObject();
               // get from objectgroup indicated by rel container
               SarBaseObject sbo = owner.getObject(nameId[1]);
               namedRelations.remove(nameId[1]);
               namedRelations.put(nameId[0], sbo);

            }
    }

    /**
     * Returns null when no named relation with this name has been applied.
     */
    public SarBaseObject getNamedRelation(String relName){
       return namedRelations.get(relName);
    }

    public String getBaseIdentifier() {
        return baseIdentifier;
    }

    /**
     * Builds a fresh list of the map's values on each call, so editing it leaves the relations
     * untouched; its order follows the Hashtable's iteration.
     */
    public List<SarBaseObject> getRelations() {
        List<SarBaseObject> rels = new ArrayList<SarBaseObject>();
        if (relations!=null)
            rels.addAll(relations.values());
        return rels;
    }

    public org.w3c.dom.Element getAsXmlElement(Document aDoc) {
        return null;
    }

    public String getValueAsString() {
        return "SarBaseObjectImpl";
    }

    /**
     * Equal when both are SarBaseObjectImpl with the same ID, base identifier and relation count,
     * and their relations match pairwise in getRelations order.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SarBaseObjectImpl == false)
            return false;
        SarBaseObjectImpl sboi = (SarBaseObjectImpl)obj;
        if (!ID.equals(sboi.getID()))
            return false;
        if (!baseIdentifier.equals(sboi.getBaseIdentifier()))
            return false;
        if (relations.size()!=sboi.getRelations().size()){
           return false;
        }
        for (int i = 0; i < relations.size(); i++) {
            SarBaseObject lFact = getRelations().get(i);
            SarBaseObject rFact = sboi.getRelations().get(i);
            // if one of them are different, the entire operations differ
            if (lFact.equals(rFact) == false){
                return false;
            }
        }
        // if we arrive here, the operations are not different in any way we easily can detect
        return true;
    }
}
