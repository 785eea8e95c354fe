/*
 * Empty serializable type that has only a no-argument constructor and holds no state.
 */
package no.welraria.hrs.sar.radar;

public class RadarCoverageType implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public RadarCoverageType() {
        super();
    }

}
