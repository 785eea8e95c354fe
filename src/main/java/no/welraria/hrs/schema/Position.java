/*
 * Wraps one Point and nothing else; the point is null until setPoint is called.
 */
package no.welraria.hrs.schema;

/**
 * One reported position of an object.
 */
public class Position implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Point _point;


      //----------------/
     //- Constructors -/
    //----------------/

    public Position() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public Point getPoint() {
        return this._point;
    }

    public void setPoint(final Point point) {
        this._point = point;
    }

}
