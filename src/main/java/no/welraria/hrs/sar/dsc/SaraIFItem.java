package no.welraria.hrs.sar.dsc;

/**
 * Class SaraIFItem.
 */
public class SaraIFItem implements java.io.Serializable {

    // --------------------------------/
    // - Class/Member Variables -/
    // --------------------------------/

    /**
     * Field _DSCCall.
     */
    private DSCCall _DSCCall;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public SaraIFItem() {
        // The DSC call stays null until setDSCCall is called.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'DSCCall'.
     * 
     * @return the value of field 'DSCCall'.
     */
    public DSCCall getDSCCall() {
        // Returns the stored object itself, not a copy.
        return this._DSCCall;
    }

    /**
     * Sets the value of field 'DSCCall'.
     * 
     * @param DSCCall
     *            the value of field 'DSCCall'.
     */
    public void setDSCCall(final DSCCall DSCCall) {
        // Null is accepted and clears the call.
        this._DSCCall = DSCCall;
    }

}
