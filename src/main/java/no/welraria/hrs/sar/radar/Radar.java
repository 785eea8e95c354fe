package no.welraria.hrs.sar.radar;

/**
 * One radar of a radar list. No fields are read by the callers.
 */
public class Radar implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Radar() {
        // There are no fields, so every instance serializes alike.
        super();
    }

}
