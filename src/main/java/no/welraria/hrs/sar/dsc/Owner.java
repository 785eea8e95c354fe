package no.welraria.hrs.sar.dsc;

/**
 * Class Owner: the owner part of a ship. No fields are read by the callers.
 */
public class Owner implements java.io.Serializable {

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Owner() {
        // The class holds no fields, so an instance carries no data.
        super();
    }

}
