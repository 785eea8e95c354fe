/*
 * Keeps a date/time fact as a Calendar, where null means no date, plus a history of every value
 * received, in milliseconds. setDate either applies a date locally and notifies listeners or, when
 * the change is to be distributed, sends an XML update through changeOut and leaves the local date
 * alone. Incoming changes arrive through newChange, where -1 clears the date. The value can also
 * be written as a "date_fact" XML element, and copied from or compared with another FactDate.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.SaraDateFormatter;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarFactDate;
import org.w3c.dom.Element;

public final class FactDate extends Fact implements SarFactDate {

    /**
     * Holds the milliseconds of the initial date and of every change applied by newChange,
     * including -1 for a cleared date. getHistory returns this list itself.
     */
    private List history=new ArrayList();
    private Calendar myDate=null;
    /**
     * Scratch Date reused to move a millisecond value into myDate without creating a new Calendar.
     */
    private Date myHelperDate=new Date();
    /**
     * Both start true. isPastAllowed is read by isValid(Calendar); isFutureAllowed is read only by
     * its getter.
     */
    private boolean isPastAllowed=true,isFutureAllowed=true;


	/**
	 * Leaves the date null and the history empty.
	 */
	public FactDate(String aBusName, String aItemName, int aPos1, int aPos2,
                    String aLabel, boolean aCompulsory, String aRelation, boolean aEdit,
                    String aOrigId, int aVersion) {
		super(aBusName,aItemName,aPos1,aPos2,aLabel,aCompulsory,aRelation,aEdit,aOrigId,aVersion);
	}

    public FactDate(String aBusName,String aItemName,int aPos1,int aPos2,String aLabel,boolean aCompulsory,
                       String aRelation,boolean aEdit,String aOrigId, int aVersion,long aDate)
    {
        super(aBusName,aItemName,aPos1,aPos2,aLabel,aCompulsory,aRelation,aEdit,aOrigId,aVersion);
        myHelperDate.setTime(aDate);
        myDate=Calendar.getInstance();
        myDate.setTime(myHelperDate);
        // The starting value becomes the first history entry.
        history.add(new Long(aDate));
        factChanged=true;
    }

    /**
     * With distributeChange the date is only sent, as a Tripple carrying the time and comment.
     * Otherwise aDate itself is stored, so later changes to that Calendar object show in this
     * fact, and aTime and aComment go unused.
     */
    public void setDate(Calendar aDate,long aTime, String aComment, boolean distributeChange){
        if(distributeChange){
            changeOut(new Tripple(aDate,new Long(aTime),aComment),LAST_CHANGE);
        }else{
            myDate=aDate;
            notifyListeners();
        }
    }


    public void setDate(Calendar aDate, boolean distributeChange){
        // Stamps the change with the current time and an empty comment.
        setDate(aDate,System.currentTimeMillis(),"",distributeChange);
    }

    public Calendar getDate(){
        return myDate;
    }

    public String getValueAsString(){
        return toString();
    }

    public long getValueAsLong(){
        // Returns -1 when there is no date, the same value newChange takes to mean cleared.
        if(myDate != null) return myDate.getTime().getTime();
        else return -1;
    }

    public Object getValue(){
        return myDate;
    }

    public String toHTML(){
        return toString();
    }

    public String toString(){
        if(myDate != null) return SaraDateFormatter.format(myDate);
        else{
            return "";
        }
    }

    public void setPastAllowed(boolean aPastAllowed) {
        isPastAllowed = aPastAllowed;
    }

    public void setFutureAllowed(boolean aFutureAllowed) {
        isFutureAllowed = aFutureAllowed;
    }

    public boolean isFutureAllowed() {
        return isFutureAllowed;
    }

    public boolean isValid(Calendar aCalendar){
        // True whenever past dates are allowed. Otherwise it is true when no date is set or when
        // the current date is before aCalendar, e.g. myDate at 1000 ms gives true for aCalendar at
        // 2000 ms and false at 500 ms.
        return isPastAllowed||(myDate != null? myDate.before(aCalendar) : true) ;
    }


    public void newChange(ChangeObject changeObj) {
        long lDateLong=changeObj.getNewDateLong();
        // Every value is recorded, including -1.
        history.add(new Long(lDateLong));
        if(lDateLong==-1){
            myDate=null;
        }else{
            // An existing Calendar is updated in place, so a reference obtained from getDate sees
            // the new time.
            if(myDate==null) myDate=Calendar.getInstance();
            myHelperDate.setTime(lDateLong);
            myDate.setTime(myHelperDate);
        }

        notifyListeners();
    }

    String createChangeString(ChangeObject changeObj) {
            long lDateLong=changeObj.getNewDateLong();
            Calendar lCal=Calendar.getInstance();
            String dateNewString="Error";
            // A cleared date (-1) shows as "Error" after the label.
            if(lDateLong!=-1){
                lCal.setTime(new Date(lDateLong));
                dateNewString=SaraDateFormatter.format(lCal.getTime());
            }
            return getLabel()+":"+dateNewString;
    }

    public void createOut(){
        changeOut(null,LAST_CREATE);
    }

    void changeOut(Object aObject,int last_action){
        // Only LAST_CREATE and LAST_CHANGE build anything; other actions do nothing. LAST_CHANGE
        // sends an update with fact_type "1" and fieldType "2" to "ALL" under HRS_UPDATE when an
        // owner exists. myDate itself is not changed.
        org.w3c.dom.Document doc = this.getOwner().getDocumentBuilder().newDocument();
        switch(last_action){
            case LAST_CREATE:
                createNewOut(doc);
                break;
            case LAST_CHANGE:
                Element rt=doc.createElement("update");
                rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
                Element objElem=doc.createElement("update_object");
                objElem.setAttribute("id",getItemName());
                objElem.setAttribute("origId",getOrigId());
                objElem.setAttribute("fact_type","1");
                objElem.setAttribute("fieldType","2");
                objElem.setAttribute("field","");
                Element eFrom=doc.createElement("datetime_data");
                // Without a current date, the "from" element has no date_val.
                if(myDate != null) eFrom.setAttribute("date_val",""+myDate.getTime().getTime());
                Calendar aVal;
                if(aObject instanceof Tripple){
                    aVal=(Calendar)((Tripple)aObject).getFirst();
                    Long lTime=(Long)((Tripple)aObject).getSecond();
                    String comment=(String)((Tripple)aObject).getThird();
                    objElem.setAttribute("given_time",lTime.toString());
                    objElem.setAttribute("comment",comment);
                }else{
                    aVal=(Calendar)aObject;
                }
                Element eTo=doc.createElement("datetime_data");
                // A null aObject, or a null Calendar inside the Tripple, leaves the "to" element
                // without date_val.
                if(aObject != null && aVal != null)eTo.setAttribute("date_val",""+aVal.getTime().getTime());
                objElem.appendChild(eFrom);objElem.appendChild(eTo);
                rt.appendChild(objElem);
                doc.appendChild(rt);

                if(hasOwner()) getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(),"ALL",doc,
                                        IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                break;
        }
    }

    public Element getFactAsXmlElement(org.w3c.dom.Document aDoc) {
        Element factElem = super.getBasisAsXmlElement(aDoc);
        Element lNode= factElem.getOwnerDocument().createElement("date_fact");
        // No value attribute is written when there is no date.
        if(myDate != null) lNode.setAttribute("value",""+myDate.getTime().getTime());
        factElem.appendChild(lNode);
        return factElem;
    }

    public Element getFactAsXmlElement(Element aElem,org.w3c.dom.Document owner) {
        Element factElem = getBasisAsXmlElement(owner);
        Element lNode=factElem.getOwnerDocument().createElement("date_fact");
        factElem.appendChild(lNode);
        // The value is copied from aElem only when this fact has a date; the new node is added to
        // the base element.
        if(myDate != null){
            // aElem must hold a date_fact element here, otherwise item(0) is null and getAttribute
            // throws NullPointerException.
            Element lDf=(Element)aElem.getElementsByTagName("date_fact").item(0);
            lNode.setAttribute("value",lDf.getAttribute("value"));
        }
        return factElem;
    }

    public void setValueEqual(Fact aFact) {
        try {
            FactDate lFactDate=(FactDate)aFact;
            // The other fact's Calendar is sent as a plain change, so no given_time or comment is
            // written. A non-FactDate argument is caught and logged.
            changeOut(lFactDate.getDate(),LAST_CHANGE);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }


    public void copyValue(Fact aFact) {
        try {
            FactDate lFactDate=(FactDate)aFact;
            // Shares the other fact's Calendar object instead of copying it. It neither notifies
            // listeners nor adds to the history.
            myDate=lFactDate.getDate();

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }



    public boolean equals(Object o) {
        boolean equal=false;
        try {
            if(!(o instanceof FactDate)) return equal;
            FactDate lFact=(FactDate)o;
            // Equality needs the same ID, the same label, and both dates null or both equal. The
            // guard rejects the cases where this fact lacks a date or label that the other has,
            // and any exception gives false after logging.
            if((myDate!=null || lFact.getDate()==null) &&
               (getLabel()!=null || lFact.getLabel()==null))
            {
                if(getID().equals(lFact.getID()) && getLabel().equals(lFact.getLabel()) &&
                   (myDate==null && lFact.getDate()==null || myDate.equals(lFact.getDate()))){
                    equal=true;
                }
            }else equal=false;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return equal;
    }

    public String getType() {
        return "Dato, tid";
    }

    public int getIntType() {
        return FACTTYPE_DATETIME;
    }

    public void createRandomChange() {
        // Distributes the current time as a change.
        setDate(Calendar.getInstance(),true);
    }

	public List getHistory() {
		return history;
	}

	/**
	 * Accepts any value; the date rules are checked only by isValid(Calendar).
	 */
	public boolean isValid(Object aValue) {
		return true;
	}

	public void setFactValue(Object value) {
		
	}

	public void setValueAndNotify(long timeinmillis) {
	    // Needs a non-null date, which is moved in place. No message is sent and the history is
	    // not extended.
	    this.myDate.setTimeInMillis(timeinmillis);
	    notifyListeners();
	}

	
}
