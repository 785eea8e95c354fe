/*
 * A route with an id, an action, and time points kept in the order they were added. The time point
 * list is created by the constructor and only grows through addTimePoint. getTimePoint returns a
 * new array of the same TimePoint objects. The action and route id stay null until set.
 */
package no.welraria.hrs.schema;

/**
 * A route: an id, an action and its time points.
 */
public class Route implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private no.welraria.hrs.schema.types.RouteActionType _action;

    private String _routeId;

    private java.util.ArrayList _timePointList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Route() {
        super();
        // Creating the list here lets addTimePoint and getTimePoint work from the start.
        this._timePointList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addTimePoint(final TimePoint vTimePoint) {
        this._timePointList.add(vTimePoint);
    }

    public no.welraria.hrs.schema.types.RouteActionType getAction() {
        return this._action;
    }

    public String getRouteId() {
        return this._routeId;
    }

    /**
     * Returns a new array; the items are shared with this object.
     */
    public TimePoint[] getTimePoint() {
        // A route with no time points gives an empty array, not null.
        int size = this._timePointList.size();
        TimePoint[] mArray = new TimePoint[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (TimePoint) this._timePointList.get(index);
        }
        return mArray;
    }

    public void setAction(final no.welraria.hrs.schema.types.RouteActionType action) {
        this._action = action;
    }

    public void setRouteId(final String routeId) {
        this._routeId = routeId;
    }

}
