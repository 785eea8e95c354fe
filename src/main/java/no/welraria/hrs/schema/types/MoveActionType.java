/*
 * Closed set of two action values, START and STOP, each holding an int code and its lower-case
 * text. valueOf looks text up in a table filled from those two constants, and toString returns the
 * same text, so "start" and "stop" round-trip to the same instances.
 */
package no.welraria.hrs.schema.types;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Type-safe enumeration of movement actions; the only instances are START and STOP, since the
 * constructor is private.
 */
public class MoveActionType implements Serializable {
	private int type = -1;
	private String stringValue = null;
    public static final int START_TYPE = 0;
    public static final int STOP_TYPE = 1;
    public static final MoveActionType START = new MoveActionType(START_TYPE, "start");
    public static final MoveActionType STOP = new MoveActionType(STOP_TYPE, "stop");
    // Must be initialized after the constants it registers
    private static Hashtable _memberTable = init();

    private MoveActionType(int type, java.lang.String value) {
        this.type = type;
        stringValue = value;
    }

	/**
	 * Runs from _memberTable's static initializer, which is declared below START and STOP, so both
	 * constants already exist when they are put in.
	 */
	private static Hashtable init() {
		Hashtable members = new Hashtable();
		members.put("start", START);
		members.put("stop", STOP);
		return members;
	}
    public java.lang.String toString() { return stringValue; }

    public static MoveActionType valueOf(java.lang.String string) {
        java.lang.Object obj = null;
        // The lookup is exact and case sensitive: "stop" gives STOP, but "Stop", null or any other
        // text throws IllegalArgumentException quoting it.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            java.lang.String err = "'" + string + "' is not a valid MoveActionType";
            throw new java.lang.IllegalArgumentException(err);
        }
        return (MoveActionType) obj;
    }
}
