package no.welraria.hrs.sar.dsc;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Class for mapping XML document used to store the format of DSC calls.
 * 
 */
public class DSCCall implements Serializable {

    /**
     * Fields map one to one to XML elements through Castor marshalling. Primitive fields pair with
     * a _has_ flag because they cannot be null.
     */
    private String _callTime;

    private long _MMSI;

    /**
     * keeps track of state for field: _MMSI
     */
    private boolean _has_MMSI;

    private byte _formSpec;

    /**
     * keeps track of state for field: _formSpec
     */
    private boolean _has_formSpec;

    private byte _category;

    /**
     * keeps track of state for field: _category
     */
    private boolean _has_category;

    private long _MMSIDistr;

    /**
     * keeps track of state for field: _MMSIDistr
     */
    private boolean _has_MMSIDistr;

    private String _distrTime;

    private String _distrArea;

    private byte _distrNature;

    /**
     * keeps track of state for field: _distrNature
     */
    private boolean _has_distrNature;

    private byte _telecom1;

    /**
     * keeps track of state for field: _telecom1
     */
    private boolean _has_telecom1;

    private byte _telecom2;

    /**
     * keeps track of state for field: _telecom2
     */
    private boolean _has_telecom2;

    private String _posInfo;
    
    private String _phoneNum;

    private Radio _radio;

	private Ship _ship;
      
    public DSCCall() {
        super();
    }
    
	/**
     * Method deleteCategory
     */
    public void deleteCategory() {
        // Clears only the flag. The old value stays and getCategory still returns it, so check
        // hasCategory first.
        this._has_category= false;
    } //-- void deleteCategory() 

    /**
     * Method deleteDistrNature
     */
    public void deleteDistrNature() {
        this._has_distrNature= false;
    } //-- void deleteDistrNature() 

    /**
     * Method deleteFormSpec
     */
    public void deleteFormSpec() {
        this._has_formSpec= false;
    } //-- void deleteFormSpec() 

    /**
     * Method deleteMMSIDistr
     */
    public void deleteMMSIDistr() {
        this._has_MMSIDistr= false;
    } //-- void deleteMMSIDistr() 

    /**
     * Method deleteTelecom1
     */
    public void deleteTelecom1() {
        this._has_telecom1= false;
    } //-- void deleteTelecom1() 

    /**
     * Method deleteTelecom2
     */
    public void deleteTelecom2() {
        this._has_telecom2= false;
    } //-- void deleteTelecom2() 

    /**
     * Returns the value of field 'callTime'.
     * 
     * @return the value of field 'callTime'.
     *  
     */
    public String getCallTime() {
        return this._callTime;
    }

    /**
     * Returns the value of field 'category'.
     * 
     * @return the value of field 'category'.
     *  
     */
    public byte getCategory() {
        // Returns 0 when never set. hasCategory tells that apart from a real 0.
        return this._category;
    } 

    /**
     * Returns the value of field 'distrArea'.
     * 
     * @return the value of field 'distrArea'.
     *  
     */
    public String getDistrArea() {
        return this._distrArea;
    } 

    /**
     * Returns the value of field 'distrNature'.
     * 
     * @return the value of field 'distrNature'.
     */
    public byte getDistrNature() {
        return this._distrNature;
    }

    /**
     * Returns the value of field 'distrTime'.
     * 
     * @return the value of field 'distrTime'.
     */
    public String getDistrTime()
    {
        return this._distrTime;
    }

    /**
     * Returns the value of field 'formSpec'.
     * 
     * @return the value of field 'formSpec'.
     */
    public byte getFormSpec()
    {
        return this._formSpec;
    } 

    /**
     * Returns the value of field 'MMSI'.
     * 
     * @return the value of field 'MMSI'.
     */
    public long getMMSI()
    {
        return this._MMSI;
    } 

    /**
     * Returns the value of field 'MMSIDistr'.
     * 
     * @return the value of field 'MMSIDistr'.
     */
    public long getMMSIDistr()
    {
        return this._MMSIDistr;
    }

    /**
     * Returns the value of field 'phoneNum'.
     * 
     * @return the value of field 'phoneNum'.
     */
    public String getPhoneNum()
    {
        return this._phoneNum;
    }

    /**
     * Returns the value of field 'posInfo'.
     * 
     * @return the value of field 'posInfo'.
     */
    public String getPosInfo()
    {
        return this._posInfo;
    }

    /**
     * Returns the value of field 'radio'.
     * 
     * @return the value of field 'radio'.
     */
    public Radio getRadio()
    {
        return this._radio;
    }

    /**
     * Returns the value of field 'ship'.
     * 
     * @return the value of field 'ship'.
     */
    public Ship getShip()
    {
        return this._ship;
    }

    /**
     * Returns the value of field 'telecom1'.
     * 
     * @return the value of field 'telecom1'.
     */
    public byte getTelecom1()
    {
        return this._telecom1;
    }
   
    /**
     * Returns the value of field 'telecom2'.
     * 
     * @return the value of field 'telecom2'.
     */
    public byte getTelecom2()
    {
        return this._telecom2;
    }

    /**
     * Method hasCategory
     * 
     * @return has_category.
     */
    public boolean hasCategory()
    {
        return this._has_category;
    } //-- boolean hasCategory() 

    /**
     * Method hasDistrNature
     * 
     * @return has_distrNature.
     */
    public boolean hasDistrNature()
    {
        return this._has_distrNature;
    } //-- boolean hasDistrNature() 

    /**
     * Method hasFormSpec
     * 
     * @return has_formSpec.
     */
    public boolean hasFormSpec()
    {
        return this._has_formSpec;
    } //-- boolean hasFormSpec() 

    /**
     * Method hasMMSI
     * 
     * @return has_MMSI.
     */
    public boolean hasMMSI()
    {
        return this._has_MMSI;
    } //-- boolean hasMMSI() 

    /**
     * Method hasMMSIDistr
     * 
     * @return has_MMSIDistr.
     */
    public boolean hasMMSIDistr()
    {
        return this._has_MMSIDistr;
    } //-- boolean hasMMSIDistr() 

    /**
     * Method hasTelecom1
     * 
     * @return has_telecom1
     */
    public boolean hasTelecom1()
    {
        return this._has_telecom1;
    } //-- boolean hasTelecom1() 

    /**
     * Method hasTelecom2
     * 
     * @return has_telecom2
     */
    public boolean hasTelecom2()
    {
        return this._has_telecom2;
    } //-- boolean hasTelecom2() 

    /**
     * Turns a validation failure into false and drops the reason. Use validate() to see the
     * exception.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
        // The static Castor call introspects this object's class to produce XML.
        Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'callTime'.
     * 
     * @param callTime the value of field 'callTime'.
     */
    public void setCallTime(String callTime) {
        this._callTime= callTime;
    }

    /**
     * Sets the value of field 'category'.
     * 
     * @param category the value of field 'category'.
     */
    public void setCategory(byte category) {
        // Every primitive setter also raises its _has_ flag, so a value set to 0 still counts as
        // present.
        this._category= category;
        this._has_category= true;
    } //-- void setCategory(byte) 

    /**
     * Sets the value of field 'distrArea'.
     * 
     * @param distrArea the value of field 'distrArea'.
     */
    public void setDistrArea(String distrArea) {
        this._distrArea= distrArea;
    }

    /**
     * Sets the value of field 'distrNature'.
     * 
     * @param distrNature the value of field 'distrNature'.
     */
    public void setDistrNature(byte distrNature) {
        this._distrNature= distrNature;
        this._has_distrNature= true;
    } //-- void setDistrNature(byte) 

    /**
     * Sets the value of field 'distrTime'.
     * 
     * @param distrTime the value of field 'distrTime'.
     */
    public void setDistrTime(String distrTime) {
        this._distrTime= distrTime;
    }

    /**
     * Sets the value of field 'formSpec'.
     * 
     * @param formSpec the value of field 'formSpec'.
     */
    public void setFormSpec(byte formSpec) {
        this._formSpec= formSpec;
        this._has_formSpec= true;
    }

    /**
     * Sets the value of field 'MMSI'.
     * 
     * @param MMSI the value of field 'MMSI'.
     */
    public void setMMSI(long MMSI) {
        this._MMSI= MMSI;
        this._has_MMSI= true;
    }

    /**
     * Sets the value of field 'MMSIDistr'.
     * 
     * @param MMSIDistr the value of field 'MMSIDistr'.
     */
    public void setMMSIDistr(long MMSIDistr) {
        this._MMSIDistr= MMSIDistr;
        this._has_MMSIDistr= true;
    }

    /**
     * Sets the value of field 'phoneNum'.
     * 
     * @param phoneNum the value of field 'phoneNum'.
     */
    public void setPhoneNum(String phoneNum) {
        this._phoneNum= phoneNum;
    }

    /**
     * Sets the value of field 'posInfo'.
     * 
     * @param posInfo the value of field 'posInfo'.
     */
    public void setPosInfo(String posInfo) {
        this._posInfo= posInfo;
    }

    /**
     * Sets the value of field 'radio'.
     * 
     * @param radio the value of field 'radio'.
     */
    public void setRadio(Radio radio) {
        this._radio= radio;
    } 

    /**
     * Sets the value of field 'ship'.
     * 
     * @param ship the value of field 'ship'.
     */
    public void setShip(Ship ship) {
        this._ship= ship;
    } 

    /**
     * Sets the value of field 'telecom1'.
     * 
     * @param telecom1 the value of field 'telecom1'.
     */
    public void setTelecom1(byte telecom1) {
        this._telecom1= telecom1;
        this._has_telecom1= true;
    }

    /**
     * Sets the value of field 'telecom2'.
     * 
     * @param telecom2 the value of field 'telecom2'.
     */
    public void setTelecom2(byte telecom2) {
        this._telecom2= telecom2;
        this._has_telecom2= true;
    } 

    public static DSCCall unmarshal(Reader reader) throws MarshalException, ValidationException {
        // The cast is safe because Castor is asked for DSCCall.class.
        return (DSCCall) Unmarshaller.unmarshal(DSCCall.class, reader);
    } //-- DSCCall unmarshal(java.io.Reader) 

    /**
     * Checks this object against the Castor descriptors and throws on the first violation.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
