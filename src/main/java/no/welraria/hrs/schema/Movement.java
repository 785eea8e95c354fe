/*
 * A bean for one movement record. MovementDescriptor maps each field to an XML element and reads
 * and writes it only through these getters and setters. Every field starts as null. The setters
 * store the given reference without checks, so the Date and Identity objects are shared with the
 * caller: changing them afterwards changes this Movement too.
 */
package no.welraria.hrs.schema;

/**
 * Start or stop of an object's movement along a route.
 */
public class Movement implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private no.welraria.hrs.schema.types.MoveActionType _action;

    /**
     * Category of the moving object, held as the CategoryType enumeration.
     */
    private no.welraria.hrs.schema.types.CategoryType _category;

    /**
     * The identity object is kept by reference, not copied.
     */
    private Identity _identity;

    private String _movementId;

    private String _objectType;

    private String _routeId;

    /**
     * The same Date object the setter received, so changing it changes this movement's start time.
     */
    private java.util.Date _startTime;


      //----------------/
     //- Constructors -/
    //----------------/

    public Movement() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public no.welraria.hrs.schema.types.MoveActionType getAction() {
        return this._action;
    }

    public no.welraria.hrs.schema.types.CategoryType getCategory() {
        return this._category;
    }

    public Identity getIdentity() {
        return this._identity;
    }

    public String getMovementId() {
        return this._movementId;
    }

    public String getObjectType() {
        return this._objectType;
    }

    public String getRouteId() {
        return this._routeId;
    }

    public java.util.Date getStartTime() {
        return this._startTime;
    }

    public void setAction(final no.welraria.hrs.schema.types.MoveActionType action) {
        this._action = action;
    }

    public void setCategory(final no.welraria.hrs.schema.types.CategoryType category) {
        this._category = category;
    }

    public void setIdentity(final Identity identity) {
        this._identity = identity;
    }

    public void setMovementId(final String movementId) {
        this._movementId = movementId;
    }

    public void setObjectType(final String objectType) {
        this._objectType = objectType;
    }

    public void setRouteId(final String routeId) {
        this._routeId = routeId;
    }

    public void setStartTime(final java.util.Date startTime) {
        this._startTime = startTime;
    }

}
