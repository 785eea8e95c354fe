/*
 * Static helpers that format, parse and convert geographic positions. Formatting turns decimal
 * degrees into degree-and-minute text with a hemisphere letter; the latitude and longitude
 * wrappers all end in latLongToString. Parsing goes the other way: string2latitude and
 * string2longitude strip a trailing hemisphere letter and pass the number part to string2latlong.
 * UTM conversion shares one projection in a static field that is rebuilt whenever the zone or
 * hemisphere differs from the last call. formatPosition and convertPosition split
 * "lat;long;height" text, trying plain decimals first and falling back to the degree-minute
 * parser.
 */
package no.welraria.geo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import no.welraria.geo.projection.Gdc_Coord_3d;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.UTM;
import no.welraria.geo.projection.Utm_Coord_3d;
import no.welraria.tools.Log;

public class Location
{

   private static final int SCALE = 2;
   
   /**
    * Selectors for getAsString; COORD_COUNT is the number of systems listed.
    */
   public static final int COORD_GDC = 0;
   public static final int COORD_UTM = 1;
   public static final int COORD_M711 = 2;
   public static final int COORD_COUNT = 3;


  private static final DecimalFormat longForm;
  
  private static final DecimalFormat latForm;
  
  private static final char eastDir = 'E';
  private static final char northDir = 'N';
  private static final char westDir = 'W';
  private static final char southDir = 'S';
  
  
  static
  {
    // The patterns zero-pad whole degrees and add a degree sign: 5 becomes "005°" for longitude
    // and "05°" for latitude.
    longForm = (DecimalFormat)NumberFormat.getNumberInstance();
    longForm.applyPattern ("000\u00B0");

    latForm = (DecimalFormat)NumberFormat.getNumberInstance();
    latForm.applyPattern ("00\u00B0");
  }


  /**
   * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -(int)3.0 = -3. Whole values return
   * unchanged.
   */
  protected static int round (float aValue)
  {
    if (aValue == (int)aValue)
      return ((int)aValue);
    else
      return ((aValue > 0) ? (int)(aValue + 0.5f) : - ((int)(0.5f - aValue)));
  }

  /**
   * The meaning of aPart depends on the system, and M711 ignores it. An unknown system yields an
   * empty string.
   */
  public static String getAsString (float aLat, float aLong, int aCoordinateSystem, int aPart)
  {
     switch (aCoordinateSystem)
     {
     
     case COORD_GDC:
        return (getAsGdcString (aLat, aLong, aPart));
     
     case COORD_UTM:
        return (getAsUtmString (aLat, aLong, aPart));
        
     case COORD_M711:
        return (getAsM711String (aLat, aLong));
        
     default:
     }
     
     return ("");
  }

  /**
   * Part 0 gives latitude; any other value gives longitude.
   */
  public static String getAsGdcString (float aLat, float aLong, int aPart)
  {
     return ((aPart == 0) ? latitudeToString (aLat) : longitudeToString (aLong));
  }
  
  /**
   * Returns a fixed string whatever the arguments.
   */
  public static String getAsM711String (float aLat, float aLong)
  {
     return ("0000 0 000000");
  }

  /**
   * Part 0 is easting and part 1 northing, each truncated to whole metres; part 2 is the zone and
   * part 3 the hemisphere letter. Any other part gives an empty string.
   */
  public static String getAsUtmString (float aLat, float aLong, int aPart)
  {
     Utm_Coord_3d lUtmPoint = GDCtoUTM (aLat, aLong);
     
     switch (aPart)
     {
     
     case 0:
        return (Integer.toString ((int)lUtmPoint.x));
     
     case 1:
        return (Integer.toString ((int)lUtmPoint.y));
        
     case 2:
        return (Integer.toString (lUtmPoint.zone));
        
     case 3:
        return (lUtmPoint.hemisphere_north ? "N" : "S"); 
        
     default:
     }
     
     return ("");
  }
  

  public static String latitudeToString (double aValue, int aScale)
  {
      return (latLongToString (aValue, true, aScale));
  }

  /**
   * The overloads without a scale format minutes with two decimals.
   */
  public static String latitudeToString (double aValue)
  {
     return (latLongToString (aValue, true, 2));
  }

  public static String longitudeToString (double aValue, int aScale)
  {
      return (latLongToString (aValue, false, aScale));
  }
  
  public static String longitudeToString (double aValue)
  {
      return (latLongToString (aValue, false, 2));
  }
  
  public static String latLongToString (double aValue, boolean aIsLatitudeNS)
  {
      return (latLongToString (aValue, aIsLatitudeNS, 2));
  }
  
  public static String latLongToString (double aLatV, double aLongV)
  {
      return (latitudeToString(aLatV, 2) + " " + longitudeToString(aLongV, 2));
  }
  
  /**
   * Truncates to whole degrees and multiplies the remainder by 60 to get minutes, rounded half up
   * to aScale decimals. For 10.5 as longitude this gives "010°30.00'E". NaN gives an empty string.
   */
  public static String latLongToString (double aValue, boolean aIsLatitudeNS, int aScale)
  {
      if (Double.isNaN (aValue))
         return ("");
      
      StringBuffer outBuf = new StringBuffer();
      char          dir = 0;
      DecimalFormat llForm;
      
      if (aIsLatitudeNS)
      {
          // The value is brought into range by GeoBox before its sign picks the hemisphere letter.
          aValue = GeoBox.normalizeLatitude (aValue);
          llForm = latForm;
          dir    = (aValue >= 0.0) ? northDir : southDir;
      }
      else
      {
          aValue = GeoBox.wrapLongitude (aValue);
          llForm = longForm;
          dir    = (aValue >= 0.0) ? eastDir  : westDir;
      }
      
      aValue = Math.abs (aValue);
      
      int degree = (int)aValue;
      
      double lRest = (aValue - degree) * 60.0;

      BigDecimal minDec = new BigDecimal (lRest).setScale (aScale, BigDecimal.ROUND_HALF_UP);
      BigDecimal min = new BigDecimal (lRest).setScale (0, BigDecimal.ROUND_HALF_UP);
      int sixty = 60;
      // Sixty carries the same scale, so the subtraction keeps aScale decimals.
      BigDecimal bigsixty = new BigDecimal (sixty).setScale (aScale, BigDecimal.ROUND_HALF_UP);
      
      // Minutes that round to 60 or more carry into the degree.
      while (minDec.intValue() >= 60)
      {
         // Example: latitude 59.99999 leaves 59.9994 minutes, which rounds to 60.00, so degree
         // becomes 60 and minutes 0.00, printing "60°00.00'N".
         degree++;
         minDec = minDec.add (bigsixty.negate());
         min    = min.add (bigsixty.negate());
      }  
      
      outBuf.append (llForm.format (degree));
      
      // Pads minutes below 10 to two integer digits, so 5.25 prints as "05.25".
      if (minDec.intValue() <= 9)
         outBuf.append("0");
      
      outBuf.append (minDec.toString());
      outBuf.append ("'");
      outBuf.append (dir);          

      return (outBuf.toString ());
  }

  /**
   * Null, blank, or text that does not end in N or S (either case) gives NaN. "59 55.12 N" gives
   * 59 + 55.12/60 ≈ 59.9187.
   */
  public static double string2latitude (String aLatString) throws ParseException
  {
     if (aLatString == null)
        return (Double.NaN);
     
     aLatString = aLatString.trim();
     
     if (aLatString.length() == 0)
        return (Double.NaN);
     
     double lSign;
     char   lChar = aLatString.charAt (aLatString.length() - 1);
     
     if ((lChar == 'n') || (lChar == 'N'))
        lSign = 1.0;
        
     else if ((lChar == 's') || (lChar == 'S'))
        lSign = -1.0;
        
     else
        return (Double.NaN);
        
     // Cuts at the first occurrence of the hemisphere letter, which is the trailing one unless
     // that letter also appears earlier. A lone "N" leaves an empty number part, and
     // string2latlong then throws ParseException.
     String lLatString = aLatString.substring (0, aLatString.indexOf (lChar));
     
     lLatString = lLatString.trim();
     
     double lLatValue = string2latlong (lLatString);
     
     if (Double.isNaN (lLatValue))
        return (Double.NaN);
     
     lLatValue = lLatValue * lSign;
     
     lLatValue = GeoBox.normalizeLatitude (lLatValue);
     
     return (lLatValue);
  }
     
  /**
   * The longitude twin of string2latitude: it expects a trailing E or W and wraps the result with
   * GeoBox instead of normalising it.
   */
  public static double string2longitude (String aLongString) throws ParseException
  {
     if (aLongString == null)
        return (Double.NaN);
     
     aLongString = aLongString.trim();
     
     if (aLongString.length() == 0)
        return (Double.NaN);
     
     double lSign;
     char   lChar = aLongString.charAt (aLongString.length() - 1);
     
     if ((lChar == 'e') || (lChar == 'E'))
        lSign = 1.0;
        
     else if ((lChar == 'w') || (lChar == 'W'))
        lSign = -1.0;
        
     else
        return (Double.NaN);
        
     String lLongString = aLongString.substring (0, aLongString.indexOf (lChar));
     
     lLongString = lLongString.trim();
     
     double lLongValue = string2latlong (lLongString);

     if (Double.isNaN (lLongValue))
        return (lLongValue);
     
     lLongValue = lLongValue * lSign;
     
     lLongValue = GeoBox.wrapLongitude (lLongValue);
     
     return (lLongValue);
  }
  
  // Parses "degrees minutes decimals" separated by any non-digit characters
  private static double string2latlong (String aValue) throws ParseException
  {
     // The digits are the delimiters and are returned as tokens, so each digit is its own token
     // and each run of other characters is one separator token.
     final String NUMBERS = "0123456789";
     
     int lDegree       = 0;
     int lMinute       = 0;
     int lSecond       = 0;
     String lDegreeString = "";
     String lMinuteString = "";
     String lDecimalMinString = "";
     
     StringTokenizer lTokenizer = new StringTokenizer (aValue, NUMBERS, true);
     
     // No tokens means the string was empty.
     if (lTokenizer.countTokens() < 1)
        throw (new ParseException ("To fiew Tokens in string:\n" +aValue, 0));
     
     int     lPartNumber = 1;
     boolean lFirstToken = true;
     
     while (lTokenizer.hasMoreTokens())
     {
        String lToken = lTokenizer.nextToken();
        
        // A single digit is appended to the current part: degrees, then minutes, then decimal
        // minutes. Digits after a third separator are dropped.
        if (NUMBERS.indexOf (lToken) != -1)
        {
           if (lPartNumber == 1)
              lDegreeString  = lDegreeString  + lToken;
            
           else if (lPartNumber == 2)
              lMinuteString  = lMinuteString  +lToken;
          
           else if (lPartNumber == 3)
              lDecimalMinString = lDecimalMinString + lToken;
        } 
        else if (! lFirstToken)
        {
           // A separator moves to the next part, but a leading one does not. For "59°55.12" the
           // parts become "59", "55" and "12".
           lPartNumber++;
        }
        
        lFirstToken = false;
     }      

     // Four minute digits with no separator, as in "59 5512", are read as 55 minutes and 12
     // hundredths, with a logged warning.
     if (lMinuteString.length() == 4)
     {
        lDecimalMinString = lMinuteString.substring(2);
        lMinuteString = lMinuteString.substring(0,2);
        Log.warning ("Wrong format in positionString " + aValue);
     }
    
     // Degrees may have up to three digits, minutes two and decimal minutes three; longer parts
     // throw ParseException.
     if ((lMinuteString.length() > 2) || (lDecimalMinString.length() > 3) ||
         (lDegreeString.length() > 3))
        throw (new ParseException ("Wrong format in string:\n" +aValue, 0));
     
        // A string with no digits at all leaves the degree part empty, which gives NaN.
        try { lDegree = Integer.parseInt (lDegreeString); }
        catch (NumberFormatException ex)  
           { return (Double.NaN); }

        if (lMinuteString.length() > 0)
        {
           try { lMinute = Integer.parseInt (lMinuteString); }
           catch (NumberFormatException ex)  
              { return (Double.NaN); }
        }
        if (lDecimalMinString.length() >0)
        {
           try { lSecond = Integer.parseInt (lDecimalMinString); }
           catch (NumberFormatException ex)  
              { return (Double.NaN); }
        }
        
        // Joins minutes and decimals as "mm.ddd" and rounds half up to two places, so "55" and
        // "125" give 55.13. Without decimals the text is "55.", which BigDecimal reads as 55.
        BigDecimal decMin = new BigDecimal ((lMinuteString.length() > 0 ? lMinuteString : "0") + "." + lDecimalMinString).setScale (2, BigDecimal.ROUND_HALF_UP);
        BigDecimal sixty = new BigDecimal (60).setScale (2, BigDecimal.ROUND_HALF_UP);

        
        // Minutes of 60 or more carry into the degree: "10 75" gives 11 degrees 15 minutes, which
        // is 11.25.
        while (decMin.intValue() >= 60)
        {
          decMin = decMin.add (sixty.negate());
          lDegree++;
        }
        
        
        double lDecimalDegrees = (double)lDegree + decMin.doubleValue()/60.0;
        
        return (lDecimalDegrees);
  }


  /**
   * Bounds are inclusive. An out-of-range value appends the message to anErrorReturn, and the
   * value is returned unchanged so checks can be chained while errors pile up.
   */
  public static int checkValue (int aValue, int aMin, int aMax, StringBuffer anErrorReturn, 
                                String aErrorMessage)
  {
     if ((aValue < aMin) || (aValue > aMax))
        anErrorReturn.append (aErrorMessage);
        
     return (aValue);
  }

  /**
   * Appends the message unless the character equals one of the two legal ones.
   */
  public static char checkValue (char aValue, char aLegal1, char aLegal2, 
                                 StringBuffer anErrorReturn, String aErrorMessage)
  {
     if ((aValue != aLegal1) && (aValue != aLegal2))
        anErrorReturn.append (aErrorMessage);
        
     return (aValue);
  }
  
  
  
 
  // Cached projection, rebuilt when zone or hemisphere changes
  private static UTM utm;
  
  /**
   * Zone and hemisphere come from the point itself. The projection reads longitude at index 0 and
   * latitude at index 1 and writes easting and northing back in place, with height 0.
   */
  public static Utm_Coord_3d GDCtoUTM (float aLatitude, float aLongitude)
  {
     int     zone = UTM.calcZone (aLongitude, aLatitude);
     boolean isNorthern = UTM.isNorthern (aLatitude);

     // This cache is shared with UTMtoLatLong, so alternating calls in different zones rebuild the
     // projection each time.
     if ((utm == null) || (utm.getZone() != zone) ||
         (utm.getHemisphereNorth () != isNorthern))
      utm = new UTM (zone, isNorthern);

     double[] coord = new double[2];

     coord [0] = aLongitude;
     coord [1] = aLatitude;
     
     utm.fwd(coord, coord);
     
     return (new Utm_Coord_3d(coord [0], coord [1], 0, (byte)utm.getZone(), utm.getHemisphereNorth()));
  }

  /**
   * Inverts in place and returns the array in the order GDCtoUTM feeds it: longitude at index 0,
   * latitude at index 1.
   */
  public static double[] UTMtoLatLong (int aX,
                                       int aY,
                                       byte aZone,
                                       boolean aIsNorthern)
  {
     if ((utm == null) || (utm.getZone() != aZone) ||
         (utm.getHemisphereNorth () != aIsNorthern))
      utm = new UTM ((int)aZone, aIsNorthern);

     double[] coord = new double[2];

     coord [0] = aX;
     coord [1] = aY;
     
     utm.inv(coord, coord);
     
     return (coord);
  }
  
  public static Gdc_Coord_3d UTMtoGDC (int aX,
                                       int aY,
                                       byte aZone,
                                       boolean aIsNorthern)
  {
     final double[] coord = UTMtoLatLong (aX, aY, aZone, aIsNorthern);
     
     // Swaps the pair so latitude goes first.
     return (new Gdc_Coord_3d (coord [1], coord [0], 0));
  }



  /**
   * Commas become decimal points, and tokens split on both ';' and spaces. "59,5;10,75;120" gives
   * "59°30.00'N 010°45.00'E 120 m". Fewer than two tokens gives an empty string.
   */
  public static String formatPosition (String aSemicolonPos) throws ParseException
  {
      aSemicolonPos = aSemicolonPos.replace(',','.');
      
      StringTokenizer lTokenizer = new StringTokenizer (aSemicolonPos, "; ");
      
      if (lTokenizer.countTokens() < 2)
         return ("");
      
      String lLat    = "";
      String lLong   = "";
      String lHeight = "";
      
      if (lTokenizer.hasMoreTokens())
         lLat = lTokenizer.nextToken();
         
      if (lTokenizer.hasMoreTokens())
         lLong = lTokenizer.nextToken();
         
      if (lTokenizer.hasMoreTokens())
         lHeight = lTokenizer.nextToken() + " m";
         
      try
      {
         double lLatVal = Double.parseDouble (lLat);
         
         lLat = latitudeToString (lLatVal);
         
         double lLongVal = Double.parseDouble (lLong);
         
         lLong = longitudeToString (lLongVal);
      }
      catch (NumberFormatException ex)
      {
         // If either value fails as a plain decimal, both are reparsed as degree-minute text. Both
         // then need a hemisphere letter, or they format as empty strings.
         double lLatVal = string2latitude (lLat);
         
         lLat = latitudeToString (lLatVal);
         
         double lLongVal = string2longitude (lLong);
         
         lLong = longitudeToString (lLongVal);
      }
      
      StringBuffer lResult = new StringBuffer();
      
      lResult.append (lLat);
      lResult.append (" ");
      lResult.append (lLong);
      lResult.append (" ");
      lResult.append (lHeight);
      
      return (lResult.toString());
  }

  /**
   * Writes latitude, longitude and, if the array has room, height into aResult. A short array or
   * fewer than two tokens returns with aResult untouched.
   */
  public static void convertPosition (String aSemicolonPos,
                                      double[] aResult) 
  throws ParseException
  {
      aSemicolonPos = aSemicolonPos.replace(',','.');
      
      final StringTokenizer lTokenizer = new StringTokenizer (aSemicolonPos, "; ");
      
      if ((aResult.length < 2) || (lTokenizer.countTokens() < 2))
         return;
      
      String lLat    = "";
      String lLong   = "";
      String lHeight = "";
      
      if (lTokenizer.hasMoreTokens())
         lLat = lTokenizer.nextToken();
         
      if (lTokenizer.hasMoreTokens())
         lLong = lTokenizer.nextToken();
         
      if ((aResult.length >= 3) && lTokenizer.hasMoreTokens())
         lHeight = lTokenizer.nextToken();
         
      try
      {
         aResult [0] = Double.parseDouble (lLat);
         aResult [1] = Double.parseDouble (lLong);
      }
      catch (NumberFormatException ex)
      {
         aResult [0] = string2latitude (lLat);
         aResult [1] = string2longitude (lLong);
      }
      
      if (aResult.length >= 3)
      {
         // A missing height leaves an empty string, whose parse fails, so the height becomes NaN.
         try   {aResult [2] = Double.parseDouble (lHeight);}
         catch (NumberFormatException ex)
            {aResult [2] = Double.NaN;}  
      }
      
      return;
  }



  
  public static void main (String args [])
  {
  }
  
}
