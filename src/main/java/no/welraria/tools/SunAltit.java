package no.welraria.tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 *  <p><strong>SunAltit</strong> calculates the altitude of the Sun above the horizon
 * for a given date and place (given by latitude and longitude) on Earth.</p>
 *
 * <p>
 * More exactly the method {@link #calcSunAltitude(double,double,Date)}
 * returns the angle of the Sun above the horizon in degrees.
 * </p>
 *
 *
 */

public class SunAltit
{
  /**
   * daySummer: The day of the year taken as the summer solstice.
   */
  static double daySummer = 182.5;
  /**
   * The angle between the ecplictic (sun way) and earths equator.
   */
  static TimeZone zone = TimeZone.getTimeZone("GMT");
  /**
   * Sun declination amplitude in degrees, the angle named by the comment above the zone.
   */
  static double tiltdeg = 23.67;

  /**
   * Converts a number of days to the corresponding angle of the yearly orbit.
   *
   * @param day the number of days
   */
  static double ydeg(double day)
  {
    return (day/365.0)*360.0;
  }

  /**
   * Calculates the sum of product of two arrays.
   *
   * @param v1 First array size N
   * @param v2 Second array size N
   * @return Sum of the elements 0..N-1 of v1*v2
   */
  static double scalar(double [] v1, double [] v2)
  {
    double s = 0.0;
    int N = Math.min(v1.length, v2.length);
    for (int i=0; i<N; i++)
    {
      s+=v1[i] * v2[i];
    }
    return s;
  }

  /**
   * Converts spherical polar coordinates to cartesian.
   *
   * @param rlon longitude in radians.
   * @param rlat latitude in radians.
   */
  static double[] rad2xyz(double rlon, double rlat)
  {
    double z = Math.sin(rlat);
    double r = Math.cos(rlat);
    double y = r*Math.sin(rlon);
    double x = r*Math.cos(rlon);
    return new double[]{x,y,z};
  }

  /**
   * Calculate the altitude of the sun relative to the point.
   * 0 deg corrresponds to the horizon, 90 to the zenit. 
   * The calculations are local, to zone GMT.
   * 
   * @param lon longitude deg.
   * @param lat latitude deg.
   * @param aTimeGMT UTC
   */
  static double calcSunAltitude(double lon, double lat, Date aTimeGMT)
  {

    Calendar cal = Calendar.getInstance(zone);
    cal.setTime(aTimeGMT);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int day = cal.get(Calendar.DAY_OF_YEAR);
    double dayDeg = ydeg(day-daySummer);
    // The sun's longitude is taken from the hour only, minutes ignored: 12 UTC puts it at 0, 18
    // UTC at -90.
    double sunlon = (12.0-hour)* 360.0/24.0;
    // Declination peaks at tiltdeg at daySummer; on day 1 it is about 23.67*cos(-179.5 deg), close
    // to -23.67.
    double sunlat = tiltdeg*Math.cos(Math.toRadians(dayDeg));

    double rsunlon = Math.toRadians(sunlon);
    double rsunlat = Math.toRadians(sunlat);
    double rlon = Math.toRadians(lon);
    double rlat = Math.toRadians(lat);

    double [] sunVect = rad2xyz(rsunlon, rsunlat);
    double [] posVect = rad2xyz(rlon,rlat);
    // Both vectors are unit length, so the dot product is the cosine of the angle between sun and
    // local normal.
    double c = scalar(sunVect, posVect);
    double angle_sun_normal = Math.acos(c);
    // Altitude is 90 degrees minus the angle to the normal: from 90 at the zenith to -90 straight
    // below.
    double angle_sun_horizion = Math.PI/2 - angle_sun_normal;

    double deg = Math.toDegrees(angle_sun_horizion);
    return deg;
  }


  /**
   * Calculates remaining hours until set of sun.
   *
   * @param lat Latitude deg
   * @param aTimeGMT Time UTC
   * @return Hours until set. Negative if already set.
   */
  public static double calcRemUpHr(double lat, Date aTimeGMT)
  {
    double[] hr = calcUpDownHr(lat, aTimeGMT);
    // The Calendar is set to aTimeGMT, so the hour used is that of the given time.
    Calendar cal = Calendar.getInstance(zone);
    cal.setTime(aTimeGMT);
    double ht = cal.get(Calendar.HOUR_OF_DAY) +
                cal.get(Calendar.MINUTE)/60.0;
    return hr[1] - ht;
  }
  /**
   * Computes the time (UTC) when the sun rises and sets.
   *
   * @param lat Latitude.
   * @param aTimeGMT Date
   * @return Arr size 2 with rise and set time in UTC.
   * Same-day hours ranging 0-24. Can have negative values - the
   * sun is set for 24 hr right before it rises.
   */
  public static double[] calcUpDownHr(double lat, Date aTimeGMT)
  {
    double hr = calcSunHours(lat, aTimeGMT);
    double h2 = hr/2.0;
    // The up hours are centered on 12 UTC; with 16 hours up this gives 4 and 20, with 0 it gives
    // 12 and 12.
    return new double[]{12.0-h2, 12.0+h2};
  }
  /**
   * Calculates number of hours with sun above horizon, sampled every
   * 20 minutes over 24 hours.
   *
   * @param lat Latitude deg
   * @param aTimeGMT Start time UTC
   */
  static double calcSunHours(double lat, Date aTimeGMT)
  {
    long t = aTimeGMT.getTime();
    long hr24 = 24*3600*1000l;
    double n = 0;
    double nUp = 0;
    // 72 samples at 20-minute steps; the result is 24*nUp/72, a multiple of one third of an hour.
    for (long dt=0; dt<hr24; dt=dt+20*60*1000l)
    {
      Date d = new Date(t+dt);
      // Longitude 0 is used whatever the place, so the result is in UTC for the Greenwich
      // meridian.
      double angle = calcSunAltitude(0,lat,d);
      if (angle>0) nUp++;
      n++;
    }
    return 24*nUp/n;
  }

  static void log(Object o)
  {
    System.out.println(""+o);
  }

  static DecimalFormat df = new DecimalFormat("##.00");
  public static void main(String[] args)
  {
    double lon = 0;
    double lat = 60;
    Calendar cal = Calendar.getInstance(zone);
    cal.set(Calendar.YEAR, 2004);
    new SimpleDateFormat("");
    log("Longitude "+lon);
    log("Latitude  "+lat);
    double alt;
    for (int m=1; m<13; m++)
    {
      // Calendar months start at 0, so m=1 is February and m=12 rolls into January of the next
      // year.
      cal.set(Calendar.MONTH, m);
      log("\n24 hr, (month "+(m)+") :");
      for (int h=0; h<24; h+=3)
      {
        cal.set(Calendar.HOUR_OF_DAY, h);
        alt = calcSunAltitude(lon,lat,cal.getTime());
        log(" h "+h+": "+df.format(alt));
      }
    }
    log("\n1 year, at 12:00");
    cal.set(Calendar.HOUR_OF_DAY, 12);
    for (int m=1; m<13; m++)
    {
      cal.set(Calendar.MONTH, m);
      alt = calcSunAltitude(lon, lat, cal.getTime());
      log("  "+m+": "+df.format(alt));

    }

  }
}
