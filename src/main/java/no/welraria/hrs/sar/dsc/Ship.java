package no.welraria.hrs.sar.dsc;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Diverse informasjon om fartøyet.
 */
public class Ship implements java.io.Serializable {

    // --------------------------------/
    // - Class/Member Variables -/
    // --------------------------------/

    /**
     * Field _callSign.
     */
    private String _callSign;

    /**
     * Field _name.
     */
    private String _name;

    /**
     * Field _owner.
     */
    private Owner _owner;

    /**
     * Field _vesselType.
     */
    private String _vesselType;

    /**
     * Field _license.
     */
    private String _license;

    /**
     * Field _AAIC.
     */
    private String _AAIC;

    /**
     * Field _fisheryMark.
     */
    private String _fisheryMark;

    /**
     * Field _frqArea.
     */
    private String _frqArea;

    /**
     * Field _sailingArea.
     */
    private String _sailingArea;

    /**
     * Field _SSFC.
     */
    private int _SSFC;

    /**
     * keeps track of state for field: _SSFC
     */
    private boolean _has_SSFC;

    /**
     * Field _mobile.
     */
    private String _mobile;

    /**
     * Field _maritex.
     */
    private short _maritex;

    /**
     * keeps track of state for field: _maritex
     */
    private boolean _has_maritex;

    /**
     * Field _inmarsats.
     */
    private Inmarsats _inmarsats;

    /**
     * Field _remark.
     */
    private String _remark;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Ship() {
        // Reference fields start null; SSFC and maritex start as 0 with their has-flags false.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method deleteMaritex.
     */
    public void deleteMaritex() {
        // Only clears the flag; getMaritex() still returns the last value set.
        this._has_maritex = false;
    }

    /**
     * Method deleteSSFC.
     */
    public void deleteSSFC() {
        // Only clears the flag; getSSFC() still returns the last value set.
        this._has_SSFC = false;
    }

    /**
     * Returns the value of field 'AAIC'.
     * 
     * @return the value of field 'AAIC'.
     */
    public String getAAIC() {
        return this._AAIC;
    }

    /**
     * Returns the value of field 'callSign'.
     * 
     * @return the value of field 'callSign'.
     */
    public String getCallSign() {
        return this._callSign;
    }

    /**
     * Returns the value of field 'fisheryMark'.
     * 
     * @return the value of field 'fisheryMark'.
     */
    public String getFisheryMark() {
        return this._fisheryMark;
    }

    /**
     * Returns the value of field 'frqArea'.
     * 
     * @return the value of field 'frqArea'.
     */
    public String getFrqArea() {
        return this._frqArea;
    }

    /**
     * Returns the value of field 'inmarsats'.
     * 
     * @return the value of field 'inmarsats'.
     */
    public Inmarsats getInmarsats() {
        // Returns the shared Inmarsats object; changes to it change this ship.
        return this._inmarsats;
    }

    /**
     * Returns the value of field 'license'.
     * 
     * @return the value of field 'license'.
     */
    public String getLicense() {
        return this._license;
    }

    /**
     * Returns the value of field 'maritex'.
     * 
     * @return the value of field 'maritex'.
     */
    public short getMaritex() {
        // Check hasMaritex() first, because 0 is returned both when unset and when set to 0.
        return this._maritex;
    }

    /**
     * Returns the value of field 'mobile'.
     * 
     * @return the value of field 'mobile'.
     */
    public String getMobile() {
        return this._mobile;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'owner'.
     * 
     * @return the value of field 'owner'.
     */
    public no.welraria.hrs.sar.dsc.Owner getOwner() {
        return this._owner;
    }

    /**
     * Returns the value of field 'remark'.
     * 
     * @return the value of field 'remark'.
     */
    public String getRemark() {
        return this._remark;
    }

    /**
     * Returns the value of field 'SSFC'.
     * 
     * @return the value of field 'SSFC'.
     */
    public int getSSFC() {
        // Check hasSSFC() first, because 0 is returned both when unset and when set to 0.
        return this._SSFC;
    }

    /**
     * Returns the value of field 'sailingArea'.
     * 
     * @return the value of field 'sailingArea'.
     */
    public String getSailingArea() {
        return this._sailingArea;
    }

    /**
     * Returns the value of field 'vesselType'.
     * 
     * @return the value of field 'vesselType'.
     */
    public String getVesselType() {
        return this._vesselType;
    }

    /**
     * Method hasMaritex.
     * 
     * @return true if the field 'maritex' has been set
     */
    public boolean hasMaritex() {
        // False until setMaritex is called, and again after deleteMaritex.
        return this._has_maritex;
    }

    /**
     * Method hasSSFC.
     * 
     * @return true if the field 'SSFC' has been set
     */
    public boolean hasSSFC() {
        // False until setSSFC is called, and again after deleteSSFC.
        return this._has_SSFC;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any validation failure is reported as false instead of being thrown.
            validate();
        } catch (final org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException,
            org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes this ship, including owner and Inmarsats, as XML events.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Sets the value of field 'AAIC'.
     * 
     * @param AAIC
     *            the value of field 'AAIC'.
     */
    public void setAAIC(final String AAIC) {
        this._AAIC = AAIC;
    }

    /**
     * Sets the value of field 'callSign'.
     * 
     * @param callSign
     *            the value of field 'callSign'.
     */
    public void setCallSign(final String callSign) {
        this._callSign = callSign;
    }

    /**
     * Sets the value of field 'fisheryMark'.
     * 
     * @param fisheryMark
     *            the value of field 'fisheryMark'.
     */
    public void setFisheryMark(final String fisheryMark) {
        this._fisheryMark = fisheryMark;
    }

    /**
     * Sets the value of field 'frqArea'.
     * 
     * @param frqArea
     *            the value of field 'frqArea'.
     */
    public void setFrqArea(final String frqArea) {
        this._frqArea = frqArea;
    }

    /**
     * Sets the value of field 'inmarsats'.
     * 
     * @param inmarsats
     *            the value of field 'inmarsats'.
     */
    public void setInmarsats(final Inmarsats inmarsats) {
        // Stores the given object itself, not a copy.
        this._inmarsats = inmarsats;
    }

    /**
     * Sets the value of field 'license'. Type lisens fartøyet har.
     * 
     * @param license
     *            the value of field 'license'.
     */
    public void setLicense(final String license) {
        this._license = license;
    }

    /**
     * Sets the value of field 'maritex'.
     * 
     * @param maritex
     *            the value of field 'maritex'.
     */
    public void setMaritex(final short maritex) {
        this._maritex = maritex;
        // Setting the flag lets 0 be told apart from an unset value.
        this._has_maritex = true;
    }

    /**
     * Sets the value of field 'mobile'.
     * 
     * @param mobile
     *            the value of field 'mobile'.
     */
    public void setMobile(final String mobile) {
        this._mobile = mobile;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name
     *            the value of field 'name'.
     */
    public void setName(final String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'owner'.
     * 
     * @param owner
     *            the value of field 'owner'.
     */
    public void setOwner(final no.welraria.hrs.sar.dsc.Owner owner) {
        // Stores the given owner object itself, not a copy.
        this._owner = owner;
    }

    /**
     * Sets the value of field 'remark'. Merknad om fartøyet.
     * 
     * @param remark
     *            the value of field 'remark'.
     */
    public void setRemark(final String remark) {
        this._remark = remark;
    }

    /**
     * Sets the value of field 'SSFC'.
     * 
     * @param SSFC
     *            the value of field 'SSFC'.
     */
    public void setSSFC(final int SSFC) {
        this._SSFC = SSFC;
        // Setting the flag lets 0 be told apart from an unset value.
        this._has_SSFC = true;
    }

    /**
     * Sets the value of field 'sailingArea'. Hvor fartøyet kan seile.
     * 
     * @param sailingArea
     *            the value of field 'sailingArea'.
     */
    public void setSailingArea(final String sailingArea) {
        this._sailingArea = sailingArea;
    }

    /**
     * Sets the value of field 'vesselType'. Fartøystype.
     * 
     * @param vesselType
     *            the value of field 'vesselType'.
     */
    public void setVesselType(final String vesselType) {
        this._vesselType = vesselType;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     * @return the unmarshaled Ship
     */
    public static Ship unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor creates a new Ship from the XML.
        return (Ship)Unmarshaller.unmarshal(Ship.class, reader);
    }

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        // Checks this ship against its Castor descriptor rules.
        validator.validate(this);
    }

}
