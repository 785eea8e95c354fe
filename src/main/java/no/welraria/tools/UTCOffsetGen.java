package no.welraria.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Provides utility methods to calculate the time zone offset from UTC
 * including the effects of daylight saving time (DST)
 */
public class UTCOffsetGen {

  /**
   * Computes the offset from the UTC time zone including the effects
   * of daylight saving time (DST)
   *
   * @param aTime a time value as used by <code>java.util.Calendar</code>
   * @return a string showing the offset from UTC
   */
  public static String computeOffset(long aTime) {
    Calendar lCal = Calendar.getInstance();
    lCal.setTime(new Date(aTime));
    return UTCOffsetGen.computeOffset(lCal);
  }

  /**
   * Computes the offset from the UTC time zone including the effects
   * of daylight saving time (DST); a null date means the current date
   *
   * @param aDate a date
   * @return a string showing the offset from UTC
   */
  public static String computeOffset(Date aDate) {
    Calendar lCal = Calendar.getInstance();
    if (aDate != null)
      lCal.setTime(aDate);
    return UTCOffsetGen.computeOffset(lCal);
  }

  /**
   * Computes the offset from the UTC time zone including the effects
   * of daylight saving time (DST)
   *
   * @param aCal a clalendar, can be null
   * @return a string showing the offset from UTC
   */
  public static String computeOffset(Calendar aCal) {
    if (aCal == null) {
      aCal = Calendar.getInstance();
    }
    // Integer division drops part-hours, so an offset of 5.5 hours (19800000 ms) gives 5, and -3.5
    // hours gives -3.
    int lOffset = (aCal.get(Calendar.ZONE_OFFSET) + aCal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
    if (lOffset < 0) {
      // The sign is written explicitly, e.g. -1 becomes "(UTC-1)" and 0 becomes "(UTC+0)".
      return "(UTC-" + (-lOffset) + ")";
    } else
      return "(UTC+" + lOffset + ")";
  }

}
