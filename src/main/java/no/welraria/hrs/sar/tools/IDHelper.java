package no.welraria.hrs.sar.tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.welraria.tools.Props;

/**
 * The IDHelper class captures all logic around getting, creating and validating ID's in SARA.
 * Listed below are some key features of the ID structure.
 * All ID's within SARA are unique and are created by the same process on different sites without any
 * negotiation within the individual sites. This is ensured by having the location part at the start
 * of the ID represent the site that created it.
 */

public class IDHelper
{

	/** List of local Id generators. */
	private static List localIdGenerator;
	/** List of remote Id generators. */
	private static List remoteIdGenerator;

	/** Map of location identifiers and location strings.  */
	private static Map locLocStrMap;
	/** Map of location strings and location identifiers.  */
	private static Map locStrLocMap;
	/** Map of base location identifiers and location strings.  */
	private static Map baseLocLocStrMap;
	/** Map of location strings and base location identifiers.  */
	private static Map baseLocStrLocMap;
	/** Map of location identifiers and human readable locations name.  */
	private static Map locationNames;
	/** Map of  human readable location names and identifiers. */
	private static Map nameLocations;

	/** Character to separate exercises from operative operations. */
	public static final String EXERCISE_INDICATOR = "E";
	/**
	 * Character to separate external operations (from remote locations)
	 * from local operations (created here).
	 * */
	public static final String REMOTE_INDICATOR = "R";

	/** The lowest possible organization ID. */
	public static final int ORG_ID_MIN;
	/** The highest possible organization ID. */
	public static final int ORG_ID_MAX;
	/** The lowest possible exercise ID. */
	public static final int ORG_EXERCICE_ID_MIN;

	/** Predefined log and trace IDs. */
	public static final int PREDEFINED_MESSAGES_PENDING			= 10;
	public static final int PREDEFINED_MESSAGES_LOSTFOUND		= 11;
	public static final int PREDEFINED_MESSAGES_ADM				= 12;
	public static final int PREDEFINED_MESSAGES_IN				= 13;

	/** Predefined object IDs. */
	public static final int PREDEFINED_OPERATION_ID				= 0;
	public static final int PREDEFINED_OPERATION_TYPE			= 1;
	public static final int PREDEFINED_OPERATION_PHASE			= 2;
	public static final int PREDEFINED_FIRST_ALERT				= 3;
	public static final int PREDEFINED_ETA						= 4;
	public static final int PREDEFINED_RESOURCE_STATUS			= 5;
	public static final int PREDEFINED_RESOURCE_ACTIVATION_TIME	= 6;
	public static final int PREDEFINED_OBJECTNAME				= 7;
	public static final int PREDEFINED_OPERATION_CATEGORY		= 8;
	public static final int PREDEFINED_FINISHEDFACTID			= 9;
	public static final int PREDEFINED_LAST_CHANGE				= 14;
	public static final int PREDEFINED_LOCATION					= 15;
	public static final int PREDEFINED_OBJECTID					= 16;
	public static final int PREDEFINED_RESOURCEUNIT				= 17;
	public static final int PREDEFINED_RESOURCETYPE				= 18;
	public static final int PREDEFINED_RESOURCEALARMTIME		= 19;
	public static final int PREDEFINED_RESOURCE_ORGANIZATIONALUNIT	= 20;
	public static final int PREDEFINED_RESOURCE_ORGANIZATION	= 21;
	public static final int PREDEFINED_INITIAL_MARINECALL		= 22;
	public static final int PREDEFINED_MMSI						= 23;
	/** The last defined predefined ID. */
    private static final int PREDEFINED_MAX						= 24;
    /** The first defined predefined ID. */
	private static final int PREDEFINED_MIN 					= 0;

	/** The length of ID strings. */
	public static final int ID_TEMPLATE_LENGTH = 17;
	/** The template for predefined Id strings. */
	public static final String ID_TEMPLATE_PREDEF = "00000000000000000";
	/** The template for location number in id strings. */
	public static final String ID_TEMPLATE_LOC = "000";
	/** The template for year in id strings. */
	public static final String ID_TEMPLATE_YEAR = "0000";
	/** The template for reserved area in id strings. */
	public static final String ID_TEMPLATE_RESERVED = "0000";
	/** The template for number in id strings. */
	public static final String ID_TEMPLATE_NUMBER = "0000000000";

	/** Local SARA location. */
	private final static Integer myLocation	= new Integer(Props.getProperty("sara.local.location"));
	/** Predefined ID for pending messages. */
	public final static String PEND = getMessagesID(PREDEFINED_MESSAGES_PENDING, myLocation.intValue());
	/** Predefined ID for administrative messages. */
	public final static String ADM  = getMessagesID(PREDEFINED_MESSAGES_ADM, myLocation.intValue());
	/** Predefined ID for lost and found messages. */
	public final static String LOST = getMessagesID(PREDEFINED_MESSAGES_LOSTFOUND, myLocation.intValue());
	/** Predefined ID for incomming messages. */
	public final static String INCOM= getMessagesID(PREDEFINED_MESSAGES_IN, myLocation.intValue());

	/** The first operation Id. */
	public static final int FIRST_OPERATION_ID	= 1;

	/** The lowest possible reserved object ID. */
	public static final int FIRST_RESERVED_OBJECT_ID   = 1000;
	/** The lowest possible operative object ID. */
	public static final int FIRST_OBJECT_ID = 10000;

	/** Static init of character and location maps. */
	static
	{
		String localStr = Props.getProperty("organization.generate.local.id", "S");
		String remoteStr =  Props.getProperty("organization.generate.remote.id", "N");


		String[]localList = localStr.split(",");
		String[]remoteList = remoteStr.split(",");
		localIdGenerator = Arrays.asList(localList);
		remoteIdGenerator = Arrays.asList(remoteList);

		ORG_ID_MIN = Integer.parseInt(Props.getProperty("organization.min.id", "1"));
		ORG_ID_MAX = Integer.parseInt(Props.getProperty("organization.max.id", "9"));
		// Integer division happens before Math.ceil, so the ceil has no effect. With the defaults
		// 1 and 9 this gives 1 + 8/2 = 5, so locations 1-4 are operative and 5-9 are exercises.
		ORG_EXERCICE_ID_MIN = ORG_ID_MIN+ (int) Math.ceil((ORG_ID_MAX-ORG_ID_MIN) / 2);

		locLocStrMap = new HashMap();
		locStrLocMap = new HashMap();

		baseLocLocStrMap = new HashMap();
		baseLocStrLocMap = new HashMap();

		locationNames = new HashMap();
		nameLocations = new HashMap();

		String locStr = Props.getProperty("organization.location.string.list", "S,N");
		String locNames = Props.getProperty("organization.location.name.list", "Sola,Bodø");

		String[] list = locStr.split(",");
		String[] names = locNames.split(",");

		// The names list is indexed by the same i, so it must hold at least as many entries as the
		// location list, or an ArrayIndexOutOfBoundsException aborts class loading.
		for (int i = 0; i < list.length; i++)
		{
			locStr = list[i];
			locNames = names[i];
			// Each configured location takes two consecutive numbers, a local one and its remote
			// twin (odd, then even when ORG_ID_MIN is odd). With defaults, S gets 1-2 and N gets
			// 3-4. The exercise range starting at ORG_EXERCICE_ID_MIN mirrors this layout.
			int locNum = ORG_ID_MIN+(2*i);

			baseLocLocStrMap.put(new Integer(locNum), locStr);
			locationNames.put(new Integer(locNum), locNames);

			locLocStrMap.put(new Integer(locNum), locStr); // E.g:	1 -> S
			locLocStrMap.put(new Integer(locNum+1), locStr+"R"); //	2 -> SR
			locLocStrMap.put(new Integer(i*2+ORG_EXERCICE_ID_MIN), "E"+locStr); //	5 -> ES
			locLocStrMap.put(new Integer(i*2+ORG_EXERCICE_ID_MIN+1), "E"+locStr+"R"); //	6 -> ESR

			locStrLocMap.put(locStr, new Integer(locNum)); //		S -> 1
			locStrLocMap.put(locStr+"R", new Integer(locNum+1)); //	SR -> 2
			locStrLocMap.put("E"+locStr, new Integer(i*2+ORG_EXERCICE_ID_MIN)); //	ES -> 5
			locStrLocMap.put("E"+locStr+"R", new Integer(i*2+ORG_EXERCICE_ID_MIN+1)); //	ESR -> 6

			baseLocStrLocMap.put(locStr, new Integer(locNum));// S -> 1

			nameLocations.put(locNames, new Integer(locNum));
		}

	}

	/**
	 * Format operation ID given in IDHelper format (location, year, number) to external format (year-location-number).
	 * @param anOperation The operation ID on SARA format.
	 * @return The operation ID on external format. In case the given ID does not have the expected length, it is returned unchanged.
	 */
	public static String formatOperationID(String anOperation) throws IllegalArgumentException
	{
		// Strings of any other length, such as already formatted IDs, pass through untouched, so
		// calling this twice is harmless.
		if (anOperation.length() != ID_TEMPLATE_LENGTH)
		{
			return anOperation;
		}
		int location = getLocationOfOperation(anOperation);
		// The four message collections of the operation's own base location are shown with fixed
		// Norwegian labels instead of year-location-number.
		if (anOperation.equals(IDHelper.getMessagesID(IDHelper.PREDEFINED_MESSAGES_PENDING, location)))
		{
			return "Uavsluttede meldinger";
		}
		if (anOperation.equals(IDHelper.getMessagesID(IDHelper.PREDEFINED_MESSAGES_ADM, location)))
		{
			return "Administrative meldinger";
		}
		if (anOperation.equals(IDHelper.getMessagesID(IDHelper.PREDEFINED_MESSAGES_LOSTFOUND, location)))
		{
			return "Tapt/funnet meldinger";
		}
		if (anOperation.equals(IDHelper.getMessagesID(IDHelper.PREDEFINED_MESSAGES_IN, location)))
		{
			return "Innkommende meldinger";
		}


		// The ID layout is 3 digits of location, 4 of year and 10 of number, 17 in total, matching
		// ID_TEMPLATE_LENGTH. For example, 00520240000000042 becomes 2024-ES-42.
		String lLocStr = anOperation.substring(0, 3);
		String lYearStr = anOperation.substring(3, 7);
		String lNumberStr = anOperation.substring(7);
		String lFormatedLocStr;
			try {
				String locS = IDHelper.getStringLocFromLoc(new Integer(lLocStr));
				if (locS != null)
				{
					lFormatedLocStr = locS;
				}
				else
				{
					lFormatedLocStr = lLocStr;
				}
			}
			catch (NumberFormatException e) {
				lFormatedLocStr = lLocStr;
			}

		String lFormatedNumberStr;
		try
		{
			// Parsing and printing again drops the leading zeros of the number part.
			int lNum = Integer.parseInt(lNumberStr);
			lFormatedNumberStr = Integer.toString(lNum);
		}
		catch(NumberFormatException e)
		{
			lFormatedNumberStr = lNumberStr;
		}

		return lYearStr +"-"+lFormatedLocStr+"-"+lFormatedNumberStr;
	}

	/**
	 * Format an operation ID from external format (year-location-number) to IDHelper format (location, year, number).
	 * @param anOperation The operation ID (outside SARA) to format to IDHelper format.
	 * @return The operation ID on SARA IDHelper format.
	 * @throws IllegalArgumentException In case the given format is not as expected.
	 */
	public static String unformatOperationID(String anOperation) throws IllegalArgumentException
	{
		int lLength = anOperation.length();
		// The shortest accepted form is something like "2024-S-1", which is 8 characters.
		if (lLength < 8)
		{
			throw new IllegalArgumentException("Ugyldig format på ID "+anOperation);
		}

		int lSeparator = anOperation.indexOf('-');
		if (lSeparator == -1 || lSeparator == lLength-1)
		{
			throw new IllegalArgumentException("ID ("+anOperation+")  inneholder ingen -");
		}

		lSeparator = anOperation.indexOf('-', lSeparator+1);
		if (lSeparator == -1 || lSeparator == lLength-1)
		{
			throw new IllegalArgumentException("ID ("+anOperation+") inneholder ikke to - ");
		}

		// Ok, enough checking.
		String lYearStr;
		String lLocStr;
		String lIDStr;

		// Year
		try
		{
			// The year is always taken from the first four characters, and the location is assumed
			// to start at index 5 after the first dash. The separator positions are not checked
			// against this.
			lYearStr = anOperation.substring(0, 4);
			int lYear = Integer.parseInt(lYearStr);
			if (lYear < 0 || lYear > 9999)
			{
				throw new IllegalArgumentException("Ugyldig år i ID "+anOperation);
			}

			// Loc
			lLocStr = anOperation.substring(5, lSeparator);
			// The location may be given as a letter code (S, ESR, ...) or as a plain number. A
			// plain number must be between 9 and 999 to fit the 3-digit field.
			Integer lLocInt = getLocFromStringLoc(lLocStr);
			int lLoc;
			if (lLocInt != null)
			{
				lLoc = lLocInt.intValue();
			}
			else
			{
				lLoc = Integer.parseInt(lLocStr);
				if (lLoc < 9 || lLoc > 999)
				{
					throw new IllegalArgumentException("Ugylding lokasjon "+lLoc);
				}
			}
			DecimalFormat formatter = new DecimalFormat(ID_TEMPLATE_LOC);
			lLocStr = formatter.format(lLoc);


			// ID
			lIDStr = anOperation.substring(lSeparator+1);
			int lID = Integer.parseInt(lIDStr);
			if (lID < 0)
			{
			  throw new IllegalArgumentException("Ugylding lokasjon "+lLoc);
			}
			formatter = new DecimalFormat(ID_TEMPLATE_NUMBER);
			lIDStr = formatter.format(lID);
	  	}
		catch(NumberFormatException e)
		{
			throw new IllegalArgumentException("Ugylding ID-format: "+anOperation);
		}

		// The result is reassembled in internal order: location, year, number, each zero-padded to
		// its template width.
		return lLocStr + lYearStr + lIDStr;
	}

	/**
	 * Gives the year part of an operation ID.
	 * @param anOperationId The operation ID to extract year part from.
	 * @return The year part of the operation ID.
	 */
	public static String getOperationYear(String anOperationId)
	{
		// A malformed ID yields the all-zero year template rather than an exception.
		if (anOperationId.length() != ID_TEMPLATE_LENGTH)
		{
			return IDHelper.ID_TEMPLATE_YEAR;
		}
		String lYearStr = anOperationId.substring(3, 7);
		try
		{
			int lYear = Integer.parseInt(lYearStr);
			if (lYear < 0 || lYear > 9999)
			{
			   return IDHelper.ID_TEMPLATE_YEAR;
			}
			return lYearStr;

		}
		catch(NumberFormatException e)
		{
		}
		return IDHelper.ID_TEMPLATE_YEAR;
	}

	/**
	 * Get the base location of an operation ID.
	 * @param anOperation The operation ID to get location from.
	 * @return The base location of the operation ID, or -1 if it cannot be read.
	 */
	public static int getLocationOfOperation(String anOperation)
	{
		if (anOperation.length() != ID_TEMPLATE_LENGTH)
		{
			return -1;
		}
		try {
			int lLocation = Integer.parseInt(anOperation.substring(0, 3));
			lLocation = getBaseLocationForLocation(lLocation);
			return lLocation;
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	public static Integer getLocFromStringLoc(String aLocString)
	{
		return (Integer)locStrLocMap.get(aLocString);
	}


	public static String[] getLocStrings()
	{
		// The order follows HashMap iteration, so it is not sorted.
		String[] arr = (String[])locLocStrMap.values().toArray(new String[locLocStrMap.size()]);
		return arr;
	}

	public static Integer[] getLocationNumbers()
	{
		List keys = new ArrayList(locLocStrMap.keySet());
		Collections.sort(keys);
		Integer arr[] = (Integer[])keys.toArray(new Integer[keys.size()]);
		return arr;
	}

	public static Integer[] getBaseLocations()
	{
		List keys = new ArrayList(baseLocLocStrMap.keySet());
		Collections.sort(keys);
		Integer arr[] = (Integer[])keys.toArray(new Integer[keys.size()]);
		return arr;
	}

	public static String getStringLocFromLoc(int aLoc)
	{
		return getStringLocFromLoc(new Integer(aLoc));
	}

	public static String getStringLocFromLoc(Integer aLoc)
	{
		return (String)locLocStrMap.get(aLoc);
	}

	/**
	 * Maps any local, remote, exercise or exercise-remote number to its base location. With
	 * defaults, 6 becomes 5 and then 1, and 4 becomes 3. This relies on the base numbers being
	 * odd.
	 */
	protected static int getBaseLocationForLocation(int aLocation)
	{
		if (aLocation%2 == 0) aLocation--;
		if (aLocation >= ORG_EXERCICE_ID_MIN) aLocation -= (ORG_EXERCICE_ID_MIN - ORG_ID_MIN);
		return aLocation;
	}

	public static String getLocString(int aLocation, boolean aExercise)
	{
		String locStr = getStringLocFromLoc(aLocation);
	    // A null locStr from an unknown location becomes the text "null" when the indicators are
	    // concatenated.
	    if (aExercise) locStr = IDHelper.EXERCISE_INDICATOR+locStr;
	    if (isLocationRemote(aLocation)) locStr += IDHelper.REMOTE_INDICATOR;

	    return locStr;
	}

	public static String getLocationName(Integer aLocation)
	{
		return (String) locationNames.get(aLocation);
	}

	public static Integer getLocation(String aName)
	{
		return (Integer) nameLocations.get(aName);
	}

	/**
	 * Build the ID of a predefined message collection for a location.
	 * @param predefinedIndex The predefined index.
	 * @param aLocationId The location.
	 * @return The ID, or the predefined template if the index is out of range.
	 */
	public static String getMessagesID(int predefinedIndex, int aLocationId)
	{
		if (predefinedIndex < PREDEFINED_MIN || predefinedIndex > PREDEFINED_MAX)
		{
			return ID_TEMPLATE_PREDEF;
		}

		DecimalFormat locFormatter = new DecimalFormat(ID_TEMPLATE_LOC);
		DecimalFormat reservedFormatter = new DecimalFormat(ID_TEMPLATE_RESERVED);
		DecimalFormat idFormatter = new DecimalFormat(ID_TEMPLATE_NUMBER);

	    // Predefined message IDs use 0000 in the year slot. For example, index 10 at location 1
	    // gives 00100000000000010.
	    return locFormatter.format(aLocationId) + reservedFormatter.format(0) +
				idFormatter.format(predefinedIndex);
	}

	public static boolean isReserved(String anId)
	{
		if (anId.length() != ID_TEMPLATE_LENGTH)
		{
			return false;
		}
		try
		{
			String lNumStr = anId.substring(7);
			int lId = Integer.parseInt(lNumStr);
			// Any number below FIRST_OBJECT_ID counts as reserved, including the predefined range
			// 0-24.
			return lId < FIRST_OBJECT_ID;
		}
		catch(NumberFormatException e)
		{
		}
		return false;
	}

	public static boolean isPredefined(String anId)
	{
		if (anId.length() != ID_TEMPLATE_LENGTH)
		{
			return false;
		}
		try
		{
			String lNumStr = anId.substring(7);
			int lId = Integer.parseInt(lNumStr);
			return lId <= PREDEFINED_MAX;
		}
		catch(NumberFormatException e)
		{
		}
		return false;
	}

	/**
	 * Decide if an ID (external or IDHelper format) indicates exercise.
	 * The exercice is indicated with a 'E' in the location part of the external string,
	 * or by an exercise location number in the IDHelper format.
	 */
	public static boolean isExercise(String anId)
	{
		int lFirstPos = anId.indexOf("-");

		if (lFirstPos != -1) // External format
		{
			int lSecondPos = anId.lastIndexOf("-");
			String lLoc = anId.substring(lFirstPos+1, lSecondPos);
			Integer loc = getLocFromStringLoc(lLoc);
			// A letter code that is not in the map, including a bare number, is reported as not an
			// exercise.
			return loc == null ? false : isExcercise(loc.intValue());
		}
		else
		{
			try
			{
				int lLocation = Integer.parseInt(anId.substring(0, 3));
				// Only the raw number is compared, so remote exercise numbers (for example 6) also
				// count.
				return lLocation >= ORG_EXERCICE_ID_MIN;
			}
			catch(Exception e)
			{
				return false;
			}
		}
	}

	/**
	 * Decide if a location number is an exercise location.
	 */
	public static boolean isExcercise(int aLoc)
	{
		return aLoc >= ORG_EXERCICE_ID_MIN;
	}

	public static String getPredefinedObjectID(int predefinedIndex)
	{
		if (predefinedIndex < PREDEFINED_MIN || predefinedIndex > PREDEFINED_MAX)
		{
			return ID_TEMPLATE_PREDEF;
		}
		DecimalFormat formatter = new DecimalFormat(ID_TEMPLATE_PREDEF);
		// Pads to 17 digits with no location part. For example, index 7 gives 00000000000000007.
		return formatter.format(predefinedIndex);


	}

	public static boolean isLocationLocal(int aLocation)
	{
		// Membership is checked by the base letter code, so the remote and exercise variants of a
		// site share the answer of their base site.
		String baseLoc = getStringLocFromLoc(getBaseLocationForLocation(aLocation));
		return localIdGenerator.indexOf(baseLoc) != -1;
	}

	public static boolean isLocationRemote(int aLocation)
	{
		String baseLoc = getStringLocFromLoc(getBaseLocationForLocation(aLocation));
		return remoteIdGenerator.indexOf(baseLoc) != -1;
	}
}
