/*
 * Holds a map fact made of a centre point, a radius in metres and a ring count, and moves it
 * between memory, XML and text. Values arrive through the constructors, from another fact through
 * copyValue or newChange, or through setValues, which sends an update document when the owner is
 * tied to an operation and otherwise assigns locally. getFactAsXmlElement and the Element
 * constructor share the "fact_dist_mulutiring" attribute names, so written facts can be read back.
 * The ring count starts at 1 and is kept whenever no count is given.
 */
package no.welraria.hrs.sar.model;

import java.math.BigDecimal;
import java.util.Calendar;

import no.welraria.geo.Location;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;

import org.tordetor.saraccess.model.SarFactMultiRing;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FactDistMultiRing extends Fact implements SarFactMultiRing{

    private Float centLat;

    private Float centLong;

    private Float radius;

    /**
     * Stays 1 when the constructor gets a null count or the XML has no "num_rings" attribute.
     */
    private int numRings = 1;

    public int getNumRings(){
        return numRings;
    }
    public Float getRadius(){
        return radius;
    }
    
    public FactDistMultiRing(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion, Float aLatValue,
            Float aLongValue, Float aRadius,Integer aNumRings) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory, aRelation,
                aEdit, aOrigId, aVersion);

        centLat = aLatValue;
        centLong = aLongValue;
        radius = aRadius;
        if(aNumRings!=null) 
            numRings=aNumRings.intValue();

    }

    /**
     * Reads the first "fact_dist_mulutiring" child; empty or absent attributes leave the centre
     * and radius null and the ring count at 1, and a non-empty "lat_value" means "long_value" is
     * parsed too.
     */
    public FactDistMultiRing(String aBusName, String aOwnerId, Element aElem) {

        super(aBusName, aOwnerId, aElem);

        Element lNode = (Element) aElem
                .getElementsByTagName("fact_dist_mulutiring").item(0);

        if (!lNode.getAttribute("lat_value").equals("")) {
            centLat = Float.valueOf(lNode.getAttribute("lat_value"));
            centLong = Float.valueOf(lNode.getAttribute("long_value"));

        }

        if (!lNode.getAttribute("radius").equals("")) {

            radius = Float.valueOf(lNode.getAttribute("radius"));
        }
        if (!lNode.getAttribute("num_rings").equals("")){
            numRings=Integer.valueOf(lNode.getAttribute("num_rings")).intValue();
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
     * Returns primitives; a centre or radius not yet set gives NaN.
     */
    public Object getValue() {
        // The ring count is widened to float, e.g. centre 59.9/10.7, radius 500 and 3 rings give
        // {59.9, 10.7, 500.0, 3.0}.
        return new float[] { centLat != null ? centLat.floatValue() : Float.NaN,
                centLong != null ? centLong.floatValue() : Float.NaN,
                radius != null ? radius.floatValue() : Float.NaN, numRings};
    }

    public String toHTML() {
        return "<pre>" + toString() + "</pre>";
    }

    public String toHTML(String part) {
        return centLat != null && centLong != null ? Location.latLongToString(
                centLat.floatValue(), centLong.floatValue()) : "Ukjent";
    }

    /**
     * Gives three lines: centre, radius in km, and the ring count; a missing centre or radius
     * leaves its line empty.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (centLat != null && centLong != null) {
            sb.append(Location.latLongToString(centLat.floatValue(), centLong
                    .floatValue()));
        }

        sb.append("\n");

        if (radius != null) {
            // Metres to kilometres with three decimals, e.g. 2500 gives "2.500 km".
            BigDecimal bd = new BigDecimal(radius.floatValue()/1000);
        bd = bd.setScale(3,BigDecimal.ROUND_HALF_UP);
            sb.append(bd+" km");
        }
        sb.append("\n");

        sb.append("Antall ringer =");
        sb.append(numRings);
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
     * With an owner tied to an operation, the fields are not changed here; a temporary fact with
     * the new values is serialised as "to" next to the current state as "from", and both go out in
     * one update. Otherwise the four values are assigned locally without notifying listeners.
     */
    public void setValues(Float lLatVal, Float lLongVal, Float aRadius, Integer aNumRings, String aComment,long aTime) {
        if(hasOwner() && getOwner().getIdOfRelatedOperation()!=null  ){
            Document doc = getOwner().getDocumentBuilder().newDocument();
            if(doc!=null){
                Element eFrom=null,eTo=null;
                // Copies every basis property so the two elements differ only in centre, radius
                // and ring count.
                FactDistMultiRing lFact = new FactDistMultiRing(getBusName(), getItemName(), getPos1(), getPos2(), getLabel(), isCompulsory(), getRelation(), isEditable(), getOrigId(), getVersion(), lLatVal,lLongVal,aRadius,aNumRings);
                eFrom = getFactAsXmlElement(doc);
                eTo = lFact.getFactAsXmlElement(doc);

                // SETTING UPDATE OBJECT
                Element rt  = doc.createElement("update");
                rt.setAttribute("datetime_data", ""+Calendar.getInstance().getTime().getTime());
                Element objElem = doc.createElement("update_object");
                objElem.setAttribute("id",getItemName());
                objElem.setAttribute("origId",getOrigId());
                objElem.setAttribute("fact_type","12");
                objElem.setAttribute("fieldType","-1");
                //TODO: Fiks denne delen av dokmenet
                objElem.setAttribute("field","");
                objElem.setAttribute("ownerId",getIdOfOwner());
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
            radius = aRadius;
            // Unboxes the count, so this local path needs a non-null count.
            numRings=aNumRings.intValue();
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

        Element lNode = factElem.getOwnerDocument().createElement(
                "fact_dist_mulutiring");

        // Both coordinates are written only when both are set; otherwise both are written empty,
        // which reads back as null.
        if (centLat != null && centLong != null) {
            lNode.setAttribute("lat_value", "" + centLat);
            lNode.setAttribute("long_value", "" + centLong);
        } else {
            lNode.setAttribute("lat_value", "");
            lNode.setAttribute("long_value", "");

        }

        // A null radius omits the attribute, while the ring count is always written.
        if (radius != null) {
            lNode.setAttribute("radius", "" + radius);
        }


        lNode.setAttribute("num_rings", "" +numRings);

        factElem.appendChild(lNode);

        return factElem;
    }

    /**
     * A fact of another class, or null, fails before any field is assigned, so the exception is
     * logged and the current values stay.
     */
    public void copyValue(Fact aFact) {
        try {
            FactDistMultiRing lRing = (FactDistMultiRing) aFact;
            centLat = lRing.getCentLat();
            centLong = lRing.getCentLong();
            radius = lRing.getRadius();
            numRings=lRing.getNumRings();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Sends this fact's values through setValues with the comment "Copy value" and the current
     * time, boxing the ring count.
     */
    public void setValueEqual(Fact aFact) {
        try {
            FactDistMultiRing lFactMarineCall=(FactDistMultiRing)aFact;
            setValues(lFactMarineCall.getCentLat(),lFactMarineCall.getCentLong(),lFactMarineCall.getRadius(),new Integer(lFactMarineCall.getNumRings()),"Copy value",System.currentTimeMillis());
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

    }
    /**
     * Equality holds when labels match and the centre and radius are each both null or equal.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof FactDistMultiRing) {
            FactDistMultiRing lFact = (FactDistMultiRing) o;
            // The ring count is not compared.
            if (getLabel().equals(lFact.getLabel())
                    && (centLat == null ? lFact.getCentLat() == null : centLat.equals(lFact.getCentLat()))
                    && (centLong == null ? lFact.getCentLong() == null : centLong.equals(lFact.getCentLong()))
                    && (radius == null ? lFact.getRadius() == null : radius.equals(lFact.getRadius())))
                equal = true;
        }
        return equal;
    }
     public String getType(){
        return "Avstandsring";
    }

    public int getIntType(){
        return 10;
    }

    public void setFactValue(Object value){};

    /**
     * Picks latitude in [50, 60), longitude in [5, 12) and radius in [5, 12), and resets the ring
     * count to 1.
     */
    public void createRandomChange() {
        float lLat= (float)(Math.random()*10)+50;
        float lLong= (float)(Math.random()*7)+5;
        float lRad= (float)(Math.random()*7)+5;
        setValues(new Float(lLat),new Float(lLong), new Float(lRad), new Integer(1), "", System.currentTimeMillis());
    }
    
    /**
     * Every value is accepted.
     */
    public boolean isValid(Object aValue){
            return true;
        }


}
