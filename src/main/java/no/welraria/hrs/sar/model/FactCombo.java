/*
 * Keeps a choice fact: a list of strings plus the index of the selected one, where -1 means
 * nothing is selected. The public setters addString and setSelectedValue(int...) do not touch the
 * local list or index; they pass the request to changeOut, which builds an XML "update" document
 * and sends it through the owner. Incoming changes arrive through newChange, which appends to the
 * list or moves the selection and then notifies listeners. The state can also be written out as a
 * "combo_fact" XML element, and copied from or compared with another FactCombo.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarFactCombo;
import org.w3c.dom.Element;

public class FactCombo extends Fact implements SarFactCombo {
    /**
     * Index into choiceList, or -1 for no selection. Whenever it is not -1, getSelectedValue
     * expects it to lie inside the list. It is package-visible, and FactComboOpType changes it
     * directly.
     */
    int selectedIndex;
    private List choiceList = new ArrayList();


    /**
     * Time of the last change applied by newChange. It stays Long.MIN_VALUE until a change
     * arrives, and it is part of both equals and hashCode.
     */
    private long lastChange=Long.MIN_VALUE;

    public FactCombo(String aBusName,String aItemName,int aPos1,int aPos2,String aLabel,boolean aCompulsory,
                      String aRelation,boolean aEdit,String aOrigId, int aVersion,List aList,
                      int aSelectedItem)
    {
        super(aBusName,aItemName,aPos1,aPos2,aLabel,aCompulsory,aRelation,aEdit,aOrigId,aVersion);
        // The caller's list is copied, so later changes to aList do not reach this fact.
        choiceList=new ArrayList(aList);
        // An empty list forces -1 whatever aSelectedItem is. Otherwise aSelectedItem is kept
        // without a range check, e.g. a list of 3 with aSelectedItem 5 stores 5.
        selectedIndex=choiceList.size()<=0?-1:aSelectedItem;
    }

    /**
     * Only sends a "newItem" message; choiceList itself grows in newChange, not here.
     */
    public void addString(String aValue){
        changeOut(aValue,LAST_ADD);
    }

    public int getSelectedIndex(){return selectedIndex;}

    public String getSelectedValue(){
        // Returns "" both for no selection and for an empty list, so callers cannot tell these
        // apart from an entry that is itself "".
        if(selectedIndex==-1 || choiceList.size()<=0){
            return "";
        }else{
            return (String)choiceList.get(selectedIndex);
        }
    }

    public String[] getItems() {

        // Returns a new array, so changing it does not alter choiceList.
        return (String[]) choiceList.toArray(new String[choiceList.size()]);
    }

    public void setSelectedValue(String aValue){
        // indexOf uses equals and returns the first match, so with duplicate entries the first one
        // is selected. An unknown value leaves both the selection and the listeners untouched.
        int aPos=choiceList.indexOf(aValue);
        if(aPos>=0) setSelectedIndex(aPos);
    }

    public Object getValue(){
        return getSelectedValue();
    }

    /**
     * Returns the internal list itself, which is also what copyValue and equals read from the
     * other fact. Changes made through it alter this fact without any notification.
     */
    public List getChoiceList(){
        return choiceList;
    }

    /**
     * Stores the given list by reference without copying it. The index is reset to -1 when the
     * list is null, empty or too short for it, e.g. index 3 with a new list of size 3. Otherwise
     * the old index is kept and now points into the new list. Listeners are not notified.
     */
    public void setList(List aList){
        choiceList = aList;
        if(choiceList==null||choiceList.size()<=0||selectedIndex>=choiceList.size()){
            selectedIndex=-1;
        }
    }

    public String toHTML(){
        return toString();
    }

    public String toString(){
        return getSelectedValue();
    }

    /**
     * Sends a "selected" message and leaves selectedIndex as it is; the index changes locally in
     * newChange.
     */
    public void setSelectedValue(int aSelection){
        changeOut(new Integer(aSelection),LAST_SELECTED);
    }


    /**
     * The Tripple also carries the given time and comment, which changeOut writes as the
     * given_time and comment attributes.
     */
    public void setSelectedValue(int aSelection, long aTime, String aComment) {
        changeOut(new Tripple(new Integer(aSelection),new Long(aTime), aComment), LAST_SELECTED);
    }


    /**
     * Sets the index directly, with no range check and no message, then notifies listeners;
     * setSelectedValue(String) goes through here.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyListeners();
    }

    public String getValueAsString() {
        return getSelectedValue();
    }




    public void newChange(ChangeObject changeObj) {
        // The change time is stored in lastChange even when the field name matches neither branch
        // below.
        Date lDate=new Date(changeObj.getTime());
        lastChange=lDate.getTime();
        String mesString="";
        if(changeObj.getFieldName().equals("newItem")){
            //added item
            choiceList.add(changeObj.getNewString());
            mesString=changeObj.getNewString();
            // Listeners get the new string together with the list after it has been appended.
            notifyAdd(changeObj.getNewString(),choiceList);
        }else if(changeObj.getFieldName().equals("selected")){
            // A null string means the change carries the index itself. Otherwise the index is
            // looked up by value, and a value missing from the list gives -1, i.e. no selection.
            if(changeObj.getNewString()==null){
                selectedIndex=changeObj.getNewInt();
            }else{
                selectedIndex=choiceList.indexOf(changeObj.getNewString());
            }
            notifyListeners();
        }
    }



    String createChangeString(ChangeObject changeObj) {
        // Joins the label and the new string, e.g. label "Status" and new string "Open" give
        // "Status:Open".
        return getLabel()+":"+changeObj.getNewString();
    }

    public  long getLastChange(){return lastChange;}
    public void deleteEl(int aPos){
        // Listeners are told before the removal, so they still see the entry at aPos in
        // choiceList.
        dataItemDeleted(new Integer(aPos),choiceList);
        choiceList.remove(aPos);
        // The selection follows its entry: with index 3, deleting position 1 gives 2, deleting
        // position 3 gives -1 and deleting position 4 leaves 3. No message is sent.
        if(aPos==selectedIndex){
            selectedIndex=-1;
        }else if(aPos<selectedIndex){
            selectedIndex--;
        }
    }

    public void createOut(){
        changeOut(null,LAST_CREATE);
    }

    /**
     * Builds one XML update per action and sends it with HRS_UPDATE to "ALL" when an owner exists.
     * fact_type is "3" in each message; fieldType is 5 for a single added item, 0 for a selection
     * and 4 for a whole list. LAST_CREATE is handed to createNewOut, and unknown actions build
     * nothing. choiceList and selectedIndex are not changed here.
     */
    void changeOut(Object aObject,int last_action){
        org.w3c.dom.Document doc = this.getOwner().getDocumentBuilder().newDocument();
        if(doc!=null){
            switch(last_action){
                case LAST_CREATE:
                    createNewOut(doc);
                    break;
                case LAST_ADD:
                    Element rt=doc.createElement("update");
                    // datetime_data is the sending time in milliseconds, not the time of the
                    // change.
                    rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
                    Element objElem=doc.createElement("update_object");
                    objElem.setAttribute("id",getItemName());
                    objElem.setAttribute("origId",getOrigId());
                    objElem.setAttribute("field","newItem");
                    objElem.setAttribute("fact_type","3");
                    objElem.setAttribute("fieldType","5");
                    Element eFrom=doc.createElement("string_data");
                    // The "from" value is the element before the last, or "" when choiceList has
                    // fewer than two entries.
                    eFrom.setAttribute("string_val",choiceList.size()>=2?(String)choiceList.get(choiceList.size()-2):"");
                    Element eTo=doc.createElement("string_data");
                    eTo.setAttribute("string_val",(String)aObject);
                    objElem.appendChild(eFrom);objElem.appendChild(eTo);
                    rt.appendChild(objElem);
                    doc.appendChild(rt);
                    if(hasOwner()) getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(),"ALL",doc,
                            IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                    break;
                case LAST_SELECTED:
                    rt=doc.createElement("update");
                    rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
                    objElem=doc.createElement("update_object");
                    objElem.setAttribute("id",getItemName());
                    objElem.setAttribute("origId",getOrigId());
                    objElem.setAttribute("fact_type","3");
                    objElem.setAttribute("fieldType","0");
                    objElem.setAttribute("field","selected");
                    eFrom=doc.createElement("string_data");
                    // The "from" value is the currently selected string, or "" when nothing is
                    // selected.
                    eFrom.setAttribute("string_val",getSelectedValue());
                    Integer aVal;
                    // A Tripple comes from setSelectedValue(int, long, String); a plain Integer
                    // comes from the other callers.
                    if(aObject instanceof Tripple){
                        aVal=(Integer)((Tripple)aObject).getFirst();
                        Long lTime=(Long)((Tripple)aObject).getSecond();
                        String comment=(String)((Tripple)aObject).getThird();
                        objElem.setAttribute("given_time",lTime.toString());
                        objElem.setAttribute("comment",comment);
                    }else{
                        aVal=(Integer)aObject;
                    }
                    eTo=doc.createElement("string_data");
                    // aVal must be a valid index into choiceList; otherwise get throws
                    // IndexOutOfBoundsException before anything is sent.
                    eTo.setAttribute("string_val",(String)choiceList.get(aVal.intValue()));
                    objElem.appendChild(eFrom);objElem.appendChild(eTo);
                    rt.appendChild(objElem);
                    doc.appendChild(rt);
                    if(hasOwner()) getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(),"ALL",doc,
                            IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                    break;
                case LAST_ADDLIST:
                    rt=doc.createElement("update");
                    rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
                    objElem=doc.createElement("update_object");
                    objElem.setAttribute("id",getItemName());
                    objElem.setAttribute("origId",getOrigId());
                    objElem.setAttribute("field","newItem");
                    objElem.setAttribute("fact_type","3");
                    objElem.setAttribute("fieldType","4");
                    // "From" lists the current entries and "to" lists the entries of the List in
                    // aObject; a null list on either side yields an empty list_data element.
                    eFrom=doc.createElement("list_data");
                    if(choiceList!=null){
                        for (int i = 0; i < choiceList.size(); i++) {
                            Element lElem = doc.createElement("list_el");
                            lElem.setAttribute("string_val",(String)choiceList.get(i));
                            eFrom.appendChild(lElem);
                        }
                    }
                    eTo=doc.createElement("list_data");
                    List lList=(List)aObject;
                    if(lList!=null){
                        for (int i = 0; i < lList.size(); i++) {
                            Element lElem = doc.createElement("list_el");
                            lElem.setAttribute("string_val",(String)lList.get(i));
                            eTo.appendChild(lElem);
                        }
                    }
                    objElem.appendChild(eFrom);objElem.appendChild(eTo);
                    rt.appendChild(objElem);
                    doc.appendChild(rt);
                    if(hasOwner()) getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(),"ALL",doc,
                            IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                default:
            }
        }else{
            // Reached when the builder returns no document; the change is logged and not sent.
            Log.warning("Greide ikke å sende ut melding fra faktapunkt");
        }
    }

    public Element getFactAsXmlElement(org.w3c.dom.Document aDoc) {
        Element factElem = super.getBasisAsXmlElement(aDoc);
        // The selected entry is written as its string, not its index, and each entry becomes a
        // combo_el text node in list order.
        Element lNode= factElem.getOwnerDocument().createElement("combo_fact");
        lNode.setAttribute("selectedItem",getSelectedValue());
        if (choiceList.size()>0){
            for (int i = 0; i < choiceList.size(); i++) {
                Element lElem = factElem.getOwnerDocument().createElement("combo_el");
                lElem.appendChild(factElem.getOwnerDocument().createTextNode((String)choiceList.get(i)));
                lNode.appendChild(lElem);
            }
        }
        factElem.appendChild(lNode);
        return factElem;
    }

    public Element getFactAsXmlElement(Element aElem,org.w3c.dom.Document owner) {
        // Builds this fact's own element, then copies only the selectedItem attribute from the
        // first combo_fact inside aElem; the list entries stay this fact's own. aElem must contain
        // a combo_fact element, otherwise item(0) is null and getAttribute throws
        // NullPointerException.
        Element factElem = getFactAsXmlElement(owner);
        Element lCf=(Element)aElem.getElementsByTagName("combo_fact").item(0);
        String select = lCf.getAttribute("selectedItem");
        Element lNode=(Element)factElem.getElementsByTagName("combo_fact").item(0);
        lNode.setAttribute("selectedItem",select);
        return factElem;
    }


    /**
     * Transfers the other fact's index, not its string, and sends it as a selection message, so
     * with different lists the same index can name a different entry. A non-FactCombo argument
     * throws ClassCastException, which is caught and logged.
     */
    public void setValueEqual(Fact aFact) {
        try {
            FactCombo lCombo=(FactCombo)aFact;
            int newSelect=lCombo.getSelectedIndex();
            setSelectedValue(newSelect);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public boolean copyAdm(Fact aFact) {
        // Returns false and copies nothing when aFact is not a FactCombo.
        if(aFact instanceof FactCombo){
            super.copyAdm(aFact);
            copyValue(aFact);
        }else return false;
        return true;
    }

    /**
     * Copies the list and index directly, with no message and no listener call.
     */
    public void copyValue(Fact aFact) {
        try {
            FactCombo lCombo=(FactCombo)aFact;
            int length=choiceList.size();
            boolean found=false;
            // The list is refilled in place rather than replaced, so references obtained earlier
            // from getChoiceList see the new entries.
            choiceList.clear();
            choiceList.addAll(lCombo.getChoiceList());
            selectedIndex=lCombo.getSelectedIndex();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Two combos are equal only with the same ID, origId, lastChange, index and entries in the
     * same order; the concrete list type does not matter.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FactCombo factCombo = (FactCombo) o;

        if (!getID().equals(factCombo.getID())) return false;
        if (!getOrigId().equals(factCombo.getOrigId())) return false;
        if (lastChange != factCombo.lastChange) return false;
        if (selectedIndex != factCombo.selectedIndex) return false;

        if (choiceList != null) {
            if (factCombo.getChoiceList() == null || choiceList.size()!=factCombo.choiceList.size()) {
                return false;
            }else{
                for (int i = 0; i < choiceList.size(); i++) {
                    Object s = choiceList.get(i);
                    if(!s.equals(factCombo.getChoiceList().get(i))) return false;
                }
            }
        } else if (factCombo.getChoiceList() != null) {
            return false;
        }
        return true;
    }

    /**
     * Built from the index, the list hash and lastChange, all of which equals also compares, so
     * equal objects get equal hashes.
     */
    public int hashCode() {
        int result;
        result = selectedIndex;
        result = 31 * result + (choiceList != null ? choiceList.hashCode() : 0);
        result = 31 * result + (int) (lastChange ^ (lastChange >>> 32));
        return result;
    }

    public String getType() {
        return "Valg";
    }

    public int getIntType() {
        return FACTTYPE_COMBO;
    }

    public void createRandomChange() {
        // Picks an index in [0, size): with 4 entries, a Math.random() of 0.8 gives 3. The pick is
        // sent as a selection message.
        int val=(int)(Math.random()*choiceList.size());
        setSelectedValue(val);
    }

	public boolean isValid(Object aValue) {
		return choiceList.indexOf(aValue)>=0;
	}

	public void setFactValue(Object value) {
		// A value not in the list is ignored and the current selection is kept.
		int ind = choiceList.indexOf(value);
		if(ind<0) return;
		// Sends the selection message and also sets the index locally at once, which
		// setSelectedValue(int) alone does not do.
		setSelectedValue(ind);
		this.selectedIndex =ind;
	}
}
