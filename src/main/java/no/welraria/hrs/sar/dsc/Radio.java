package no.welraria.hrs.sar.dsc;

/**
 * Class Radio: the radio part of a DSC call.
 */
public class Radio implements java.io.Serializable {

    // --------------------------------/
    // - Class/Member Variables -/
    // --------------------------------/

    /**
     * Name of the coastal radio that took the call.
     */
    private String _coastalRadio;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Radio() {
        // The coastal radio starts null until setCoastalRadio is called.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'coastalRadio'.
     * 
     * @return the value of field 'coastalRadio'.
     */
    public String getCoastalRadio() {
        return this._coastalRadio;
    }

    /**
     * Sets the value of field 'coastalRadio'.
     * 
     * @param coastalRadio the value of field 'coastalRadio'.
     */
    public void setCoastalRadio(final String coastalRadio) {
        // Any string is taken, null and empty included. Null leaves the name unset.
        this._coastalRadio = coastalRadio;
    }

}
