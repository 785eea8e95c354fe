/*
 * Parses a DSC position string into signed decimal-degree latitude and longitude in the
 * constructor. Input that is not two quadrant letters plus 8 or 9 digits throws
 * InvalidDSCPosInfoException.
 */
package no.welraria.hrs.sar.dsc;

/**
 * Class for holding position information gathered from a DSC call.
 * 
 */
public class DSCPosInfo {

    private float latitude;
    
    private float longitude;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public DSCPosInfo(String posInfoString) throws InvalidDSCPosInfoException {
        if(!(posInfoString.startsWith("NW") 
                || posInfoString.startsWith("NE")
                || posInfoString.startsWith("SE")
                || posInfoString.startsWith("SW"))) {
            throw new InvalidDSCPosInfoException("Invalid quadrant characters");
        }

        // The digits are two for latitude degrees and two for latitude minutes, then two or three
        // for longitude degrees and two for longitude minutes.
        String numbers = posInfoString.substring(2);

        if(numbers.length() != 8 && numbers.length() != 9) {
            throw new InvalidDSCPosInfoException("Invalid numbers length "+Integer.toString(numbers.length()));
        }

        for (int i=0; i < numbers.length(); i++) {
            if(numbers.charAt(i) < '0' || numbers.charAt(i) > '9') {
                throw new InvalidDSCPosInfoException("Invalid numeric string");
            }
        }
        
        float latSign = posInfoString.charAt(0) == 'N' ? 1.0F : -1.0F;
        float longSign = posInfoString.charAt(1) == 'E' ? 1.0F : -1.0F;

        int numLen = numbers.length();
        float latDeg  = Integer.parseInt(numbers.substring(0,2));
        float latMin  = Integer.parseInt(numbers.substring(2,4));
        // Example: "SW593001045" gives latDeg 59, latMin 30, longDeg 10 from "010", longMin 45, so
        // latitude -59.5 and longitude -10.75.
        float longDeg = Integer.parseInt(numbers.substring(4, numLen-2));
        float longMin = Integer.parseInt(numbers.substring(numLen-2, numLen));

        latitude = (latDeg + latMin/60) * latSign;
        longitude = (longDeg + longMin/60) * longSign;
    }
}
