/*
 * Keeps a fact whose value is an ordered list of strings. The public editing calls (addString,
 * removeStringAt, changeList, setValueEqual) do not touch the local list. They only build an XML
 * update or delete document in changeOut and pass it to the owner's send. The local list changes
 * when newChange applies a received "newItem" or "newList" change, when deleteEl removes a
 * position, or when copyValue merges another list in. getFactAsXmlElement writes the same elements
 * as list_el children under list_fact.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for creating List fact.
 */
public final class FactList extends Fact {
    
    /*
     * Properties
     */

    private java.util.List myElementList = new ArrayList();

    /**
     * standard constructor
     * @param aBusName
     * @param aItemName
     * @param aPos1
     * @param aPos2
     * @param aLabel
     * @param aCompulsory
     * @param aRelation
     * @param aEdit
     * @param aOrigId
     * @param aList
     */
    public FactList(String aBusName, String aItemName, int aPos1, int aPos2, String aLabel, boolean aCompulsory,
            String aRelation, boolean aEdit, String aOrigId, int aVersion, java.util.List aList) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory, aRelation, aEdit, aOrigId, aVersion);
        // The given list is copied into a new ArrayList, so later edits to the caller's list do
        // not reach this fact; a null aList throws from the ArrayList constructor.
        myElementList = new ArrayList(aList);
    }

    /**
     * Add new string to list
     * 
     * @param aValue string to be added
     */
    public void addString(String aValue) {
        // Sends a "newItem" update carrying aValue; the element is only appended when the change
        // comes back through newChange.
        changeOut(aValue, LAST_ADD);
    }

    /**
     * Remove string from list at specific position
     * 
     * @param aPos position for item to be removed
     */
    public void removeStringAt(int aPos) {
        // Boxes the position so changeOut can build a delete message; the local list is not
        // changed here.
        changeOut(new Integer(aPos), LAST_DELETE);
    }

    /**
     * Change list all at once
     * 
     * @param aList new list
     * @param aTime Time that change happend as reported by user
     * @param aComment free text, eg user reason for change
     */
    public void changeList(java.util.List aList, long aTime, String aComment) {
        // The Tripple bundles the new list, the user-given time and the comment, which changeOut
        // unpacks into the "to" list and the given_time and comment attributes.
        changeOut(new Tripple(aList, new Long(aTime), aComment), LAST_ADDLIST);
    }

    /** {@inheritDoc} */
    public Object getValue() {
        // Returns the live internal list, not a copy, so callers that modify it change this fact
        // directly.
        return myElementList;
    }

    /** {@inheritDoc} */
    public String toString() {
        // Every element must be a String or the cast throws; ["a","b"] gives "a, b" and an empty
        // list gives "".
        StringBuffer lStr = new StringBuffer();
        Iterator lIt = myElementList.iterator();
        while (lIt.hasNext()) {
            lStr.append((String)lIt.next());
            if (lIt.hasNext()) {
                lStr.append(", ");
            }
        }
        return lStr.toString();
    }

    /**
     * Creates a HTML string representation of the list.
     * 
     * @return list as HTML
     */
    public String HTML() {
        // Puts each element in its own table row, in list order.
        StringBuffer lStr = new StringBuffer("<table>");
        Iterator lIt = myElementList.iterator();
        while (lIt.hasNext()) {
            lStr.append("<tr><td>" + (String)lIt.next() + "</td></tr>");
        }
        lStr.append("</table>");
        return lStr.toString();
    }

    /** {@inheritDoc} */
    public String getValueAsString() {
        return toString();
    }

    /**
     * {@inheritDoc}
     */
    public void newChange(ChangeObject changeObj) {
        // Only the field names "newItem" and "newList" are handled; "newItem" appends one string,
        // and "newList" replaces the whole list reference and notifies with a null item.
        String mesString = "";
        if (changeObj.getFieldName().equals("newItem")) {
            myElementList.add(changeObj.getNewString());
            notifyAdd(changeObj.getNewString(), myElementList);
            mesString = " nytt element " + changeObj.getNewString();
        } else if (changeObj.getFieldName().equals("newList")) {
            myElementList = changeObj.getNewList();
            notifyAdd(null, myElementList);
            mesString = " nye elementer";
        }
    }

    /**
     * {@inheritDoc}
     */
    String createChangeString(ChangeObject changeObj) {
        // For a "newItem" change of "x" on a fact labelled "L" this gives "L  nytt element x",
        // with two spaces, because both the joiner and msg add one; an unknown field gives "L "
        // plus an empty message.
        String msg = "";
        if (changeObj.getFieldName().equals("newItem")) {
            msg = " nytt element " + changeObj.getNewString();
        } else if (changeObj.getFieldName().equals("newList")) {
            msg = " nye elementer";
        }
        return getLabel() + " " + msg;
    }

    /**
     * Delete element from list
     * 
     * @param aPos position to be deleted
     */
    public void deleteEl(int aPos) {
        // Listeners are told before removal, so the list they receive still holds the element at
        // aPos; remove(int) takes an index and throws if aPos is out of range.
        this.dataItemDeleted(new Integer(aPos), myElementList);
        myElementList.remove(aPos);
    }

    /**
     * {@inheritDoc}
     */
    public void createOut() {
        changeOut(null, LAST_CREATE);
    }

    /**
     * {@inheritDoc}
     */
    void changeOut(Object aObject, int last_action) {
        // The document comes from the owner's builder, so a fact without an owner fails here
        // before any hasOwner check below.
        Document doc = getOwner().getDocumentBuilder().newDocument();
        Element rt, objElem, eFrom, eTo, lElem;
        if (doc != null) {
            switch (last_action) {
            case LAST_CREATE:
                createNewOut(doc);
                break;
            case LAST_ADD:
                // The add message uses fieldType "4" and field "newItem", which newChange and
                // createChangeString match on when the update is applied.
                rt = doc.createElement("update");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());
                objElem = doc.createElement("update_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", this.getOrigId());
                objElem.setAttribute("fact_type", "" + getIntType());
                objElem.setAttribute("fieldType", "4");                
                objElem.setAttribute("field", "newItem");
                eFrom = doc.createElement("string_data");
                // "from" holds the second-to-last current element, or an empty string when the
                // list has fewer than two elements.
                eFrom.setAttribute("string_val", myElementList.size() < 2 ? "" : (String)myElementList.get(myElementList.size() - 2));
                eTo = doc.createElement("string_data");
                eTo.setAttribute("string_val", (String)aObject);
                objElem.appendChild(eFrom);
                objElem.appendChild(eTo);
                rt.appendChild(objElem);
                doc.appendChild(rt);
                if (this.hasOwner())
                    getOwner().send(JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                break;
            case LAST_ADDLIST:
                rt = doc.createElement("update");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());
                objElem = doc.createElement("update_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", this.getOrigId());
                objElem.setAttribute("fact_type", "" + getIntType());
                objElem.setAttribute("fieldType", "4");                
                objElem.setAttribute("field", "newList");
                // The "from" list_data records the current local elements, so the message carries
                // both the old and the new list.
                eFrom = doc.createElement("list_data");
                if (myElementList != null) {
                    for (int i = 0; i < myElementList.size(); i++) {
                        lElem = doc.createElement("list_el");
                        lElem.appendChild(doc.createTextNode((String)myElementList.get(i)));
                        eFrom.appendChild(lElem);
                    }
                }
                java.util.List lList;
                eTo = doc.createElement("list_data");
                // Calls from changeList pass a Tripple and add given_time and comment;
                // setValueEqual passes a bare list, so those attributes are then left out.
                if (aObject instanceof Tripple) {
                    lList = (java.util.List)((Tripple)aObject).getFirst();
                    Long lTime = (Long)((Tripple)aObject).getSecond();
                    String comment = (String)((Tripple)aObject).getThird();
                    objElem.setAttribute("given_time", lTime.toString());
                    objElem.setAttribute("comment", comment);
                } else {
                    lList = (java.util.List)aObject;
                }
                
                if (lList != null) {
                    for (int i = 0; i < lList.size(); i++) {
                        lElem = doc.createElement("list_el");
                        lElem.appendChild(doc.createTextNode((String)lList.get(i)));
                        eTo.appendChild(lElem);
                    }
                }
                objElem.appendChild(eFrom);
                objElem.appendChild(eTo);
                rt.appendChild(objElem);
                doc.appendChild(rt);
                if (this.hasOwner())
                    getOwner().send(JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                break;
            case LAST_DELETE:
                // Delete messages use type JmsConst.HRS_DELETE and carry only the position as the field, with no
                // origId or old value.
                rt = doc.createElement("delete");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());
                objElem = doc.createElement("delete_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("field", "" + (Integer)aObject);
                rt.appendChild(objElem);
                doc.appendChild(rt);
                if (this.hasOwner())
                    getOwner().send(JmsConst.HRS_DELETE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public Element getFactAsXmlElement(Document aDoc) {
        // Each element becomes a text node in its own list_el, in list order, so a reader can
        // rebuild the list from list_fact.
        Element factElem = super.getBasisAsXmlElement(aDoc);
        Element lNode = factElem.getOwnerDocument().createElement("list_fact");
        Element lElem;
        if (myElementList != null) {
            for (int i = 0; i < myElementList.size(); i++) {
                lElem = factElem.getOwnerDocument().createElement("list_el");
                lElem.appendChild(factElem.getOwnerDocument().createTextNode((String)myElementList.get(i)));
                lNode.appendChild(lElem);
            }
        }
        factElem.appendChild(lNode);
        return factElem;
    }

    /** {@inheritDoc} */
    public boolean copyAdm(Fact aFact) {
        // Administrative data and values are copied only from another FactList; any other fact
        // type is left alone and false is returned.
        if (aFact instanceof FactList) {
            super.copyAdm(aFact);
            copyValue(aFact);
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    public void copyValue(Fact aFact) {
        // Merges rather than replaces: each string of the other list is appended only if it is not
        // already present, in that list's order. For [a,b] merged with [b,c,c] the result is
        // [a,b,c], because the first c is already added when the second one is checked. A fact
        // that is not a FactList causes a ClassCastException, which is only logged.
        try {
            FactList lList = (FactList)aFact;
            java.util.List elem = (java.util.List)lList.getValue();
            for (int i = 0; i < elem.size(); i++) {
                String lString = (String)elem.get(i);
                boolean found = false;
                int counter = 0;
                // Linear search of the current list, so a merge costs about the product of the two
                // list sizes.
                while (!found && counter < myElementList.size()) {
                    if (lString.equals((String)myElementList.get(counter))) {
                        found = true;
                    } else {
                        counter++;
                    }
                }
                if (!found) {
                    myElementList.add(lString);
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /** {@inheritDoc} */
    public void setValueEqual(Fact aFact) {
        // Sends the other fact's list as a plain list, so the local value only changes once the
        // "newList" update is applied.
        try {
            FactList lList = (FactList)aFact;
            changeOut(lList.getValue(), LAST_ADDLIST);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FactList factList = (FactList) o;

        // Equality needs equal lists, equal getID and equal origin IDs; the label is not compared.
        if (myElementList != null ? !myElementList.equals(factList.myElementList) : factList.myElementList != null) return false;
        if (!this.getID().equals(factList.getID())) return false;
        if(!getOrigId().equals(factList.getOrigId())) return false;

        if(myElementList != null){
            if(factList.myElementList == null || myElementList.size() != factList.myElementList.size()){
                return false;
            }
            for(int i = 0; i < myElementList.size(); i++){
                if(!myElementList.get(i).equals(factList.myElementList.get(i))){
                    return false;
                }
            }
        }else{
            if(factList.myElementList != null) return false;
        }

        return true;
    }

    /**
     * Builds on the superclass hash and folds in the list hash with the usual 31 multiplier.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (myElementList != null ? myElementList.hashCode() : 0);
        return result;
    }

    /** {@inheritDoc} */
    public String getType() {
        return "Liste";
    }

    /** {@inheritDoc} */
    public int getIntType() {
        return FACTTYPE_LIST;
    }

    public void createRandomChange() {
        // val is 0, 1 or 2, so about two out of three calls add a timestamp string and the rest
        // ask to delete position 0 when the list is not empty.
        int val = (int)(3 * Math.random());
        if (val < 2) {
            addString("" + System.currentTimeMillis());
        } else {
            if (myElementList.size() > 0)
                removeStringAt(0);
        }
    }

    /** {@inheritDoc} */
    public boolean isValid(Object aValue) {
        return true;
    }

    /** {@inheritDoc} */
    public void   setFactValue(Object value){}
}
