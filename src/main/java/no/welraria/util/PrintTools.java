package no.welraria.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Class with ststic converters.
 */
public class PrintTools {
    public static final double NAUT_MILE = 1852;
    public static final double KM = 1000.0;
    private static final DecimalFormat nautMileFormat;
    private static final DecimalFormat kmFormat;
    /**
     * Formats come from the default locale, so the decimal separator follows it.
     */
    private static final DecimalFormat bearingFormat =
        (DecimalFormat)NumberFormat.getNumberInstance();
    static{
        // Three integer digits and no fraction: 5.6 prints as 006°.
        bearingFormat.applyPattern("000\u00B0");
        nautMileFormat = (DecimalFormat)NumberFormat.getNumberInstance();
        // No minimum integer digit, so 926 m prints as .5nm rather than 0.5nm.
        nautMileFormat.applyPattern(".#nm");
        kmFormat = (DecimalFormat)NumberFormat.getNumberInstance();
        kmFormat.applyPattern(".#km");
    }

    /**
     * @param meter distance in meters.
     * @return distance in nautical miles
     */
    public static String meterToNautmile(double meter){
        return nautMileFormat.format(meter / NAUT_MILE);
    }

    /**
     * @param meter distance in meters.
     * @return distance in kilometers
     */
    public static String meterToKm(double meter){
        return kmFormat.format(meter / KM);
    }

    /**
     * @param bearing bearing in degrees
     * @return bearing as three-digit whole degrees
     */
    public static String bearing(double bearing){
        return bearingFormat.format(bearing);
    }

}
