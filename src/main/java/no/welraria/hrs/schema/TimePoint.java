/*
 * Pairs a point with its Castor Duration; RouteDescriptor's time-point handler creates one through
 * newInstance before filling it. Both fields stay null until their setters run, which store the
 * references they are given.
 */
package no.welraria.hrs.schema;

/**
 * A point of a route with its duration from the route start.
 */
public class TimePoint implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Point _point;

    private org.exolab.castor.types.Duration _timeDuration;


      //----------------/
     //- Constructors -/
    //----------------/

    public TimePoint() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public Point getPoint() {
        return this._point;
    }

    public org.exolab.castor.types.Duration getTimeDuration() {
        return this._timeDuration;
    }

    public void setPoint(final Point point) {
        this._point = point;
    }

    public void setTimeDuration(final org.exolab.castor.types.Duration timeDuration) {
        this._timeDuration = timeDuration;
    }

}
