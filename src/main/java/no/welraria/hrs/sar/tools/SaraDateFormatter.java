/*
 * Formats an instant as day.month.year hour:minute, followed by a space and UTCOffsetGen's offset
 * text for that same Date; the long and Calendar overloads convert to a Date and delegate.
 */
package no.welraria.hrs.sar.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import no.welraria.tools.UTCOffsetGen;

public class SaraDateFormatter {
    private static final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    
    public static String format(long aTime) {
        return format(new Date(aTime));
    }
    
    public static String format(Calendar aTime) {
        return format(aTime.getTime());
    }
    
    public static String format(Date aDate) {
        return formatter.format(aDate) + " " + UTCOffsetGen.computeOffset(aDate);
    }
}
