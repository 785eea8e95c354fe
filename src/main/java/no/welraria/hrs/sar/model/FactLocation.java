/*
 * Holds one geographic position fact (latitude, longitude, location type and an optional time at
 * the position) and keeps a log of the positions it has taken. Most updates are not written to the
 * fields directly: updateLocation, setLocationValue and setValueEqual pass the new value to
 * changeOut, which wraps it in an "update" XML document and sends it through the owner. The fields
 * change in newChange, or at once through the change methods and copyValue. When the value is set
 * through setLocationValue on the special location fact of an Operation, the district, municipal
 * and county facts of that operation are also filled from a region helper.
 */
package no.welraria.hrs.sar.model;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import no.welraria.geo.Location;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Pair;
import no.welraria.tools.RegionHelpInterface;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarFactLocation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class FactLocation extends Fact
        implements SarFactLocation {
    /**
     * Keys of the HashMap that updateLocation builds and changeOut reads; only the keys whose
     * arguments were non-null are present.
     */
    public final static String MAP_LAT_V = "latitude";
    public final static String MAP_LONG_V = "longitude";
    public final static String MAP_COMMENT = "comment";
    public final static String MAP_GIVENTIME = "giventime";
    public final static String MAP_TIMEATPOS = "timeAtPos";
    public final static String MAP_TYPE = "type";

    /**
     * XML attribute names written on the loc_fact element by getFactAsXmlElement.
     */
    public final static String ATT_TYPE = "locationType";
    public final static String ATT_TIME_AT_POS = "timeAtPos";

    public static final int TYPE_DEFAULT = 0;
    /**
     * NaN in either coordinate means no position is set; XML output, the position log and
     * changeOut all test for NaN before using a value.
     */
    private float latValue = Float.NaN;
    private float longValue = Float.NaN;
    /**
     * Written only by newChange, which copies the previous coordinates here before taking the new
     * ones.
     */
    private float oldLatValue = 0;
    private float oldLongValue = 0;

    private Calendar timeAtPos = null;

    private int type = TYPE_DEFAULT;

    /**
     * Raw list of Tripple(Float longitude, Float latitude, Long time), longitude first; appended
     * only when both coordinates are non-NaN.
     */
    private List posLogLongLat = new ArrayList();

    /**
     * Main constructor with a position; the other position constructors delegate here.
     */
    public FactLocation(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion, int aType,
            float aLatValue, float aLongValue) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
                aRelation, aEdit, aOrigId, aVersion);
        latValue = aLatValue;
        longValue = aLongValue;
        type = aType;
        // A starting position is logged with time -1, as it has no given time.
        if (!Float.isNaN(latValue) && !Float.isNaN(longValue)) {
            posLogLongLat.add(new Tripple(new Float(longValue), new Float(
                    latValue), new Long(-1)));
        }
        }

    public FactLocation(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion, float aLatValue,
            float aLongValue) {
        this(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
                aRelation, aEdit, aOrigId, aVersion, TYPE_DEFAULT, aLatValue,
                aLongValue);
        }

    /**
     * Assigns timeAtPos after delegating, so it is not part of the log entry the delegate adds.
     */
    public FactLocation(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion, int aType,
            float aLatValue, float aLongValue, Calendar aTimeAtPos) {
        this(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
                aRelation, aEdit, aOrigId, aVersion, aType, aLatValue,
                aLongValue);
        timeAtPos = aTimeAtPos;
        }

    /**
     * Leaves the position unset (NaN) and adds nothing to the position log.
     */
    public FactLocation(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
                aRelation, aEdit, aOrigId, aVersion);
        this.latValue = Float.NaN;
        this.longValue = Float.NaN;
    }

    public FactLocation(String aBusName, String aItemName, int aPos1,
            int aPos2, String aLabel, boolean aCompulsory, String aRelation,
            boolean aEdit, String aOrigId, int aVersion, int aType) {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
                aRelation, aEdit, aOrigId, aVersion);
        this.latValue = Float.NaN;
        this.longValue = Float.NaN;
        type = aType;
    }

    /**
     * Uses the current system time as the given time and an empty comment.
     */
    public void setLocationValue(float aLatValue, float aLongValue, boolean propagate) {
        setLocationValue(aLatValue, aLongValue, System.currentTimeMillis(), "",
                propagate);
    }

    @Override
    public void updateLocation(Float lat, Float lon, Calendar timeAtPos,
            Integer type, Calendar time, String comment,
            boolean distributeChange) {
        // Without distribution the values are applied locally and nothing is sent; type, time and
        // comment are then ignored.
        if (!distributeChange) {
            change(lat, lon, timeAtPos);
        } else {
            // Only non-null arguments become map entries, so changeOut sets only those fields on
            // the ChangeObject; both Calendar values travel as milliseconds in Long values.
            HashMap cMap = new HashMap();
            if (lat != null) {
                cMap.put(FactLocation.MAP_LAT_V, lat);
            }
            if (lon != null) {
                cMap.put(FactLocation.MAP_LONG_V, lon);
            }
            if (timeAtPos != null) {
                cMap.put(FactLocation.MAP_TIMEATPOS, timeAtPos.getTimeInMillis());
            }
            if (type != null) {
                cMap.put(FactLocation.MAP_TYPE, type);
            }
            if (time != null) {
                cMap.put(FactLocation.MAP_GIVENTIME, time.getTimeInMillis());
            }
            if (comment != null) {
                cMap.put(FactLocation.MAP_COMMENT, comment);
            }
            changeOut(cMap, LAST_CHANGE);
        }
    }

    @Override
    public void updateLocation(Float lat, Float lon, boolean distributeChange) {
        // Keeps the current type, stamps the change with the current time and sends an empty
        // comment.
        updateLocation(lat, lon, null, this.getLocationType(), Calendar.getInstance(),
                "", distributeChange);
    }

    @Override
    public void updateLocation(Float lat, Float lon, Calendar eposTime, boolean distributeChange) {
        updateLocation(lat, lon, eposTime, this.getLocationType(), Calendar.getInstance(),
                "", distributeChange);
    }
    
    /**
     * Sends the new position as Tripple(Pair(lat, long), time, comment); this method does not
     * assign latValue or longValue itself.
     */
    public void setLocationValue(float aLatValue, float aLongValue,
            long aTime, String aComment, boolean propagate) {
        changeOut(new Tripple(new Pair(new Float(aLatValue), new Float(
                aLongValue)), new Long(aTime), aComment), LAST_CHANGE);
        // Region lookups happen only for the fact whose origId matches SpecialFacts.LOCATION
        // (ignoring case) and whose owner is an Operation with a region helper.
        if (getOrigId().equalsIgnoreCase(SpecialFacts.LOCATION)) {
            final SarBaseOwner o = getOwner();
            if (o instanceof Operation) {
                final Operation op = (Operation) getOwner();
                RegionHelpInterface regionhelp = op.getController()
                        .getRegionHelper();
                if (regionhelp != null) {
                    // The region helper takes longitude first, the reverse of this method's
                    // parameter order.
                    String val = regionhelp.getPoliceDistrict(aLongValue,
                            aLatValue);
                    // A null lookup result is stored as an empty string, so an earlier district is
                    // cleared rather than kept.
                    if (val == null) {
                        val = "";
                    }
                    // The fact is looked up by a fixed ID and cast to FactString; if the operation
                    // has no such fact it is skipped.
                    FactString aFact = (FactString) op.getFacts().getFact(
                            "00000000000001054");
                    if (aFact != null) {
                        aFact.setStringValue(val, true);
                    }
                    val = regionhelp.getMunicipal(aLongValue, aLatValue);
                    if (val == null) {
                        val = "";
                    }
                    String kom = val;
                    aFact = (FactString) op.getFacts().getFact(
                            "00000000000001029");
                    if (aFact != null) {
                        aFact.setStringValue(kom, true);
                    }
                    val = regionhelp.getCounty(aLongValue, aLatValue);
                    if (val == null) {
                        val = "";
                    }
                    String fyl = val;
                    aFact = (FactString) op.getFacts().getFact("00000000000001030");
                    if (aFact != null) {
                        aFact.setStringValue(fyl, true);
                    }
                    // Only with propagate set is the initial marine call given the position;
                    // setLocNoPropagate is used on that side.
                    if (propagate) {
                        final FactMarineCall aFactMarineCall = (FactMarineCall) op.
                                getFacts().getFact(SpecialFacts.INITIAL_MARINECALL);
                        if (aFactMarineCall != null) {
                            aFactMarineCall.setLocNoPropagate(new Float(aLatValue),
                                    new Float(aLongValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Some care should be taken when using this value, as it may be NaN.
     */
    @Override
    public float getLatValue() {
        return latValue;
    }

    /**
     * Some care should be taken when using this value, as it may be NaN.
     */
    @Override
    public float getLongValue() {
        return longValue;
    }

    @Override
    public String getValueAsString() {
        return toString();
    }

    @Override
    public Object getValue() {
        // Returns a new two-element array {lat, long} on each call; changing it does not affect
        // this fact.
        return new float[] { latValue, longValue };
    }

    @Override
    public String toHTML() {
        return toString();
    }

    @Override
    public String toString() {
        return Location.latLongToString(latValue, longValue);
    }

    @Override
    public void newChange(ChangeObject changeObj) {
        // Keeps the previous coordinates, takes latitude from getNewFloatLat and longitude from
        // getNewFloat, and notifies listeners before the log entry is added. Type and time at
        // position in the change object are not applied here.
        oldLatValue = latValue;
        oldLongValue = longValue;
        latValue = changeObj.getNewFloatLat();
        longValue = changeObj.getNewFloat();
        notifyListeners();
        // The log entry uses the change's given time, so entries from updates carry real times
        // while the constructor entry carries -1.
        if (!Float.isNaN(latValue) && !Float.isNaN(longValue)) {
            posLogLongLat.add(new Tripple(new Float(longValue), new Float(
                    latValue), new Long(changeObj.getGivenTime())));
        }
    }

    @Override
    String createChangeString(ChangeObject changeObj) {
        String pass = "";
        // Formats the new position from the change object, not the fact's current values, giving
        // "label:" followed by Location.latLongToString.
        float llatValue = changeObj.getNewFloatLat();
        float llongValue = changeObj.getNewFloat();
        pass += getLabel() + ":" + Location.latLongToString(llatValue, llongValue);
        return pass;
    }

    /**
     * Applies the position locally and notifies listeners; nothing is sent, timeAtPos is untouched
     * and no log entry is added.
     */
    public void change(float aLatValue, float aLongValue) {
        latValue = aLatValue;
        longValue = aLongValue;
        notifyListeners();
    }
    
    /**
     * Like change(float, float) but also replaces timeAtPos; a null aTime clears it.
     */
    public void change(float aLatValue, float aLongValue, Calendar aTime) {
        latValue = aLatValue;
        longValue = aLongValue;
        timeAtPos = aTime;
        notifyListeners();
    }

    @Override
    public void createOut() {
        // With LAST_CREATE the object argument is not read; createNewOut builds the document.
        changeOut(null, LAST_CREATE);
    }

    /**
     * 
     * @return List of Tripples longitude, latitude, timestamp
     */
    public List getLongLatLog() {
        return posLogLongLat;
    }

    @Override
    void changeOut(Object aObject, int last_action) {
        Document doc = getOwner().getDocumentBuilder().newDocument();
        if (doc != null) {
            switch (last_action) {
            case LAST_CREATE: // create
                createNewOut(doc);
                break;
            case LAST_CHANGE: // update
                Element rt = doc.createElement("update");
                // datetime_data is the send time in milliseconds, separate from the given time
                // carried in the change object.
                rt.setAttribute("datetime_data", ""
                        + Calendar.getInstance().getTime().getTime());
                ChangeObject change = new ChangeObject();
                change.setOrigId(getOrigId());
                change.setFactType(5);
                change.setFieldType(3);
                change.setObjID(getItemName());
                // Old coordinates are recorded only when set, so a first position sends no old
                // value.
                if (!Float.isNaN(latValue)) {
                    change.setOldFloatLat(latValue);
                }
                if (!Float.isNaN(longValue)) {
                    change.setOldFloat(longValue);
                }
                
                if (aObject instanceof HashMap) {
                    HashMap lMap = (HashMap) aObject;
                    if (lMap.containsKey(MAP_COMMENT)) {
                        change.setComment((String) lMap.get(MAP_COMMENT));
                    }
                    if (lMap.containsKey(MAP_GIVENTIME)) {
                        change.setGivenTime((Long) lMap.get(MAP_GIVENTIME));
                    }
                    // The old time at position is sent only when a new one is given and the fact
                    // already has one.
                    if (lMap.containsKey(MAP_TIMEATPOS)) {
                        change.setNewDateLong((Long) lMap.get(MAP_TIMEATPOS));
                        if (timeAtPos != null) {
                            change.setOldDateLong(timeAtPos.getTimeInMillis());
                        }
                    }
                    if (lMap.containsKey(MAP_TYPE)) {
                        change.setNewInt((Integer) lMap.get(MAP_TYPE));
                        change.setOldInt(type);
                    }
                    if (lMap.containsKey(MAP_LAT_V)) {
                        change.setNewFloatLat((Float) lMap.get(MAP_LAT_V));
                    }
                    if (lMap.containsKey(MAP_LONG_V)) {
                        change.setNewFloat((Float) lMap.get(MAP_LONG_V));
                    }
                }
                Pair aVal = null;
                // Example: Tripple(Pair(NaN, 10.5f), 1000L, "x") sets given time 1000, comment "x"
                // and new longitude 10.5, while the new latitude stays unset because it is NaN.
                if (aObject instanceof Tripple) {
                    aVal = (Pair) ((Tripple) aObject).getFirst();
                    Long lTime = (Long) ((Tripple) aObject).getSecond();
                    String comment = (String) ((Tripple) aObject).getThird();
                    change.setGivenTime(lTime.longValue());
                    change.setComment(comment);
                } else if (!(aObject instanceof HashMap)) {
                    aVal = (Pair) aObject;
                }
                if (aVal != null) {
                    if (!Float.isNaN(((Float) aVal.getFirst()).floatValue())) {
                        change.setNewFloatLat(((Float) aVal.getFirst())
                                .floatValue());
                    }
                    if (!Float.isNaN(((Float) aVal.getSecond()).floatValue())) {
                        change.setNewFloat(((Float) aVal.getSecond()).floatValue());
                    }
                }
                
                doc.appendChild(rt);
                Element root = change.getAsXmlElement(doc);
                rt.appendChild(root);
                // The update goes to "ALL" under JmsConst.HRS_UPDATE, keyed by the related
                // operation and its location from IDHelper.
                if (hasOwner()) {
                    getOwner()
                            .send(
                                    JmsConst.HRS_UPDATE,
                                    getIdOfRelatedOperation(),
                                    "ALL", doc,
                                    IDHelper
                                            .getLocationOfOperation(getIdOfRelatedOperation()));
                }
                break;
            }
        }

    }

    @Override
    public Element getFactAsXmlElement(Document aDoc) {
        Element factElem = super.getBasisAsXmlElement(aDoc);
        Element lNode = factElem.getOwnerDocument().createElement("loc_fact");
        // Only latitude is tested, so both attributes are empty strings whenever latitude is NaN.
        if (!Float.isNaN(latValue)) {
            lNode.setAttribute("lat_value", "" + latValue);
            lNode.setAttribute("long_value", "" + longValue);
        } else {
            lNode.setAttribute("lat_value", "");
            lNode.setAttribute("long_value", "");
        }
        // The type is always written; the time at position only when set, as milliseconds.
        lNode.setAttribute(ATT_TYPE, "" + type);
        if (timeAtPos != null) {
            lNode.setAttribute(ATT_TIME_AT_POS, "" + timeAtPos.getTimeInMillis());
        }
        factElem.appendChild(lNode);
        return factElem;
    }

    @Override
    public Element getFactAsXmlElement(Element aElem, Document owner) {
        // Builds the current element, then replaces its coordinates with those from the first
        // loc_fact under aElem; type and time at position still come from this fact.
        Element factElem = getFactAsXmlElement(owner);
        Element old = (Element) aElem.getElementsByTagName("loc_fact").item(0);
        Element lNode = (Element) factElem.getElementsByTagName("loc_fact").item(0);
        lNode.setAttribute("lat_value", old.getAttribute("lat_value"));
        lNode.setAttribute("long_value", old.getAttribute("long_value"));
        lNode.setAttribute(ATT_TYPE, "" + type);
        if (timeAtPos != null) {
            lNode.setAttribute(ATT_TIME_AT_POS, "" + timeAtPos.getTimeInMillis());
        }
        return factElem;
    }

    @Override
    public int getLocationType() {
        return type;
    }

    @Override
    public Calendar getTimeAtPos() {
        return timeAtPos;
    }
    
    @Override
    public void copyValue(Fact aFact) {
        // Copies fields directly, without sending or notifying listeners; timeAtPos is cloned so
        // the two facts do not share one Calendar.
        try {
            FactLocation lFactLocation = (FactLocation) aFact;
            this.latValue = lFactLocation.getLatValue();
            this.longValue = lFactLocation.getLongValue();
            this.type = lFactLocation.getLocationType();
            this.timeAtPos = (Calendar) lFactLocation.getTimeAtPos().clone();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    @Override
    public void setValueEqual(Fact aFact) {
        try {
            FactLocation lFactLocation = (FactLocation) aFact;
            float aLatValue = lFactLocation.getLatValue();
            float aLongValue = lFactLocation.getLongValue();
            // Sends the other fact's position as a Pair; this fact's fields change only when that
            // update is applied.
            changeOut(new Pair(new Float(aLatValue), new Float(aLongValue)), LAST_CHANGE);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }
    
    /**
     * Compares two location facts.
     */
    @Override
    public boolean equals(final Object o) {
        // Two facts are equal only when ID, origId, both coordinates, type and time at position
        // all match.
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FactLocation that = (FactLocation) o;

        if (!this.getID().equals(that.getID())) {
            return false;
        }

        if (!this.getOrigId().equals(that.getOrigId())) {
            return false;
        }

        // Float.compare treats two NaNs as equal, so two unset positions match, while 0.0 and -0.0
        // do not.
        if (Float.compare(that.latValue, this.latValue) != 0) {
            return false;
        }

        if (Float.compare(that.longValue, this.longValue) != 0) {
            return false;
        }

        if (this.type != that.type) {
            return false;
        }

        if (this.timeAtPos != null ? !this.timeAtPos.equals(that.timeAtPos) :
                that.timeAtPos != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.latValue != 0 ? Float.floatToIntBits(this.latValue) :
                                0;
        result = 31 * result + this.longValue != 0 ? Float.floatToIntBits(this.longValue) :
                                0;
        result = 31 * result + (this.timeAtPos != null ? this.timeAtPos.hashCode() :
                                0);
        result = 31 * result + this.type;
        return result;
    }

    @Override
    public String getType() {
        return "Lokasjon";
    }

    @Override
    public int getIntType() {
        return FACTTYPE_LOCATION;
    }

    @Override
    public void createRandomChange() {
        // Random latitude in [50, 60) and longitude in [5, 12), sent with propagate set.
        float lLat = ((float) (Math.random() * 10)) + 50;
        float lLong = ((float) (Math.random() * 7)) + 5;
        setLocationValue(lLat, lLong, true);
    }
    
    @Override
    public boolean isValid(Object aValue) {
        // An empty string counts as valid because it stands for no position. Any non-String value
        // is not valid.
        if (!(aValue instanceof String)) {
            return false;
        }
        final String val = (String)aValue;
        // A non-empty string is parsed; getParsedLatLong never returns null, so the result is true
        // unless parsing throws.
        if (val.length() > 0) {
            try {
                return getParsedLatLong(aValue) != null;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void setFactValue(Object value) {
        // The position is sent first with propagate false, so the marine call is not updated,
        // then applied locally. An empty or null value gives NaN for both.
        final float[] latlong = getParsedLatLong(value);
        // Parse errors from getParsedLatLong reach the caller before anything is sent.
        setLocationValue(latlong[0], latlong[1], false);
        change(latlong[0], latlong[1]);
    }

    /**
     * Returns {lat, long}; null gives {NaN, NaN}, and any type other than String, float[] or
     * double[] throws IllegalArgumentException.
     */
    private float[] getParsedLatLong(Object value) {
        float latlon[] = {Float.NaN, Float.NaN};
        if (value instanceof String) {
            try {
                final String latlongString = (String)value;
                if (latlongString.length() > 0) {
                    // Splits on single spaces: the first part is read as latitude, the second as
                    // longitude, and any further parts are ignored.
                    final String latLonString[] = latlongString.split(" ");
                    latlon[0] = (float)Location.string2latitude(latLonString[0]);
                    latlon[1] = (float)Location.string2longitude(latLonString[1]);
                }
            } catch (ParseException pe) {
                throw new IllegalArgumentException("Greide ikke parse posisjon" +
                        pe.getMessage());
            }
        } else if (value instanceof float[]) {
            latlon[0] = ((float[])value)[0];
            latlon[1] = ((float[])value)[1];
        } else if (value instanceof double[]) {
            latlon[0] = (float) ((double[])value)[0];
            latlon[1] = (float) ((double[])value)[1];
        } else if (value != null) {
            throw new IllegalArgumentException("Feil verdi");
        }
        return latlon;
    }

}
