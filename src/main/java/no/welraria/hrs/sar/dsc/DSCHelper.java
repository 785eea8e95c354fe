package no.welraria.hrs.sar.dsc;

import java.util.HashMap;
import java.util.Map;

import no.welraria.tools.Props;

/**
 * Helperclass with methods for mapping values between codes and things used by the CMR classes..
 * 
 */
public class DSCHelper {
    
    /**
     * Maps a coastal radio name to the location id it is handled by.
     */
    private static final Map nameToLoc = new HashMap();

    private static final Byte DISTRESS;

    static {
        // Both properties must be present and organization.min.id must be numeric, or class
        // initialisation fails and the class cannot be used.
        String DOCLocNames = Props.getProperty("sara.frequentisdoc.locations");
        String[] DOCLocNamesArray = DOCLocNames.split(",");

        int firstLoc = Integer.parseInt(Props.getProperty("organization.min.id"));

        // Names get every second id in list order. With min.id 10 and "A,B,C", the ids are A=10,
        // B=12 and C=14. Whitespace around the names is kept as part of the key.
        for (int i=0;i<DOCLocNamesArray.length;i++) {
            nameToLoc.put(DOCLocNamesArray[i],new Integer(firstLoc+i*2));
        }

        DISTRESS = new Byte("112");
    }

    /** Returns the nature of distress description, or null if the call is not a distress call. */
    public static String getDistressString(DSCCall aCall) {
        // Calls whose formSpec is not DISTRESS return null before the nature is looked at.
        if (aCall.getFormSpec() != DISTRESS.byteValue()) {
            return null;
        }
        
        if (aCall.hasDistrNature()) {
            int nature = aCall.getDistrNature();
            NatureOfDistress nat = NatureOfDistress.get(nature);
            if (nat != null) {
                return nat.getDescription();
            }
        }
        // Used both when no nature is set and when the code has no NatureOfDistress entry.
        return NatureOfDistress.UNASSIGNED.getDescription();
    }
    
    /**
     * Returns null if there is no radio, no coastal radio, or the name is not in the configured
     * list.
     */
    public static Integer getResponsible(DSCCall aCall) {
        Integer location = null;
        if(aCall.getRadio() != null && aCall.getRadio().getCoastalRadio() != null) {
            location = (Integer) nameToLoc.get(aCall.getRadio().getCoastalRadio());
		}
		return location;
    }
}
