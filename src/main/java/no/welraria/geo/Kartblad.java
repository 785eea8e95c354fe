package no.welraria.geo;

import java.awt.geom.GeneralPath;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.UTM;
import no.welraria.util.SmartStringArray;

/**
 * The <tt>Kartblad</tt> class hold information of the paper map sheet based on
 * information in 'S_NIB'.
 *<p>
 * Data format of 'sn_nib.txt' (kartbladindex).<p>
 * <pre>
 *    Name   Start  Txt  Desc
 * 1. k100    1     5    Kartbladindex
 * 2. system  8     8    Koordinatsystem
 * 3. sone    18    1    Sone
 * 4. xnw     21    8    X NV (m)
 * 5. ynw     32    8    Y NV (m)
 * 6. xn      43    8    X N  (m)
 * 7. yn      54    8    Y N  (m)
 * 8. xse     65    8    X SO (m)
 * 9. yse     76    8    Y SO (m)
 * 10. xso    87    8    X SE (m)
 * 11. yso    98    9    Y SE (m)
 *
 * Example:
 *
 * 10161 UTM84 32 248256.169 6771689.106 268506.438 6770305.202 266688.509
 * 6742499.274 246278.831 6743890.690
 * </pre>
 */

 
public class Kartblad
// ----------------------------------------------------------------------------
{

/**
 * <tt>UTM_PROJECTIONS</tt> define a set of UTM projections for internal use in
 * Kartblad. At the moment only UTM 32,33,34,35 and 36 are defined.
 */

  private static UTM[] UTM_PROJECTIONS = new UTM[5];
  /**
   * The array slot is the zone minus 32, which is the mapping getUTM relies on.
   */
  static
  {
    UTM_PROJECTIONS[0] = new UTM(32, true);
    UTM_PROJECTIONS[1] = new UTM(33, true);
    UTM_PROJECTIONS[2] = new UTM(34, true);
    UTM_PROJECTIONS[3] = new UTM(35, true);
    UTM_PROJECTIONS[4] = new UTM(36, true);
  }


// Constants
// ----------------------------------------------------------------------------

  private static final String[]      SUB_IDS = { "I", "II", "III", "IV" };


// Data fields
// ----------------------------------------------------------------------------

  private              int               id;
  private              int               subId;


  private              UTM               utm;
  private              GeneralPath       path;
  private              GeoBox            gBox;


// Map Sheet# are given in 100km easting and 100km Northing
// the 3 digit easting and northing is a running value from the left 
// and top of a given map sheet (100km squares)
// To find the 100m, 10m or 1m part of the numbers you have to substract highEast from the 3 digit easting.

  private       double              highEast;
  private       double              highNorth;

// We also have the fact that the 3 digit easting and northing values may be over 1000
// we have to divide this into the 1000 part and the 100's part. The 100's part 
// is used when converting a 3 digit value back to a coordinate.


  private       int                     deltaEastInd;
  private       int                     deltaNorthInd;

  private final double[]		mapC = new double[2];

// Constructors
// ----------------------------------------------------------------------------

/**
 * A <tt>Kartblad</tt> initializes itself from single line from 'sn_nib.txt'
 * which contains all info.
 *
 * @param allData  All data for the given kartblad ( one line from 'sn_nib'
 */

  public Kartblad( String allData )
// ----------------------------------------------------------------------------
  {
    // split into its respective entities, allData is filled col by col

    String[] strArr = SmartStringArray.split( " ", allData );
    // Repeated spaces give empty fields, and these are removed so that fixed indexes can be used
    // below.
    strArr = SmartStringArray.removeBlanks( strArr );
    int lId = 0;
    int lZone = 0;
    double[] lArr = new double[8];

    // parse all info
    lId = Integer.parseInt( strArr[0] );
    // Field 1, the coordinate system, is skipped. Only the zone and the eight corner values are
    // read.
    lZone = Integer.parseInt( strArr[2] );

    for ( int i=0; i<8; i++ )
    {
      // Corners are read as (east, north) pairs in the order NW, N, SE, SO, matching the format
      // described above.
      lArr[i] = Double.parseDouble( strArr[i+3] );
    }

    init( lId, lZone, lArr );
  }



// Public methods
// ----------------------------------------------------------------------------

/**
 * Return main index for current map sheet.
 */

  public int getIndex()
// ----------------------------------------------------------------------------
  {
    return id;
  }


/**
 * Return sub-index for current map sheet (default: 1-4).
 */

  public int getSubIndex()
// ----------------------------------------------------------------------------
  {
    return subId;
  }

/**
 * Return the sub Index String as used in signature
 *
 * @return the sub index as used on printed maps	
 */
    public String getSubIndexString()
    {
	// Valid only for sub-ids 1 to 4; other values throw ArrayIndexOutOfBoundsException, which init
	// does not prevent.
	return SUB_IDS[subId-1];
    }
// ----------------------------------------------------------------------------

/**
 * Return combined index for current map sheet, computed as index*100 + sub-index.
 */

  public int getTotalIndex()
// ----------------------------------------------------------------------------
  {
    // For example, index 1016 with sub-index 1 gives 101601.
    return id*100 + subId;
  }

/**
 * Return the UTM zone.
 */
  public int getZone()
  {
      return utm.getZone();
  }



/**
 * Calculate the East and North 100m Digit Value for this wanted coordinate. 
 * Return them in a two element array (east, north).
 */
    public int[] getEastNorth100m(double[] geoCoord)
    {
	// mapC is a shared scratch buffer, so concurrent calls on one sheet can corrupt each other's
	// results.
	utm.fwd(geoCoord,mapC);
	
	// get the 3 digit part of the east and north and put them
	// in the array eastNorth[]
	
	int[] eastNorth=new int[2]; 
	eastNorth[0]=ext3_100m_Digits(mapC[0]); 
	eastNorth[1]=ext3_100m_Digits(mapC[1]); 
	
	return eastNorth;
    }
      
  /**
   * Get detailed map coordinates
   * 
   * @param geoCoord geographical coordinate
   * @param sepChar separator placed between the parts
   * @return the coordinates in the map number format
   */
  public String getKartbladCoordinates( double[] geoCoord, String sepChar )
  {
      int [] EN = getEastNorth100m(geoCoord);

      StringBuffer   lCoord = new StringBuffer( 18 );
      lCoord.append(getIndex()).append(sepChar);
      lCoord.append(getSubIndexString()).append(sepChar);
      lCoord.append(EN[0]).append(sepChar);
      lCoord.append(EN[1]);

      return lCoord.toString();
  }
  /**
 * Return the box corresponding to current map sheet.
 */

  public GeoBox getGeoBox()
// ----------------------------------------------------------------------------
  {
    return gBox;
  }



/**
 * Returns the east coordinate calculated from 3 digit coordinate number
 */

  public double getEastFrom3_100m_Digit( int eastInd )
// ----------------------------------------------------------------------------
  {
    // Indexes below the sheet's own starting index have wrapped past a 100 km boundary, so 100 km
    // is added back. For example, with highEast 200000 and deltaEastInd 482, index 50 gives
    // 305000.
    if( eastInd <deltaEastInd )
	{
		return (highEast + eastInd *100 + 100000.0);
	}
	else
	{

    	return (highEast + eastInd *100);
	}
  }


/**
 * Returns the north coordinate calculated from 3 digit coordinate number
 */

  public double getNorthFrom3_100m_Digit(int northInd )
// ----------------------------------------------------------------------------
  {
    // This uses the same wrap rule as for easting, applied to the northing index.
    if( northInd <deltaNorthInd )
	{
		return (highNorth + northInd *100 +100000.0);
	}
	else
	{
    	return (highNorth + northInd *100);
	}
  }




/**
 * Calculate subIndex for a given signature.
 * 
 * @param aSubIndexString : I,II,III,IV
 */
  public int calcSubIndex(String aSubIndexString)
// ----------------------------------------------------------------------------
  {
	  for ( int i=0;i<SUB_IDS.length; i++)
	  {
	      if(SUB_IDS[i].equalsIgnoreCase(aSubIndexString))
	      {
		  return i+1;
	      }
	  }

      // -1 means the string is not I, II, III or IV.
      return -1;
  }

    
/**
 * Calc UTM from a given  geographical coordinate
 */

  public void fwd( double[] geoCoord, double[] mapCoord )
// ----------------------------------------------------------------------------
  {
    utm.fwd( geoCoord, mapCoord );
  }


/**
 * Calc geographic from a given map coordinate
 */

  public void inv( double[] mapCoord, double[] geoCoord )
// ----------------------------------------------------------------------------
  {
    utm.inv( mapCoord, geoCoord );
  }


/**
 * Check if the given geographical coordinate is inside the current coordinate
 * geoCoord is given as (long,lat)
 */

  public boolean contains( double longitude, double latitude )
// ----------------------------------------------------------------------------
  {

    // The cheap box test runs first; the polygon test runs only for points inside the box.
    if( !gBox.contains(longitude,latitude) )
    {
      return false;
    }


    if( path.contains(longitude,latitude) )
    {
      return true;
    }

    return false;
  }

  /**
   * Returns the 3-digit (i.e. meter/100 precision) version of the coord number
   */

	public int ext3_100m_Digits(double coord )
// ----------------------------------------------------------------------------
	{

		int    m100, highm100;
		// the coord number is rounded to that it can be extracted in 
		// 100 - dec normal

		m100  = (int) ((coord+ 50.0)/100);

		// the coord number is devided into the 1000 part and lower part
		// the 1000 part is truncated away

		highm100 = ( m100/1000) * 1000;
		// Only the last three digits are kept, e.g. 2483 gives 483.
		m100   	 = m100 - highm100;

		return m100;
	}

// Private methods
// ----------------------------------------------------------------------------

/**
 * Return matching UTM projection for current zone.
 */

  private UTM getUTM( int aZone )
// ----------------------------------------------------------------------------
  {
    // Only zones 32 to 36 are accepted, matching the five preloaded projections.
    if( aZone <32 || aZone >36 )
    {
      throw new RuntimeException( "Wrong zone " + aZone +
                                  " for kartblad" );
    }

    return UTM_PROJECTIONS[aZone-32];
  }



/**
 * Initialize <tt>Kartblad</tt> .
 */

  private void init( int allId, int aZone, double someCorners[] )
// ----------------------------------------------------------------------------
  {
    // The last digit of the file id is the sub-index, e.g. 10161 gives index 1016 and sub-index 1.
    id    = allId / 10;
    subId = allId - id*10;
    // An out-of-range sub-index is only reported. Construction continues, but getSubIndexString
    // will fail later.
    if ( subId<1 || subId>4 )
    {
      System.out.println( "Wrong subid: " + subId );
    }

    // find matching utm reference based on zone
    utm = getUTM( aZone );

    // create coordinates 
    double minE = someCorners[0];
    double maxE = someCorners[0];
    double minN = someCorners[1];
    double maxN = someCorners[1];

    // This takes the extent over all four corners, since the sheet need not be axis-aligned in
    // UTM.
    for( int i=1; i < 4; i++ )
    {
      minE = Math.min( minE, someCorners[i*2] );
      maxE = Math.max( maxE, someCorners[i*2] );
      minN = Math.min( minN, someCorners[i*2+1] );
      maxN = Math.max( maxN, someCorners[i*2+1] );
    }

	int minEast;
	int maxEast;
	int minNorth;
	int maxNorth;

    // high values of the north and east of the fulll kilometer numbers
	// i.e. !!!XXXddddd number without the last 5 digits

	minEast = (int)(minE/100000.0) * 100000;
	maxEast = (int)(maxE/100000.0) * 100000;
	minNorth = (int)(minN/100000.0) * 100000;
	maxNorth = (int)(maxN/100000.0) * 100000;

	// The 100 km square of the minimum corner, e.g. 246278.831 gives 200000.
	highEast = (int)(minE/100000.0) * 100000;
	highNorth = (int)(minN/100000.0) * 100000;


	// now we extract the 3-digit part of the number (i.e. the 10^2m, 10^1m and 10^0m of the number
	// It is then used directly in the calculation instead of having doubles

	deltaEastInd   = (int) ( (minE -minEast) /100.0);
	deltaNorthInd  = (int) ( (minN -minNorth)/100.0);


    double[] corners = new double[8];

    path = new GeneralPath( GeneralPath.WIND_NON_ZERO , 4 );
    // The corners are converted to geographic coordinates, so the path and the GeoBox are in
    // longitude and latitude, matching contains().
    utm.inv( someCorners, 0, corners, 0, 4, 2 );
    gBox = new GeoBox();

    // create path and gbox through loop.
    for( int i=0; i < 4; i++ )
    {
      gBox.add( corners[i*2], corners[i*2+1] );
      if (i==0)
      {
        // Float precision is used for the path, so points within roughly a metre of an edge may be
        // classified either way.
        path.moveTo( (float)corners[i*2], (float)corners[i*2+1] );
      }
      else
      {
        path.lineTo( (float)corners[i*2], (float)corners[i*2+1] );
      }
    }
    path.closePath();

  }

/**
 * Calculates the TotalIndex from anIndex and aSubIndex
 */
  public static int calcTotalIndex( int anIndex,int aSubIndex )
  {
    return ( anIndex * 100 + aSubIndex );
  }

  public static void main(String args[])
  {
    String data = "10161 UTM84 32 248256.169 6771689.106 268506.438 6770305.202 266688.509 6742499.274 246278.831 6743890.690";
    new Kartblad(data);
  }

}
