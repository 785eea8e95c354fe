package no.welraria.giscore.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import no.welraria.geo.hilbert.Hilbert;
import no.welraria.geo.hilbert.HilbertRangeList;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.giscore.CommonModel;
import no.welraria.giscore.GisNode;
import no.welraria.giscore.GisNodeModel;
import no.welraria.giscore.GisPointStatic;
import no.welraria.giscore.ObjectAttribute;
import no.welraria.giscore.PresentationMapper;
import no.welraria.ldap.LDAP;
import no.welraria.ldap.NameServerSelector;
import no.welraria.search.OneSearchResult;
import no.welraria.search.SearchResults;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

/**
 * Fetches place names for a region and scale from an LDAP name server and turns them into a tree
 * of point leaves.
 */
public abstract class NameTreeBuilder {
	private static final String ROOT_NAME = "name.root";
	private static final int HILBERT_MAX_DEPTH = 10;
	private static final int HILBERT_MAX_RANGE = 4;	
	private static final int LDAP_VERSION = 3;
	
	private static final String NAME_PORT_PROPERTY = "sara.name.port";
	private static final String NAME_RETURN_ATTR_LATITUDE = "latitude";
	private static final String NAME_RETURN_ATTR_LONGITUDE = "longitude";
	private static final String NAME_RETURN_ATTR_LOCATIONID = "locationId";
	private static final String NAME_RETURN_ATTR_NAME = "locationName";
	private static final String[] NAME_RETURN_ATTRS = { 
		NAME_RETURN_ATTR_LATITUDE,
		NAME_RETURN_ATTR_LONGITUDE,
		NAME_RETURN_ATTR_NAME,
		NAME_RETURN_ATTR_LOCATIONID,
		"c",
		"st",
		"l"
		};
	private static final String NAME_OBJECTCLASS = "geographicLocality";
	
	private static final String STRING_CATEGORY_ATTRIBUTE = "locationid";
	private static final String INT_CATEGORY_ATTRIBUTE = "presentationlevel";

	/**
	 * The ldap connection to the name server.
	 */
	private LDAP ldapConnection;
	
	private String ldapBaseDN;
	
	private Hilbert hilbert;
	
	private DecimalFormat latFormatter;
	private DecimalFormat longFormatter;
	
	private long runTime;
	
	private PresentationMapper presMap;
	
	private String categoryAttribute;
	
	protected boolean openLDAP = false;
	
	/**
	 * The connection is set up before presMap is assigned, so init must not use presMap.
	 */
	public NameTreeBuilder(PresentationMapper aPresMap) {
		init();
		presMap = aPresMap;
	}
	
	/**
	 * Set up the connection to the name server and check that it can be reached
	 */
	private void init() {
		
		// Get all the properties needed to connect to the LDAP server
		// from the default properties
		String lServer = NameServerSelector.getServer();
		// A missing or non-numeric port becomes -1, which turns off LDAP searching for the whole
		// life of this builder.
		int lPort;
		try {
		lPort = Integer.parseInt(Props.getProperty(NAME_PORT_PROPERTY));
		} catch(NumberFormatException ex) {
			lPort = -1;
		}
		
		ldapBaseDN = NameServerSelector.getBase();
		
		if(lServer == null || lPort == -1 || ldapBaseDN == null)
			Log.warning("Illegal LDAP name server: host=" + lServer + ", port=" +
					lPort);
		else {
			// Create our ldap connection
			ldapConnection = new LDAP(LDAP_VERSION, lServer, lPort, null, null);
	
			// This connect only checks that the server can be reached; the connection is closed
			// again and reopened for each search.
			boolean ok = ldapConnection.connect();
			if (!ok)
				Log.printStackTrace("Unable to connect to LDAP name server: host=" + lServer + ", port=" +
						lPort);
			ldapConnection.disconnect();
		}
		// Create the decimal formats used for latitude and longitude values
        //  in OpenLDAP search filters
        latFormatter =
            new DecimalFormat("00.0000000", new DecimalFormatSymbols(Locale.US));
        // A positive prefix of "0" adds one more leading digit to positive values, e.g. 5.0 gives
        // "005.0000000" while -5.0 gives "-05.0000000".
        latFormatter.setNegativePrefix("-");
        latFormatter.setPositivePrefix("0");
        
        longFormatter =
            new DecimalFormat("000.0000000", new DecimalFormatSymbols(Locale.US));
        longFormatter.setNegativePrefix("-");
        longFormatter.setPositivePrefix("0");
        
		// The Hilbert curve spans the whole globe: x from -180 with width 360, y from -90 with
		// height 180.
		MapBox lRect = new MapBox(-180.0, -90.0, 360.0, 180.0);
		hilbert = new Hilbert(HILBERT_MAX_DEPTH, lRect);
		categoryAttribute = INT_CATEGORY_ATTRIBUTE;
	}
	

	/**
	 * Return the root node of this layer.
	 * 
	 * @return Root of tree
	 */
	public GisNodeModel getRootNode(GeoBox aGeoRegion, double anInvScale) {
		return createTree(aGeoRegion, anInvScale);
	}

	/**
	 * Creates the node tree according to the provided region and scale
	 * 
	 */
	protected GisNodeModel createTree(GeoBox aGeoRegion, double anInvScale) {
		long lStart = System.currentTimeMillis();
		
		GisNodeModel lRoot = new GisNode(ROOT_NAME, 1);
		
		SearchResults lNodes = searchLDAP(aGeoRegion, anInvScale);
		
		// When a search fails or finds nothing, an empty root is returned, never null.
		if(lNodes == null || lNodes.getResults().size() == 0)
			return lRoot;
		
		Iterator lIt = lNodes.getResults().iterator();
		while(lIt.hasNext()) {
			CommonModel lLeafNode;
			try {
				OneSearchResult lNameInfo = (OneSearchResult)lIt.next();
			
				// A missing latitude or longitude skips the entry; bad text makes parseDouble throw
				// NumberFormatException, which is caught and the entry skipped.
				String lLatValue = lNameInfo.getAttribute(NAME_RETURN_ATTR_LATITUDE);
				if(lLatValue == null)
					continue;
				double lLat = Double.parseDouble(lLatValue);
				String lLongValue = lNameInfo.getAttribute(NAME_RETURN_ATTR_LONGITUDE);
				if(lLongValue == null)
					continue;
				double lLong = Double.parseDouble(lLongValue);
				
				// Without a presentation mapper, a plain attribute with the same key is used so
				// leaves can still be built.
				ObjectAttribute lObjAttr = (presMap == null) ? new ObjectAttribute(
					getObjectAttributeString(lNameInfo.getAttribute(NAME_RETURN_ATTR_LOCATIONID))) : presMap.makeObjectAttribute(getObjectAttributeString(lNameInfo.getAttribute(NAME_RETURN_ATTR_LOCATIONID)));
				lLeafNode = new GisPointStatic(lLong, lLat, 0.0, 1,
					lObjAttr, lNameInfo.getAttribute(NAME_RETURN_ATTR_NAME));
				lRoot.addObject(lLeafNode);
			} catch(NumberFormatException ex) {
				Log.printStackTrace(ex);
			}
		}
		long lTime = System.currentTimeMillis() - lStart;
		// Adds up over all calls and is read by getRunTime; runs that return early with an empty
		// root are not counted.
		runTime += lTime;
		return lRoot;
	}

	protected String getObjectAttributeString(String aPostfix)
	{
		return aPostfix;
	}
	
	/**
	 * Searches the name service for names within the given region and scale
	 */
	private SearchResults searchLDAP(GeoBox aGeoRegion, double anInvScale) {		
		if(ldapConnection == null) {
			Log.warning("NameTreeBuilder: connection to LDAP nameserver broken");
			return null;
		}
		String lSearchFilter = createSearchFilter(aGeoRegion, anInvScale);
		
		if(lSearchFilter == null)
			return null;
		
		SearchResults lSearchResults = null;
		try {
			boolean ok = ldapConnection.connect();
			if (!ok)
				Log.printStackTrace("Unable to connect to LDAP name server");

			String base = NameServerSelector.getBase();
			NamingEnumeration res = ldapConnection.search(base, lSearchFilter, NAME_RETURN_ATTRS, SearchControls.SUBTREE_SCOPE);
			lSearchResults = new SearchResults(res, "NAME", base, NAME_RETURN_ATTRS);

			// Fix the returned latitude and longitude values 
			Iterator it = lSearchResults.getResults().iterator();
			while (it.hasNext()) {
				OneSearchResult osr = (OneSearchResult) it.next();
				String lAttr = osr.getAttribute(NAME_RETURN_ATTR_LATITUDE);
				if(lAttr != null) {
					lAttr = convertLatLongIntToFloat(lAttr);
					osr.setAttribute(NAME_RETURN_ATTR_LATITUDE, lAttr);
				}
					
				lAttr = osr.getAttribute(NAME_RETURN_ATTR_LONGITUDE);
				if(lAttr != null) {
					lAttr = convertLatLongIntToFloat(lAttr);
					osr.setAttribute(NAME_RETURN_ATTR_LONGITUDE, lAttr);
				}
			}

		} catch (NamingException ne) {
			Log.printStackTrace(ne);
		}
		// Runs after a NamingException too, so each search closes its connection; the results may
		// then still be null.
		ldapConnection.disconnect();

		return lSearchResults;
	}
	
	/**
	 * Returns the categories that should display names at a given scale
	 */
	protected abstract String[] getCategories(double anInvScale);
	
	/**
	 * Creates the search filter query string to be used in the search in the name
	 * service
	 */
	private String createSearchFilter(GeoBox aGeoRegion, double anInvScale) {
		String[] lCategories = getCategories(anInvScale);
		// A category array needs an operator slot plus at least one value, so length 1 is treated
		// the same as no categories.
		if(lCategories == null || lCategories.length <= 1 || aGeoRegion == null || aGeoRegion.isEmpty()) {
			if(aGeoRegion == null || aGeoRegion.isEmpty())
				Log.warning("No categories found for scale " + anInvScale + " or invalid region " + aGeoRegion);
			return null;
		}
		
		StringBuffer lSearchFilter = new StringBuffer("(&");
		addLatLongToSearchFilter(aGeoRegion, lSearchFilter);
	
		// Check if the category string is to be negated (for NOT situations)
		String lPrefix = "";
		String lPostfix = "";
		// "!" with several values gives (!(|(a)(b))), matching none of them; any other operator
		// wraps as "(op...)"; a single value with a null operator is added with no wrapper.
		if(lCategories.length > 2 || "!".equals(lCategories[0]))
			if("!".equals(lCategories[0]) && (lCategories.length > 2)) {
				lPrefix = "(!(|";
				lPostfix = "))";
			} else {
				lPrefix = "(" + lCategories[0];
				lPostfix = ")";
			}
	
		lSearchFilter.append(lPrefix);
		for(int i = 1; i < lCategories.length; i++)
			lSearchFilter.append("(" + categoryAttribute + "=" + lCategories[i] + ")");
		lSearchFilter.append(lPostfix);
		lSearchFilter.append(")");
		// E.g. {"|","BY","HAV"} gives (&(&lat/long bounds)(|(locationid=BY)(locationid=HAV))).
		return lSearchFilter.toString();
	}
	
	private void addLatLongToSearchFilter(GeoBox aGeoRegion, StringBuffer aSearchFilter) {
	  String lMinLat, lMaxLat, lMinLong, lMaxLong;

      if (openLDAP) {
          lMinLat = latFormatter.format(aGeoRegion.getY());
          lMaxLat = latFormatter.format(aGeoRegion.getY() + aGeoRegion.getHeight());

          lMinLong = longFormatter.format(aGeoRegion.getX());
          lMaxLong = longFormatter.format(aGeoRegion.getX() + aGeoRegion.getWidth());
      } else {
          // Cast to int truncates toward zero; 179.9999999 * 1e7 is about 1.8e9, still below
          // Integer.MAX_VALUE.
          lMinLat = Integer.toString((int)(aGeoRegion.getY() * 1e7));
          lMaxLat = Integer.toString((int)((aGeoRegion.getY() + aGeoRegion.getHeight()) * 1e7));
          lMinLong = Integer.toString((int)(aGeoRegion.getX() * 1e7));
          lMaxLong = Integer.toString((int)((aGeoRegion.getX() + aGeoRegion.getWidth()) * 1e7));
      }

		// Create the search criteria
		aSearchFilter.append("(&(latitude>=" + lMinLat + ")");
		aSearchFilter.append("(latitude<=" + lMaxLat + ")");

		aSearchFilter.append("(longitude>=" + lMinLong + ")");
		aSearchFilter.append("(longitude<=" + lMaxLong + "))");		
	}
	
	private void addHilbertToSearchFilter(GeoBox aGeoRegion, StringBuffer aSearchFilter) {
		
		HilbertRangeList lRanges = hilbert.computeRanges(aGeoRegion, HILBERT_MAX_RANGE);
		
		aSearchFilter.append(lRanges.getLDAPranges(hilbert));
	}
	
	public long getRunTime() {
		return runTime;
	}
	
	/**
	 * Converts a latitude or longitude value supplied as an integer into a float
	 * having the fractional part as the result of the conversion.
	 * 
	 * @param aVal The latitude/longitude value to convert.
	 * 
	 * @return The new value as a float expressed as a string.
	 */
	private String convertLatLongIntToFloat(String aVal) {
		// Parsing as float leaves about 7 significant digits, so the seventh decimal place of
		// degrees may be lost; e.g. "598765432" gives about 59.876543.
		try {
			float lNumValue = Float.parseFloat(aVal);
			lNumValue = lNumValue / 1.0e7F;
			aVal = Float.toString(lNumValue);
		} catch (Exception ex) {
			// No action; we just leave val as is
		}
		return aVal;
	}
}
