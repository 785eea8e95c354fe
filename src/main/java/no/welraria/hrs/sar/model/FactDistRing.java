package no.welraria.hrs.sar.model;

import java.util.Calendar;
import java.util.Objects;

import no.welraria.geo.Location;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;

import org.tordetor.saraccess.model.SarFactMultiRing;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for multiple rings of any type. Concentric rings. <br>
 */
public final class FactDistRing extends Fact implements SarFactMultiRing  {

    /*
     * Attributes
     */

    private Float centLat;

    private Float centLong;
    
    private Float radius;

    /**
     * Only one ring in fact
     * 
     * @return int always one
     */
    public int getNumRings() {
        return 1;
    }

    /**
     * Get the radius
     * 
     * @return radius of ring in nm
     */
    public Float getRadius(){
        return radius;
    }
    
    /**
     * Constructor with given values.
     * 
     * @param aBusName
     *            Busname of fact
     * @param aItemName
     *            ItemName of fact
     * @param aPos1
     *            Position (1) in factbox
     * @param aPos2
     *            Position (2) in factbox
     * @param aLabel
     *            Label of fact
     * @param aCompulsory
     *            If compulsory
     * @param aRelation
     *            relation of fact
     * @param aEdit
     *            if editable
     * @param aOrigId
     *            originating ID
     * @param aLatValue
     *            Latitude value of duty
     * @param aLongValue
     *            Longitude value of duty
     * @param aRadius
     *            radius of ring          
     */
    public FactDistRing(String aBusName, String aItemName, int aPos1, int aPos2, String aLabel, boolean aCompulsory,
            String aRelation, boolean aEdit, String aOrigId, int aVersion, Float aLatValue, Float aLongValue, Float aRadius) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory, aRelation, aEdit, aOrigId, aVersion);
        centLat = aLatValue;
        centLong = aLongValue;
        radius = aRadius;
    }

    /**
     * Concrete class on parsing:
     * <ul>
     * <li>
     * <ul>
     * Content is
     * <li>lat_value</li>
     * <li>long_value</li>
     * </ul>
     * </li>
     * </ul>
     * 
     * @param aBusName
     *            Busname of fact
     * @param aOwnerId
     *            ItemName of dutyhandler
     * @param aElem
     *            XML element with content to parse
     */
    public FactDistRing(String aBusName, String aOwnerId, Element aElem) {
        super(aBusName, aOwnerId, aElem);

        // Only the first "fact_dist_ring" element below aElem is read. If there is none, item(0)
        // returns null and the attribute reads below throw.
        Element lNode = (Element)aElem.getElementsByTagName("fact_dist_ring").item(0);
        // An empty lat_value leaves both centre fields null, which is the form getFactAsXmlElement
        // writes for an unset centre. Only lat_value is tested: an empty long_value beside a
        // non-empty lat_value makes Float.valueOf throw NumberFormatException.
        if (!lNode.getAttribute("lat_value").equals("")) {
            centLat = Float.valueOf(lNode.getAttribute("lat_value"));
            centLong = Float.valueOf(lNode.getAttribute("long_value"));
        }
        // A missing radius attribute reads as "" in DOM, so radius stays null and round-trips with
        // getFactAsXmlElement, which omits the attribute when radius is null.
        if (!lNode.getAttribute("radius").equals("")) {
            radius = Float.valueOf(lNode.getAttribute("radius"));            
        }
    }

    /**
     * Method to get latitude value for first rings centre
     * 
     * @return Float latitude value for first rings centre
     */
    public Float getCentLat() {
        return centLat;
    }

    /**
     * Method to get longitude value for first rings centre
     * 
     * @return Float longitude value for first rings centre
     */
    public Float getCentLong() {
        return centLong;
    }

    /** {@inheritDoc} */
    public String getValueAsString() {
        return toString();
    }

    /** {@inheritDoc} */
    public Object getValue() {
        // Returns a fresh array in the order latitude, longitude, radius. Any entry may be null.
        return new Float[] { centLat, centLong, radius };
    }

    /**
     * Method to get the fact as preformatted HTML.
     */
    public String toHTML() {
        return "<pre>" + toString() + "</pre>";
    }
    
    public String toHTML(String part) {
        // The part argument is ignored. Only the centre is rendered, and "Ukjent" is shown when
        // either coordinate is null.
        return centLat != null && centLong != null ? Location.latLongToString(centLat.floatValue(), centLong.floatValue()) : "Ukjent";
    }    

    /**
     * Method to get info in original <i>String</i> format.
     * 
     * @return <i>String</i> representation of value(s) of fact <br>
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The two newlines are always appended, so the text keeps three lines even when the centre
        // or radius is unknown, e.g. "\n5.0 nm\n" with no centre.
        if (centLat != null && centLong != null) {
            sb.append(Location.latLongToString(centLat.floatValue(), centLong.floatValue()));
        }
        sb.append("\n");
        if(radius != null){
            sb.append(radius.floatValue()+" nm");
        }
        sb.append("\n");
        
        return sb.toString();
    }

    /** {@inheritDoc} */
    public void newChange(ChangeObject changeObj) {
        // Takes the values of the change's target object. A target that is not a FactDistRing is
        // logged and ignored by copyValue, yet listeners are still notified.
        copyValue((Fact)changeObj.getToObject());
        notifyListeners();
    }

    /** {@inheritDoc} */
    String createChangeString(ChangeObject changeObj) {
        return getLabel() +"changed";
    }

    /** Sets the centre of the ring and notifies listeners */
    protected void change(final Float aLatValue, final Float aLongValue) {
        this.centLat = aLatValue;
        this.centLong = aLongValue;
        notifyListeners();
    }

    /** {@inheritDoc} */
    public void createOut() {
        changeOut(null, LAST_CREATE);
    }
    
    /** 
     * Sets new values. If the fact belongs to an operation, the change is sent as an update message,
     * otherwise the values are set directly.
     * @param lLatVal new latitude value of first ring
     * @param lLongVal new longitude value of first ring
     * @param aRadius new radius of ring
     * @param aComment a comment 
     * @param aTime the time
     */
    public void setValues(Float lLatVal, Float lLongVal, Float aRadius, String aComment, long aTime) {
        // A fact tied to an operation does not change its own fields here. It sends an update
        // carrying old and new state, and local fields are expected to change only when that
        // update comes back through newChange.
        if (hasOwner() && getOwner().getIdOfRelatedOperation() != null) {
            Document doc = getOwner().getDocumentBuilder().newDocument();
            if (doc != null) {
                Element eFrom = null;
                Element eTo = null;
                // Temporary fact with the same identity and the new values, built only to
                // serialise the "to" state in the same format as this fact.
                FactDistRing lFact = new FactDistRing(getBusName(), getItemName(), getPos1(), getPos2(), getLabel(), isCompulsory(), getRelation(), isEditable(),
                        getOrigId(), getVersion(), lLatVal, lLongVal, aRadius);
                eFrom = getFactAsXmlElement(doc);
                eTo = lFact.getFactAsXmlElement(doc);
                Element rt = doc.createElement("update");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());
                Element objElem = doc.createElement("update_object");

                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", this.getOrigId());
                // "10" matches getIntType(). fieldType "-1" and the empty field mark a whole-value
                // update rather than a single field.
                objElem.setAttribute("fact_type", "10");
                objElem.setAttribute("ownerId", this.getIdOfOwner());
                objElem.setAttribute("fieldType", "-1");
                objElem.setAttribute("field","");
                objElem.setAttribute("given_time",""+aTime);
                objElem.setAttribute("comment",aComment);
                if(eFrom != null){
                    objElem.appendChild(eFrom);
                }
                if (eTo != null) {
                    objElem.appendChild(eTo);
                }
                rt.appendChild(objElem);
                doc.appendChild(rt);
                // Logging is asked for only when the item name differs from the original ID.
                boolean logMsg = !this.getItemName().equals(this.getOrigId()) ?true:false;
                getOwner().send(JmsConst.HRS_UPDATE,getIdOfRelatedOperation(), "ALL", doc,IDHelper.getLocationOfOperation(getIdOfRelatedOperation()),logMsg);
            }
        }else{
            // With no owner or no related operation, values are set directly and listeners are not
            // notified, unlike change().
            centLat = lLatVal;
            centLong = lLongVal;
            radius = aRadius;
        }
    }    

    void changeOut(Object aObject, int last_action) {
        Document doc = getOwner().getDocumentBuilder().newDocument();
        if (doc != null) {
            // Only action 0, creation, is handled. Other codes build a document and send nothing.
            switch (last_action) {
            case LAST_CREATE:
                createNewOut(doc);
                break;
            }

        }
    }

    /** {@inheritDoc} */
    public Element getFactAsXmlElement(Document aDoc) {
        Element factElem = super.getBasisAsXmlElement(aDoc);
        // Content
        Element lNode = factElem.getOwnerDocument().createElement("fact_dist_ring");
        // An unset centre is written as empty lat/long attributes, which the parsing constructor
        // reads back as null.
        if (centLat != null && centLong != null) {
            lNode.setAttribute("lat_value", "" + centLat);
            lNode.setAttribute("long_value", "" + centLong);
        } else {
            lNode.setAttribute("lat_value", "");
            lNode.setAttribute("long_value", "");
        }
        if (radius != null){
            lNode.setAttribute("radius", "" + radius);
        }
        factElem.appendChild(lNode);
        return factElem;
    }

    /** {@inheritDoc} */
    public void copyValue(Fact aFact) {
        try {
            // A fact of another type causes ClassCastException, which is logged and leaves this
            // fact unchanged.
            FactDistRing lRing = (FactDistRing)aFact;
            this.centLat = lRing.getCentLat();
            this.centLong = lRing.getCentLong();
            this.radius = lRing.getRadius();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /** {@inheritDoc} */
    public void setValueEqual(Fact aFact) {
        try {
            FactDistRing lFactMarineCall = (FactDistRing)aFact;
            setValues(lFactMarineCall.getCentLat(), lFactMarineCall.getCentLong(), lFactMarineCall.getRadius(),"Copy value",System.currentTimeMillis());
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /** {@inheritDoc} */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof FactDistRing) {
            FactDistRing lFact = (FactDistRing)o;
            // Compares the label and all three values null-safely. Identity fields are not
            // compared, and hashCode is not overridden here to match.
            if (this.getLabel().equals(lFact.getLabel()) 
                    && Objects.equals(this.centLat, lFact.getCentLat())
                    && Objects.equals(this.centLong, lFact.getCentLong()) 
                    && Objects.equals(this.radius, lFact.getRadius())) {
                equal = true;
            }
        }
        return equal;
    }

    /** {@inheritDoc} */
    public String getType() {
        return "Avstandsring";
    }

    /** {@inheritDoc} */
    public int getIntType() {
        return FACTTYPE_DISTRING;
    }

    /** {@inheritDoc} */
    public void createRandomChange() {
        // Test values: latitude in [50, 60), longitude and radius in [5, 12).
        float lLat = (float)(10 * Math.random()) + 50;
        float lLong = (float)(7 * Math.random()) + 5;
        float lRad = (float)(7 * Math.random()) + 5;        
        Log.info("FactDistRing set lat=" + lLat + " long=" + lLong);
        setValues(new Float(lLat), new Float(lLong), new Float(lRad), "", System.currentTimeMillis());
    }

    /** {@inheritDoc} */
    public boolean isValid(Object aValue) {
        return true;
    }

    /** {@inheritDoc} */
    public void   setFactValue(Object value){}
}
