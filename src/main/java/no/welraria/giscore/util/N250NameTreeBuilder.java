/*
 * Supplies the scale-dependent name filter for a NameTreeBuilder. getCategories picks one of ten
 * levels by inverse scale and returns an array whose first element is the filter operator and
 * whose other elements are the values to match. getObjectAttributeString turns a location id into
 * a presentation key. The base class turns the array into an LDAP filter and the results into
 * point leaves. main times repeated fetches against the name server.
 */
package no.welraria.giscore.util;

import no.welraria.geo.projection.GeoBox;
import no.welraria.giscore.PresentationMapper;
import no.welraria.tools.Log;

public class N250NameTreeBuilder extends NameTreeBuilder {
	
	private static final double LEVEL_0_SCALE = 25000; // 1:25000
	/**
	 * Element 0 is the operator: null with a single value adds one plain equality term, "|"
	 * matches any value, and "!" with several values matches none of them. The openLDAP flag
	 * chooses between the int table and the string table.
	 */
	private static final String[] LEVEL_0_INT_CATEGORY = { null, "0" };
	private static final String[] LEVEL_0_STRING_CATEGORY = { null, "*" };
	
	private static final double LEVEL_1_SCALE = 50000; // 1:50000
	private static final String[] LEVEL_1_INT_CATEGORY = { null, "1" };
	private static final String[] LEVEL_1_STRING_CATEGORY = { null, "*" };
	
	private static final double LEVEL_2_SCALE = 100000; // 1:100000
	private static final String[] LEVEL_2_INT_CATEGORY = { null, "2" };
	private static final String[] LEVEL_2_STRING_CATEGORY = { "!", "GAR", "FJE" };

	private static final double LEVEL_3_SCALE = 300000; // 1:300000
	private static final String[] LEVEL_3_INT_CATEGORY = { null, "3" };
	private static final String[] LEVEL_3_STRING_CATEGORY = { "|", "BE*", "BOL", "BRE", "BY", "EID", "FJO", "FLY", "FOS", "FYR", "GRU", "HA*", "INN", "JER", "N*", "OS", "SK*", "SUN", "TJE", "VI*", "*S" };

	private static final double LEVEL_4_SCALE = 600000; // 1:600000
	private static final String[] LEVEL_4_INT_CATEGORY = { null, "4" };
	private static final String[] LEVEL_4_STRING_CATEGORY = { "|", "BOL", "BRE", "BY", "EID", "FJO", "FLY", "FOS", "FYR", "GRU", "HAL", "HAV", "INN", "JER", "NAS", "OS", "SK*", "SUN", "VI*" };
	
	private static final double LEVEL_5_SCALE = 1200000; // 1:1200000
	private static final String[] LEVEL_5_INT_CATEGORY = { null, "5" };
	private static final String[] LEVEL_5_STRING_CATEGORY = { "|", "BOL", "BRE", "BY", "EID", "FLY", "FOS", "FYR", "GRU", "HAL", "HAV", "INN", "JER", "NAS", "OS", "SK*", "VID" };

	private static final double LEVEL_6_SCALE = 2400000; // 1:2400000
	private static final String[] LEVEL_6_INT_CATEGORY = { null, "6" };
	private static final String[] LEVEL_6_STRING_CATEGORY = { "|", "BY", "FLY", "GRU", "HAV", "NAS" };
	
	private static final double LEVEL_7_SCALE = 4800000; // 1:4800000
	private static final String[] LEVEL_7_INT_CATEGORY = { null, "7" };
	private static final String[] LEVEL_7_STRING_CATEGORY = { "|", "BY", "HAV" };

	private static final double LEVEL_8_SCALE = 9600000; // 1:9600000
	private static final String[] LEVEL_8_INT_CATEGORY = { null, "8" };
	/**
	 * A null table makes createSearchFilter return null, so at these levels no search runs when
	 * openLDAP is set and the tree stays empty.
	 */
	private static final String[] LEVEL_8_STRING_CATEGORY = null;

	private static final double LEVEL_9_SCALE = 25000000; // 1:25000000
	private static final String[] LEVEL_9_INT_CATEGORY = { null, "9" };
	private static final String[] LEVEL_9_STRING_CATEGORY = null;
	
	public N250NameTreeBuilder(PresentationMapper aPresMap)
	{
		super(aPresMap);
	}
	
	@Override
	protected String[] getCategories(double anInvScale) {
		// Each bound is inclusive, so 25000 still gives level 0 and 25000.1 gives level 1. For
		// example, 40000 with openLDAP off gives {null, "1"} and one equality term on the value 1.
		// Scales above 25000000 return null, and no names are fetched.
		if(anInvScale <= LEVEL_0_SCALE)
			return (openLDAP ? LEVEL_0_STRING_CATEGORY : LEVEL_0_INT_CATEGORY);
		else if (anInvScale <= LEVEL_1_SCALE)
			return (openLDAP ? LEVEL_1_STRING_CATEGORY : LEVEL_1_INT_CATEGORY);
		else if(anInvScale <= LEVEL_2_SCALE)
			return (openLDAP ? LEVEL_2_STRING_CATEGORY : LEVEL_2_INT_CATEGORY);
		else if (anInvScale <= LEVEL_3_SCALE)
			return (openLDAP ? LEVEL_3_STRING_CATEGORY : LEVEL_3_INT_CATEGORY);
		else if(anInvScale <= LEVEL_4_SCALE)
			return (openLDAP ? LEVEL_4_STRING_CATEGORY : LEVEL_4_INT_CATEGORY);
		else if (anInvScale <= LEVEL_5_SCALE)
			return (openLDAP ? LEVEL_5_STRING_CATEGORY : LEVEL_5_INT_CATEGORY);
		else if(anInvScale <= LEVEL_6_SCALE)
			return (openLDAP ? LEVEL_6_STRING_CATEGORY : LEVEL_6_INT_CATEGORY);
		else if (anInvScale <= LEVEL_7_SCALE)
			return (openLDAP ? LEVEL_7_STRING_CATEGORY : LEVEL_7_INT_CATEGORY);
		else if(anInvScale <= LEVEL_8_SCALE)
			return (openLDAP ? LEVEL_8_STRING_CATEGORY : LEVEL_8_INT_CATEGORY);
		else if (anInvScale <= LEVEL_9_SCALE)
			return (openLDAP ? LEVEL_9_STRING_CATEGORY : LEVEL_9_INT_CATEGORY);
		else
			return null;
	}
	
	@Override
	protected String getObjectAttributeString(String aPostfix) {
		// Gives the presentation key, e.g. "name.n250.BY".
		return "name.n250." + aPostfix;
	}
	
	/**
	 * The null mapper makes createTree build plain ObjectAttributes, and 4.8E06 lands exactly on
	 * the level 7 bound. runTime only grows for fetches that return names, yet the average divides
	 * by all 50 and truncates to whole milliseconds.
	 */
	public static void main(String[] args) {
		Log.init("N250NameTreeBuilder");
		NameTreeBuilder lTester = new N250NameTreeBuilder(null);
		GeoBox lRegion = new GeoBox(5.0, 58.0, 7.0, 3.0);
		double lInvScale = 4.8E06;
		
		final int NUM_FETCHES = 50;
		
		for(int i = 0; i < NUM_FETCHES; i++)
			if(lTester.getRootNode(lRegion, lInvScale) == null)
				Log.debug("No names found with the given region and scale");
		
		long lRunTime = lTester.getRunTime();
		System.out.println("Run time = " + lRunTime + ", avg = " + (lRunTime / (long)NUM_FETCHES));
		System.exit(0);
	}
}
