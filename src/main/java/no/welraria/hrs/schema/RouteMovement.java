/*
 * Pairs one route with the movement along it in a plain serializable holder. Both references stay
 * null until set, and the setters store the references they are given as they are.
 */
package no.welraria.hrs.schema;

/**
 * Document holding a route and the movement along it.
 */
public class RouteMovement implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Movement _movement;

    private Route _route;


      //----------------/
     //- Constructors -/
    //----------------/

    public RouteMovement() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public Movement getMovement() {
        return this._movement;
    }

    public Route getRoute() {
        return this._route;
    }

    public void setMovement(final Movement movement) {
        this._movement = movement;
    }

    public void setRoute(final Route route) {
        this._route = route;
    }

}
