/*
 * Runs batch jobs over entries under cn=hrsResources: it derives latitude, longitude, county and
 * municipality attributes from a stored position, fills a missing cn from ou, and writes entries
 * with unparsable positions to a file. Each job connects through the shared ldap field, reads
 * attribute names from the result.attrs property, and searches with a list overload. It then
 * rebuilds each entry's DN with getDn, writes changes back with update, and disconnects in
 * finally.
 */
package no.welraria.ldap;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import no.welraria.geo.Location;
import no.welraria.giscore.util.RegionHelp;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

public class LDAPlist
{
	/**
	 * Attribute names written by checkFylComLatLon; reads and writes use their lower-cased form.
	 */
	public static final String LAT_ATT = "latitude";
	public static final String LONG_ATT = "longitude";
	public static final String KOM_ATT = "l";
	public static final String POS_ATT = "sarposition";
	public static final String FYL_ATT = "st";

	/**
	 * Shared by every job; each job calls connect first and disconnect in its finally block.
	 */
	private LDAP ldap = new LDAP(3, "ldap.example", 389, "cn=root", Props.getProperty("ldap.password", "PASSWORD"));
	private LDAPutil ldapUtil = new LDAPutil();

	public LDAPlist()
	{
	}

	public void updatePosition()
	{
		try
		{
			boolean ok = ldap.connect();
			if (!ok)
				return;

			// Each comma-separated name is trimmed, so "sarPosition, l" gives {"sarPosition",
			// "l"}; updateCn and list read the same property with their own defaults.
			String attlist = Props.getProperty("result.attrs", "sarPosition");
			StringTokenizer st = new StringTokenizer(attlist, ",");
			String[] attrs = new String[st.countTokens()];
			int j = 0;
			while (st.hasMoreElements())
			{
				attrs[j++] = ((String) st.nextElement()).trim();
			}

			// Only entries holding some sarPosition value match; a null result from a failed
			// search skips the loop.
			NamingEnumeration results = list("cn=hrsResources", "(&(objectclass=*)(sarPosition=*))", attrs, 2);
			int i = 0;
			while (results != null && results.hasMoreElements())
			{
				SearchResult si = (SearchResult) results.next();

				System.out.println(i++ + " " + si.getName());
				Attributes atts = si.getAttributes();
				// checkFylComLatLon adds the derived values into atts, so this update writes them;
				// a missing or unparsable position skips the entry.
				if (LDAPlist.checkFylComLatLon(atts))
					ldap.update(getDn("cn=hrsResources", si), atts);
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.fillInStackTrace());
		}
		finally
		{
			ldap.disconnect();
		}
	}

	public void updateCn()
	{
		try
		{
			boolean ok = ldap.connect();
			if (!ok)
				return;

			String attlist = Props.getProperty("result.attrs", "ou,cn");
			StringTokenizer st = new StringTokenizer(attlist, ",");
			String[] attrs = new String[st.countTokens()];
			int j = 0;
			while (st.hasMoreElements())
			{
				attrs[j++] = ((String) st.nextElement()).trim();
			}

			NamingEnumeration results = list("cn=hrsResources", "(&(objectclass=*)(!(cn=*)))", attrs, 2);
			int i = 0;
			while (results != null && results.hasMoreElements())
			{
				SearchResult si = (SearchResult) results.next();

				Attributes atts = si.getAttributes();
				Attribute o = atts.get("ou");
				if (o != null)
				{
					// Only the first ou value is copied, and entries without ou are left alone.
					atts.put("cn", o.get());

					ldap.update(getDn("cn=hrsResources", si), atts);
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.fillInStackTrace());
		}
		finally
		{
			ldap.disconnect();
		}
	}

	/**
	 * Splits the result name as a CompositeName on '/', joins its parts in reverse order with
	 * commas and appends base. For example, "ou=a/ou=b" with base cn=hrsResources gives
	 * "ou=b,ou=a,cn=hrsResources". An empty name returns null.
	 */
	public String getDn(String base, SearchResult sr) throws InvalidNameException
	{
		String dn = null;
		StringBuffer tmpName = new StringBuffer();
		CompositeName compositeName = new CompositeName(sr.getName());
		if (!compositeName.isEmpty())
		{
			for (int i = compositeName.size() - 1; i >= 0; i--)
			{
				tmpName.append(compositeName.get(i));
				if (i > 0)
					tmpName.append(",");
			}
			dn = LDAPutil.getDn(base, tmpName.toString());
		}
		return dn;
	}

	/**
	 * Adds the coordinates scaled by 1E7 and truncated to int, so latitude 59.91 is stored as
	 * "599100000". County and municipality are added only when the lookup finds them. Returns true
	 * once the position is read, even if a coordinate is NaN and nothing is added.
	 */
	public static boolean checkFylComLatLon(Attributes attValMap)
	{
		double latVal = Double.NaN;
		double longVal = Double.NaN;

		try
		{
			// A missing position attribute throws here and reaches the outer catch, which also
			// removes the position from the map.
			String pos = (String) attValMap.get(LDAPlist.POS_ATT.toLowerCase()).get();
			if (pos == null || pos.length() == 0)
				return false;
			double poss[] = new double[2];
			Location.convertPosition(pos, poss);
			latVal = poss[0];
			longVal = poss[1];

			try
			{
				if (!Double.isNaN(longVal) && !Double.isNaN(latVal))
				{
					int latInt = (int) (1E7 * latVal);
					attValMap.put(LDAPlist.LAT_ATT.toLowerCase(), new String[] { "" + latInt });
					int longInt = (int) (1E7 * longVal);
					attValMap.put(LDAPlist.LONG_ATT.toLowerCase(), new String[] { "" + longInt });
	
					String fylke = RegionHelp.getInstance().getCounty(longVal, latVal);
					if (fylke != null)
					{
						attValMap.put(LDAPlist.FYL_ATT.toLowerCase(), new String[] { fylke });
					}
					String kommune = RegionHelp.getInstance().getMunicipal(longVal, latVal);
					if (kommune != null)
					{
						attValMap.put(LDAPlist.KOM_ATT.toLowerCase(), new String[] { kommune });
					}
				}
				return true;
			}
			catch (Exception e)
			{
				Log.warning("Unable to update additional position information");
				return false;
			}
		}
		catch (Exception e)
		{
			Log.warning("Unable to update position");
			attValMap.remove(LDAPlist.POS_ATT.toLowerCase());
			return false;
		}
	}

	/**
	 * Writes one line per entry whose position contains "N" but fails to parse: the unformatName
	 * result, "§ ", then the requested attribute values joined by ", ".
	 */
	public void list(String file)
	{
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(file));
			boolean ok = ldap.connect();
			if (!ok)
				return;

			String attlist = Props.getProperty("result.attrs", "sarposition");
			StringTokenizer st = new StringTokenizer(attlist, ",");
			String[] attrs = new String[st.countTokens()];
			int j = 0;
			while (st.hasMoreElements())
			{
				attrs[j++] = ((String) st.nextElement()).trim();
			}

			NamingEnumeration results = list("cn=hrsResources", attrs, 2);
			while (results != null && results.hasMoreElements())
			{
				SearchResult si = (SearchResult) results.next();
				Attributes atts = si.getAttributes();
				atts.getAll();
				StringBuffer sb = new StringBuffer();
				sb.append(LDAPlist.unformatName(si.getName()));
				sb.append("§ ");
				Attribute lAttr = atts.get("SARposition");
				String posi = "";
				if (lAttr != null)
				{
					NamingEnumeration ne = lAttr.getAll();
					while (ne.hasMore())
					{
						Object o = ne.next();
						posi += o.toString();
					}
				}
				try
				{
					if (posi.indexOf("N") != -1)
					{
						// Latitude is the text up to and including the first "N"; longitude starts
						// two characters after the first space.
						String latVal = posi.substring(0, posi.indexOf("N") + 1);
						String longVal = posi.substring(posi.indexOf(" ") + 2);
						Location.string2latitude(latVal);
						Location.string2longitude(longVal);
					}
				}
				catch (ParseException pe)
				{
					// Only entries with an unparsable position are written out
					for (int i = 0; i < attrs.length; i++)
					{
						String getAttr = attrs[i].toLowerCase();
						Attribute att = atts.get(getAttr);
						if (att != null)
						{
							NamingEnumeration ne = att.getAll();
							while (ne.hasMore())
							{
								Object o = ne.next();
								sb.append(o.toString());
							}
						}
						if (i < attrs.length - 1)
							sb.append(", ");
					}
					System.out.println(sb.toString());
					out.println(sb.toString());
				}
			}
			out.close();
		}
		catch (Exception ex)
		{
			System.out.println(ex.fillInStackTrace());
		}
		finally
		{
			ldap.disconnect();
		}
	}

	/**
	 * Both overloads log a NamingException and return null, which is why callers test for null
	 * before iterating.
	 */
	public NamingEnumeration list(String searchbase, String[] attrs, int type)
	{
		NamingEnumeration results = null;

		try
		{
			results = ldap.search(searchbase, "(objectclass=*)", attrs, type);
		}
		catch (NamingException e)
		{
			Log.printStackTrace("Search failed", e);
		}

		return results;
	}

	public NamingEnumeration list(String searchbase, String searchClause, String[] attrs, int type)
	{
		NamingEnumeration results = null;

		try
		{
			results = ldap.search(searchbase, searchClause, attrs, type);
		}
		catch (NamingException e)
		{
			Log.printStackTrace("Search failed", e);
		}

		return results;
	}

	public static void main(String[] args)
	{
		try
		{
			Calendar lCal = Calendar.getInstance();
			lCal.set(2003, 12, 31);
			System.out.println(lCal.getTime().getTime());
		}
		catch (Exception ex)
		{
			System.out.println(ex.fillInStackTrace());
		}

	}

	/**
	 * Takes the text after each component's first '=' and builds a path from last to first, so
	 * "ou=b,ou=a" yields "a->b"; blank values are dropped.
	 */
	public static String unformatName(String aName)
	{
		StringTokenizer st = new StringTokenizer(aName.trim(), ",");
		StringBuffer bf = new StringBuffer();
		while (st.hasMoreElements())
		{
			String part = (String) st.nextElement();
			int pos = part.indexOf("=");
			String insStr = part.substring(pos + 1);
			if (insStr.trim().length() != 0)
			{
				bf.insert(0, insStr);
				if (st.hasMoreElements())
				{
					bf.insert(0, "->");
				}
			}
		}
		return bf.toString();
	}
}
