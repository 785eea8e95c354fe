/*
 * Holds a map fact made of a centre point, a bearing in degrees and a distance in metres, and
 * moves it between memory, XML and text. Values arrive through the constructors, from another fact
 * through copyValue or newChange, or through setValues. When the owner is tied to an operation,
 * setValues leaves the fields alone and sends an update document pairing the current state with
 * the new one. getFactAsXmlElement and the Element constructor use the same "fact_dist_ruler"
 * attributes, so a fact written out can be read back.
 */
package no.welraria.hrs.sar.model;

import java.math.BigDecimal;
import java.util.Calendar;

import no.welraria.geo.Location;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FactDistBearing extends Fact {

    private Float centLat;

    private Float centLong;

    private Float distance;

    private Float bearing;

    public Float getDistance(){
        return distance;
    }

    public Float getBearing(){
        return bearing;
    }

    public FactDistBearing(String aBusName, String aItemName, int aPos1,
	    int aPos2, String aLabel, boolean aCompulsory, String aRelation,
	    boolean aEdit, String aOrigId, int aVersion, Float aLatValue,
	    Float aLongValue, Float aBearing, Float aDistance) {
	super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory, aRelation,
		aEdit, aOrigId, aVersion);

	centLat = aLatValue;
	centLong = aLongValue;
	bearing=aBearing;
	distance=aDistance;

    }

    /**
     * Reads the first "fact_dist_ruler" child of the element; an empty or absent attribute leaves
     * its field null, and a non-empty "lat_value" means "long_value" is parsed as well.
     */
    public FactDistBearing(String aBusName, String aOwnerId, Element aElem) {

	super(aBusName, aOwnerId, aElem);

	Element lNode = (Element) aElem.getElementsByTagName("fact_dist_ruler")
		.item(0);
	
	if (!lNode.getAttribute("lat_value").equals("")) {
	    centLat = Float.valueOf(lNode.getAttribute("lat_value"));
	    centLong = Float.valueOf(lNode.getAttribute("long_value"));
	}

	if (!lNode.getAttribute("bearing").equals("")) {
	    bearing = Float.valueOf(lNode.getAttribute("bearing"));
	}
	
	if (!lNode.getAttribute("distance").equals("")) {
	    distance = Float.valueOf(lNode.getAttribute("distance"));
	}

    }

    public Float getCentLat() {
	return centLat;
    }

    public Float getCentLong() {
	return centLong;
    }

    public String getValueAsString() {
	return toString();
    }

    /**
     * The array order is lat, long, distance, bearing, which differs from the constructor's
     * bearing-then-distance order; null fields stay null in the array.
     */
    public Object getValue() {
	return new Float[]{centLat, centLong, distance,bearing};
    }

    public String toHTML() {
	return "<pre>" + toString() + "</pre>";
    }

    public String toHTML(String part) {
	return centLat != null && centLong != null ? Location.latLongToString(
		centLat.floatValue(), centLong.floatValue())
		: "Ukjent";
    }

    /**
     * Gives three lines: centre, bearing, distance in km; a missing or NaN part leaves its line
     * empty but the newline is still added.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
    if (centLat != null && centLong != null) {
        sb.append(Location.latLongToString(centLat.floatValue(), centLong
                .floatValue()));
        }
        sb.append("\n");

    if(bearing != null && !Float.isNaN(bearing.floatValue()))
        sb.append(bearing.floatValue()+" degrees");
        sb.append("\n");
            

    if (distance!= null && !Float.isNaN(distance.floatValue())) {
        // Metres to kilometres with two decimals, e.g. 1500 gives 1.5, then "1.50 km".
        BigDecimal min = new BigDecimal(distance.floatValue()/1000);
        min = min.setScale(2, BigDecimal.ROUND_HALF_UP);
        sb.append(min.toString() + " km");
        }
        sb.append("\n");
	return sb.toString();
    }
    /**
     * Takes the new state from the change's target object and then tells listeners.
     */
    public void newChange(ChangeObject changeObj) {
	copyValue((Fact) changeObj.getToObject());
	notifyListeners();
    }

    String createChangeString(ChangeObject changeObj) {
	return getLabel() + "changed";
    }

    protected void change(Float aLatValue, Float aLongValue) {
	centLat = aLatValue;
	centLong = aLongValue;
	notifyListeners();
    }

    public void createOut() {
	changeOut(null, LAST_CREATE);
    }

    /**
     * With an owner tied to an operation, the fields are not changed here; instead a temporary
     * fact holding the new values is serialised next to the current one as from and to, and the
     * pair is sent. Otherwise the values are stored directly and no listener is notified.
     */
    public void setValues(Float lLatVal, Float lLongVal,Float aBearing, Float aDistance, String aComment,long aTime) {
	if(hasOwner() && getOwner().getIdOfRelatedOperation()!=null  ){
	    Document doc = getOwner().getDocumentBuilder().newDocument();
	    if(doc!=null){
		Element eFrom=null,eTo=null;
		// Copies every basis property so the "to" element differs from the "from" element only in
		// the four values.
		FactDistBearing lFact = new FactDistBearing(getBusName(), getItemName(), getPos1(), getPos2(), getLabel(), isCompulsory(), getRelation(), isEditable(), getOrigId(), getVersion(), lLatVal,lLongVal,aBearing, aDistance);
		eFrom = getFactAsXmlElement(doc);
		eTo = lFact.getFactAsXmlElement(doc);

		// SETTING UPDATE OBJECT
		Element rt  = doc.createElement("update");
		rt.setAttribute("datetime_data", ""+Calendar.getInstance().getTime().getTime());
		Element objElem = doc.createElement("update_object");
		objElem.setAttribute("id",getItemName());
		objElem.setAttribute("origId",getOrigId());
		objElem.setAttribute("fact_type","11");
		objElem.setAttribute("ownerId",getIdOfOwner());
		objElem.setAttribute("fieldType","-1");
		//TODO: Fiks denne delen av dokmenet
		objElem.setAttribute("field","");
		objElem.setAttribute("given_time",""+aTime);
		objElem.setAttribute("comment",aComment);
        if (eFrom != null) {
            objElem.appendChild(eFrom);
        }
        if (eTo != null) {
            objElem.appendChild(eTo);
        }
		rt.appendChild(objElem);
		doc.appendChild(rt);

		// The flag is true only when the item name differs from the original id.
		boolean logMsg = !getItemName().equals(getOrigId());
		getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(),
			"ALL",doc,IDHelper.getLocationOfOperation(getIdOfRelatedOperation()),logMsg);
	    }			
	}
	else{
	    centLat = lLatVal;
	    centLong = lLongVal;
	    bearing = aBearing;
	    distance = aDistance;
	}
    }

    /**
     * Only LAST_CREATE produces output; any other action builds a document and does nothing with
     * it.
     */
    void changeOut(Object aObject, int last_action) {
	Document doc = getOwner().getDocumentBuilder().newDocument();
	if (doc != null) {

	    switch (last_action) {
	    case LAST_CREATE:
		createNewOut(doc);
		break;
	    default:
		break;
	    }
	}

    }

    public Element getFactAsXmlElement(Document aDoc) {
	Element factElem = super.getBasisAsXmlElement(aDoc);

	Element lNode = factElem.getOwnerDocument().createElement("fact_dist_ruler");



	// Both coordinates are written only when both are set; otherwise both are written empty, which
	// the Element constructor reads back as null.
	if (centLat != null && centLong != null) {
	    lNode.setAttribute("lat_value", "" + centLat);
	    lNode.setAttribute("long_value", "" + centLong);
	} else {
	    lNode.setAttribute("lat_value", "");
	    lNode.setAttribute("long_value", "");

	}
	

	// A null bearing or distance omits the attribute, which reads back as null as well.
	if (bearing != null) {
	    lNode.setAttribute("bearing", "" + bearing);
	}
	
	if (distance != null) {
	    lNode.setAttribute("distance", "" + distance);
	}

	factElem.appendChild(lNode);

	return factElem;
    }

    /**
     * A fact of another class, or null, fails before any field is assigned, so the exception is
     * logged and the current values stay.
     */
    public void copyValue(Fact aFact) {
	try {
	    FactDistBearing lRing = (FactDistBearing) aFact;
	    centLat = lRing.getCentLat();
	    centLong = lRing.getCentLong();
	    bearing = lRing.getBearing();
	    distance = lRing.getDistance();

	} catch (Exception e) {
	    Log.printStackTrace(e);
	}
    }

    /**
     * Sends this fact's values through setValues with the comment "Copy value" and the current
     * time.
     */
    public void setValueEqual(Fact aFact) {
	try {
	    FactDistBearing lFactDistBearing=(FactDistBearing)aFact;
	    setValues(lFactDistBearing.getCentLat(),lFactDistBearing.getCentLong(),lFactDistBearing.getBearing(), lFactDistBearing.getDistance(),"Copy value",System.currentTimeMillis());
	} catch (Exception e) {
	    Log.printStackTrace(e);
	}

    }
    public boolean equals(Object o) {
	boolean equal = false;
	if (o instanceof FactDistBearing) {
	    FactDistBearing lFact = (FactDistBearing) o;
	    // Coordinates match when both are null or equal, but bearing and distance must be non-null
	    // here and equal on the other fact.
	    if (getLabel().equals(lFact.getLabel())
		    && (centLat == null ? lFact.getCentLat() == null : centLat.equals(lFact.getCentLat()))
		    && (centLong == null ? lFact.getCentLong() == null : centLong.equals(lFact.getCentLong()))
		    && (bearing!= null && bearing.equals(lFact.getBearing()))
		    && (distance!= null && distance.equals(lFact.getDistance())))
		equal = true;
	}
	return equal;
    }
    
    public String getType(){
           return "Avstandsring";
    }

    public int getIntType(){
           return FACTTYPE_DISTRULER;
    }

    public void setFactValue(Object value){};

    /**
     * Picks latitude in [50, 60), longitude in [5, 12) and distance in [5, 12), and keeps the
     * current bearing.
     */
    public void createRandomChange() {
	float lLat= (float)(Math.random()*10)+50;
	float lLong= (float)(Math.random()*7)+5;
	float lRad= (float)(Math.random()*7)+5;
	Log.info("FactDistRulerCall set lat="+lLat+" long="+lLong);
	setValues(new Float(lLat),new Float(lLong), bearing, new Float(lRad), "", System.currentTimeMillis());
    }
    
    
    public boolean isValid(Object aValue){
	return true;
    }

    /* Sets the values locally, without sending an update */
    public void setValuesNoDist(
	    float lLatVal, float lLongVal, float aBearing, float aDistance) {
	// Unlike setValues, this always assigns locally and notifies listeners.
	this.centLat=lLatVal;
	this.centLong=lLongVal;
	this.bearing=aBearing;
	this.distance=aDistance;
	notifyListeners();
    }
}
