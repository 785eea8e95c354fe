/*
 * Keeps the position of a maritime call as two nullable Floats, read from and written to a
 * fact_marine_call child of the fact element. A position change either goes out as an update
 * document holding the old and new fact, or is applied at once when there is no related operation.
 * setValueEqual uses the same route, and newChange and copyValue apply a received change.
 */
package no.welraria.hrs.sar.model;

import java.util.Calendar;

import no.welraria.geo.Location;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Faktapunkt for et maritimt anrop: posisjonen anropet gjelder. XML:
 * &lt;fact_marine_call lat_value="" long_value=""/&gt; under fact-elementet.
 */
public final class FactMarineCall extends Fact {

    /**
     * Null means the position is unknown; toString then gives Ukjent.
     */
    private Float centLat;

    private Float centLong;

    public FactMarineCall(String aBusName, String aOwnerId, Element aElem) {
        super(aBusName, aOwnerId, aElem);
        // Takes the first fact_marine_call element; if there is none, item(0) is null and
        // getAttribute throws NullPointerException.
        Element lNode = (Element) aElem.getElementsByTagName("fact_marine_call").item(0);
        // Only lat_value is tested: when it is non-empty both attributes are parsed, so an empty
        // or malformed long_value makes Float.valueOf throw NumberFormatException.
        if (!lNode.getAttribute("lat_value").equals("")) {
            centLat = Float.valueOf(lNode.getAttribute("lat_value"));
            centLong = Float.valueOf(lNode.getAttribute("long_value"));
        }
    }

    public Float getCentLat() {
        return centLat;
    }

    public Float getCentLong() {
        return centLong;
    }

    /**
     * Gives the call a new position. With an owner in an operation an update is sent and the
     * position arrives through newChange; otherwise it is set here. Nothing else is updated from
     * it.
     */
    public void setLocNoPropagate(Float aLat, Float aLon) {
        if (hasOwner() && getOwner().getIdOfRelatedOperation() != null) {
            // The fact is serialized twice into one document: eFrom keeps the current position and
            // eTo is edited to the new one, so the receiver sees both states.
            Document doc = getOwner().getDocumentBuilder().newDocument();
            Element eFrom = getFactAsXmlElement(doc);
            Element eTo = getFactAsXmlElement(doc);
            Element lTo = (Element) eTo.getElementsByTagName("fact_marine_call").item(0);
            // String concatenation turns a null coordinate into the text null here, whereas
            // getFactAsXmlElement writes an empty string.
            lTo.setAttribute("lat_value", "" + aLat);
            lTo.setAttribute("long_value", "" + aLon);
            Element rt = doc.createElement("update");
            // Both datetime_data and given_time hold the current time in milliseconds since the
            // epoch.
            rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());
            Element objElem = doc.createElement("update_object");
            objElem.setAttribute("id", getItemName());
            objElem.setAttribute("origId", getOrigId());
            objElem.setAttribute("fact_type", "" + getIntType());
            objElem.setAttribute("ownerId", getIdOfOwner());
            objElem.setAttribute("field", "");
            objElem.setAttribute("given_time", "" + System.currentTimeMillis());
            objElem.setAttribute("comment", "");
            objElem.appendChild(eFrom);
            objElem.appendChild(eTo);
            rt.appendChild(objElem);
            doc.appendChild(rt);
            // The local fields are not touched in this branch, so getCentLat keeps returning the
            // old value until the change is applied.
            getOwner().send(JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc,
                    IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
        } else {
            centLat = aLat;
            centLong = aLon;
            notifyListeners();
        }
    }

    public String getValueAsString() {
        return toString();
    }

    public Object getValue() {
        // Latitude first, then longitude; either entry may be null.
        return new Float[]{centLat, centLong};
    }

    public String toString() {
        // Both coordinates must be set; with only one, the call still shows as unknown.
        return centLat != null && centLong != null ?
                Location.latLongToString(centLat.floatValue(), centLong.floatValue()) : "Ukjent";
    }

    void newChange(ChangeObject changeObj) {
        // The target must be a FactMarineCall; otherwise copyValue logs the failure and keeps the
        // position, yet listeners are still notified.
        copyValue((Fact) changeObj.getToObject());
        notifyListeners();
    }

    String createChangeString(ChangeObject changeObj) {
        return getLabel() + ":" + ((Fact) changeObj.getToObject()).toString();
    }

    public void createOut() {
        changeOut(null, LAST_CREATE);
    }

    void changeOut(Object aObject, int last_action) {
        // Only action 0 builds an outgoing document; any other last_action does nothing here.
        if (last_action == 0) {
            createNewOut(getOwner().getDocumentBuilder().newDocument());
        }
    }

    public Element getFactAsXmlElement(Document aDoc) {
        Element factElem = super.getBasisAsXmlElement(aDoc);
        Element lNode = factElem.getOwnerDocument().createElement("fact_marine_call");
        // Unknown coordinates become empty attributes, which the constructor reads back as null
        // through its lat_value check.
        lNode.setAttribute("lat_value", centLat != null ? "" + centLat : "");
        lNode.setAttribute("long_value", centLong != null ? "" + centLong : "");
        factElem.appendChild(lNode);
        return factElem;
    }

    public void copyValue(Fact aFact) {
        try {
            // A fact of another subtype fails this cast; the exception is logged and both
            // coordinates stay as they were.
            FactMarineCall lCall = (FactMarineCall) aFact;
            centLat = lCall.getCentLat();
            centLong = lCall.getCentLong();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public void setValueEqual(Fact aFact) {
        FactMarineCall lCall = (FactMarineCall) aFact;
        // Goes through setLocNoPropagate, so inside an operation this sends an update instead of
        // copying at once.
        setLocNoPropagate(lCall.getCentLat(), lCall.getCentLong());
    }

    public boolean equals(Object o) {
        if (!(o instanceof FactMarineCall))
            return false;
        FactMarineCall lFact = (FactMarineCall) o;
        // Null coordinates count as equal only to null, so two unknown positions with the same
        // label are equal.
        return getLabel().equals(lFact.getLabel())
                && (centLat == null ? lFact.getCentLat() == null : centLat.equals(lFact.getCentLat()))
                && (centLong == null ? lFact.getCentLong() == null : centLong.equals(lFact.getCentLong()));
    }

    public String getType() {
        return "Maritimt anrop";
    }

    public int getIntType() {
        return FACTTYPE_MARINECALL;
    }

    /**
     * Ignores its argument; after construction the position changes only through setLocNoPropagate
     * and copyValue.
     */
    public void setFactValue(Object value) {
    }

    public boolean isValid(Object aValue) {
        // Every value is accepted.
        return true;
    }
}
