/*
 * A latitude and longitude in decimal degrees, held as BigDecimal so the decimal digits are kept
 * exactly as they were set. Both stay null until set.
 */
package no.welraria.hrs.schema;

/**
 * A geographic point in decimal degrees.
 */
public class Point implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.math.BigDecimal _latitude;

    /**
     * No range check is made on either coordinate.
     */
    private java.math.BigDecimal _longitude;


      //----------------/
     //- Constructors -/
    //----------------/

    public Point() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public java.math.BigDecimal getLatitude() {
        return this._latitude;
    }

    public java.math.BigDecimal getLongitude() {
        return this._longitude;
    }

    public void setLatitude(final java.math.BigDecimal latitude) {
        this._latitude = latitude;
    }

    public void setLongitude(final java.math.BigDecimal longitude) {
        this._longitude = longitude;
    }

}
