/*
 * Defines a fixed set of distress kinds, each a shared instance pairing a small numeric id with a
 * readable description. The class runs a static initializer that registers every constant in two
 * lookup maps, one by id and one by description. Lookups by id accept longer codes by dropping
 * their last digit. Equal ids give equal instances, because callers never construct new ones and
 * get back the registered constants.
 */
package no.welraria.hrs.sar.dsc;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class NatureOfDistress {
    private final int id;
    private String description;

    private static final String FIRE_STR = "Fire, explosion";
    private static final String FLOOD_STR = "Flooding";
    private static final String COLLISION_STR = "Collision";
    private static final String GROUND_STR = "Grounding";
    private static final String CAPSIZING_STR = "Listing, in danger of capsizing";
    private static final String SINK_STR = "Sinking";
    private static final String ADRIFT_STR = "Disabled and adrift";
    private static final String UNASSIGNED_STR = "Undesignated distress";
    private static final String ABANDON_STR = "Abandoning ship";
    private static final String PIRACY_STR = "Piracy/armed robbery attack";
    private static final String OVERBOEAD_STR = "Man overboard";
    private static final String EPIRB_STR = "EPIRB emission";

    /**
     * Byte parsing limits each id literal to 127 at most; a larger string would throw
     * NumberFormatException while the class initializes. The ids run 100 to 110, then 112.
     */
    public static final NatureOfDistress FIRE = new NatureOfDistress(new Byte("100").byteValue(),
            FIRE_STR);
    public static final NatureOfDistress FLOOD = new NatureOfDistress(new Byte("101").byteValue(),
            FLOOD_STR);
    public static final NatureOfDistress COLLISION = new NatureOfDistress(new Byte("102").byteValue(),
            COLLISION_STR);
    public static final NatureOfDistress GROUND = new NatureOfDistress(new Byte("103").byteValue(),
            GROUND_STR);
    public static final NatureOfDistress CAPSIZING = new NatureOfDistress(
            new Byte("104").byteValue(), CAPSIZING_STR);
    public static final NatureOfDistress SINK = new NatureOfDistress(new Byte("105").byteValue(),
            SINK_STR);
    public static final NatureOfDistress ADRIFT = new NatureOfDistress(new Byte("106").byteValue(),
            ADRIFT_STR);
    public static final NatureOfDistress UNASSIGNED = new NatureOfDistress(
            new Byte("107").byteValue(), UNASSIGNED_STR);
    public static final NatureOfDistress ABANDON = new NatureOfDistress(new Byte("108").byteValue(),
            ABANDON_STR);
    public static final NatureOfDistress PIRACY = new NatureOfDistress(new Byte("109").byteValue(),
            PIRACY_STR);
    public static final NatureOfDistress OVERBOARD = new NatureOfDistress(new Byte("110").byteValue(),
            OVERBOEAD_STR);
    public static final NatureOfDistress EPIRB = new NatureOfDistress(new Byte("112").byteValue(),
            EPIRB_STR);

    /**
     * Must be declared after the constants it lists. Otherwise the static initializer would read
     * them while they are still null and store null entries.
     */
    private static final NatureOfDistress[] PRIVATE_VALUES = { NatureOfDistress.FIRE, NatureOfDistress.FLOOD,
                                NatureOfDistress.COLLISION, NatureOfDistress.GROUND, NatureOfDistress.CAPSIZING,
                                NatureOfDistress.SINK, NatureOfDistress.ADRIFT, NatureOfDistress.UNASSIGNED,
                                NatureOfDistress.ABANDON, NatureOfDistress.PIRACY, NatureOfDistress.OVERBOARD,
                                NatureOfDistress.EPIRB };
    /**
     * Keyed by exact description text. The second map is keyed by the boxed integer id.
     */
    private static final Map nameMap = new HashMap();
    private static final Map idMap = new HashMap();
    static {
        for (int i = 0; i < PRIVATE_VALUES.length; i++) {
            nameMap.put(PRIVATE_VALUES[i].getDescription(), PRIVATE_VALUES[i]);
            idMap.put(new Integer(PRIVATE_VALUES[i].getId()), PRIVATE_VALUES[i]);
        }
    }
    
    private NatureOfDistress(final int aId, final String desc) {
        id = aId;
        description = desc;
    }
    
    @Override
    public String toString() {
        return description;
    }

    public int getId() {
        return id;
    }
    
    /**
     * Orders by ascending id, for example FIRE (100) against SINK (105) gives -5. Any argument
     * that is not a NatureOfDistress throws ClassCastException.
     */
    public int compareTo(Object o) {
        return this.id - ((NatureOfDistress)o).id;
    }

    /**
     * Swaps an instance for the registered constant with the same id, looked up through get(int).
     */
    private Object readResolve() throws ObjectStreamException {
        return get(id);
    }

    public static NatureOfDistress get(int val) {
        // A value that is not itself an id is divided by 10 with integer division when it is 11 to
        // 49 or 60 and above, for example 1053 becomes 105.
        if (!idMap.containsKey(new Integer(val)) && val>10 && (val<=49 || val>=60)){
            val = (int)Math.floor(val/10);
        }
        // Only one division is done, so 10530 becomes 1053 and finds nothing. An input of 111
        // becomes 11 and 55 stays 55; in each case the method returns null.
        return (NatureOfDistress)idMap.get(new Integer(val));
    }
    
    /**
     * Needs the exact description text, case included, and returns null for any other string.
     */
    public static NatureOfDistress get(final String desc) {
        return (NatureOfDistress)nameMap.get(desc);
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Uses the same digit-dropping fallback as get(int). When no id matches, the lookup yields
     * null and the getDescription call throws NullPointerException.
     */
    public static String getDescription(int devType) {
        if (!idMap.containsKey(new Integer(devType)) && devType>10 && (devType<=49 || devType>=60)){
            devType = (int)Math.floor(devType/10);
        }
        return ((NatureOfDistress)idMap.get(new Integer(devType))).getDescription();
    }
    
    /**
     * Both idMap and the values array hold 12 distinct entries, so the sizes agree. The
     * descriptions come out in declaration order.
     */
    public static String[] getDescriptions() {
        String[] desc = new String[idMap.size()];
        for (int i = 0; i < PRIVATE_VALUES.length; i++) {
            desc[i] = PRIVATE_VALUES[i].getDescription();
        }
        return desc;
    }
}
