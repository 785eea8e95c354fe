package no.welraria.hrs.schema.types;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Type-safe enumeration of movement categories; the only instance is SEA, since the constructor
 * is private.
 */
public class CategoryType implements Serializable {
	private int type = -1;
	private String stringValue = null;
    public static final int SEA_TYPE = 0;
    /**
     * SEA must be created before _memberTable's init runs, since static fields initialise in
     * textual order.
     */
    public static final CategoryType SEA = new CategoryType(SEA_TYPE, "sea");
    // Must be initialized after the constants it registers
    private static Hashtable _memberTable = init();

    private CategoryType(int type, java.lang.String value) {
        this.type = type;
        stringValue = value;
    }

	private static Hashtable init() {
		Hashtable members = new Hashtable();
		members.put("sea", SEA);
		return members;
	}
    /**
     * Gives exactly the text valueOf accepts, so toString and valueOf round-trip.
     */
    public java.lang.String toString() { return stringValue; }

    public static CategoryType valueOf(java.lang.String string) {
        java.lang.Object obj = null;
        // Matching is exact and case-sensitive: "sea" works. "SEA", "" and null throw
        // IllegalArgumentException.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            java.lang.String err = "'" + string + "' is not a valid CategoryType";
            throw new java.lang.IllegalArgumentException(err);
        }
        return (CategoryType) obj;
    }
}
