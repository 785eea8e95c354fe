package no.welraria.ldap;

/**
 * String helpers of the LDAP tools.
 */
public class Common
{
	/**
	 * Replaces every occurrence of aOld in aIn by aNew.
	 */
	public static String replace(String aOld, String aNew, String aIn)
	{
		// The match is literal, not a regular expression. aIn must not be null.
		return aIn.replace(aOld, aNew);
	}
}
