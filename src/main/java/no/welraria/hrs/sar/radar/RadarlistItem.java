/*
 * Wraps one Radar reference for a Radarlist entry; the reference is null until setRadar is called
 * and is stored and returned as is.
 */
package no.welraria.hrs.sar.radar;

public class RadarlistItem implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private no.welraria.hrs.sar.radar.Radar _radar;


      //----------------/
     //- Constructors -/
    //----------------/

    public RadarlistItem() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public no.welraria.hrs.sar.radar.Radar getRadar() {
        return _radar;
    }

    public void setRadar(final no.welraria.hrs.sar.radar.Radar radar) {
        // Accepts null, which leaves the entry without a Radar.
        this._radar = radar;
    }

}
