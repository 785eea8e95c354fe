/*
 * Type-safe enumeration of three route actions, each a single instance pairing an int code with a
 * lowercase name. The static constants are built first, and then init registers them by name in a
 * table. valueOf reads that table to turn a string back into the shared instance, and enumerate
 * lists its entries in no guaranteed order. Because the constructor is private, code can create no
 * instances beyond these three.
 */
package no.welraria.hrs.schema.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class RouteActionType implements Serializable {
	private int type = -1;
	private String stringValue = null;
    public static final int ADD_TYPE = 0;
    public static final int UPDATE_TYPE = 1;
    public static final int REMOVE_TYPE = 2;
    public static final RouteActionType ADD = new RouteActionType(ADD_TYPE, "add");
    public static final RouteActionType UPDATE = new RouteActionType(UPDATE_TYPE, "update");
    public static final RouteActionType REMOVE = new RouteActionType(REMOVE_TYPE, "remove");
    // Must be initialized after the constants it registers
    private static Hashtable _memberTable = init();

    private RouteActionType(int type, java.lang.String value) {
        this.type = type;
        stringValue = value;
    }

    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    public int getType() { return type; }

	private static Hashtable init() {
		Hashtable members = new Hashtable();
		members.put("add", ADD);
		members.put("update", UPDATE);
		members.put("remove", REMOVE);
		return members;
	}
    public java.lang.String toString() { return stringValue; }

    /**
     * Matches the exact, case-sensitive name, so "add" returns ADD. Null or any other string, such
     * as "Add", throws IllegalArgumentException.
     */
    public static RouteActionType valueOf(java.lang.String string) {
        java.lang.Object obj = null;
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            java.lang.String err = "'" + string + "' is not a valid RouteActionType";
            throw new java.lang.IllegalArgumentException(err);
        }
        return (RouteActionType) obj;
    }
}
