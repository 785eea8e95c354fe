package no.welraria.ldap;

import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;

import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

/**
 * JNDI util methods 
 */
public class LDAPutil
{
	public static final char ESCAPE_CHAR = '\\';

	public static final String NAME_ATTRIBUTE = "locationname";
	public static final String TYPE_ATTRIBUTE = "locationId";

	/**
	 * Get the DN of a new node specified by the 'name' parameter, relative to 'base'. If name is null, this method returns 'base'.
	 * 
	 * @param base The DN of the base of the new RDN
	 * @param name The RDN (name) relative to the 'base' parameter.
	 */
	public static String getDn(String base, String name)
	{
		if (base == null && name == null)
		{
			return null;
		}
		else if ((base == null || base.length() == 0) && name != null)
		{
			return name;
		}
		else if ((base != null) && (name == null || name.length() == 0))
		{
			return base;
		}
		else
		{
			StringBuffer dn = new StringBuffer();
			dn.append(name);
			dn.append(",");
			dn.append(base);
			return dn.toString();
		}
	}

	/**
	 * Get the name component of the RDN of a dn component.
	 * 
	 * @param dn The input dn
	 * @param base The base of the dn
	 */
	public static String getName(String dn, String base)
	{
		if (dn == null)
		{
			return null;
		}
		if (dn.equals(""))
		{
			return "";
		}
		if (base == null || base.equals(""))
		{
			base = getBase(dn);
			if (base == null || base.equals(""))
			{
				return dn;
			}
		}
		int idx = dn.indexOf(base);
		if (idx != -1)
		{
			while (dn.charAt(idx) != ',' && idx > 0)
			{
				idx--;
			}
			if (idx < dn.length() && idx >= 0)
			{
				return dn.substring(0, idx);
			}
		}
		return dn;
	}

	/**
	 * Get the base component of a dn
	 * 
	 * @param dn The input dn
	 */
	public static String getBase(String dn)
	{
		if (dn == null)
		{
			return null;
		}
		else if (dn.equals(""))
		{
			return "";
		}

		String tmpBase = dn;
		String base = "";

		int idx = tmpBase.indexOf(",");
		while (idx != -1 && idx != tmpBase.length() - 1)
		{
			if (idx == 0 || (idx > 0 && tmpBase.charAt(idx - 1) != ESCAPE_CHAR) || endsWithEvenNumEscapes(tmpBase.substring(0, idx)))
			{
				base = tmpBase.substring(idx + 1);
				base.trim();
				break;
			}
			tmpBase = tmpBase.substring(idx + 1);
			idx = tmpBase.indexOf(",");
		}
		return base;
	}

	private static boolean endsWithEvenNumEscapes(String str)
	{
		if (str == null)
			return false;

		if (str.charAt(str.length() - 1) != '\\')
			return true;

		boolean even = true;
		int numEscapes = 0;
		for (int i = str.length() - 1; i >= 0; i--)
		{
			char ch = str.charAt(i);
			if (ch != '\\')
			{
				break;
			}
			numEscapes++;
		}
		even = (numEscapes % 2) == 0; // Sjekke om oddetall heller
		return even;
	}

	/**
	 * Get the RDN component of a dn. This assumes that the base component is known, or it has to be guessed (the former is more efficient).
	 * 
	 * @param dn The input dn
	 */
	public static String getRdn(String dn)
	{
		if (dn == null)
		{
			return null;
		}
		else if (dn.equals(""))
		{
			return "";
		}
		String base = getBase(dn);
		if (base == null || base.equals(""))
		{
			return dn;
		}
		else
		{
			String rdn = getName(dn, base);
			return rdn;
		}
	}

	/**
	 * Get the label component of an RDN component.
	 * 
	 * @param dn The input dn
	 */
	public static String getLabel(String dn)
	{
		String label = "";
		try
		{
			String rdn = getRdn(dn);
			if (rdn == null || rdn.equals(""))
			{
				return "";
			}
			int index = rdn.indexOf("=");
			if (index != -1)
			{
				if (index < (rdn.length() - 1))
				{
					label = unEscapeSpecialChars(rdn.substring(index + 1));
				}
			}
			return label;
		}
		catch (Exception ex)
		{
			Log.printStackTrace(ex);
			return "";
		}
	}

	/**
	 * Get the naming attribute of an RDN (attribute). I.e. if X=Y, return X.
	 * 
	 * @param dn The input dn
	 */
	public static String getRdnAttributeID(String dn)
	{
		String id = "";
		try
		{
			String rdn = getRdn(dn);
			if (rdn == null || rdn.equals(""))
			{
				return "";
			}
			int index = rdn.indexOf("=");
			if (index != -1)
			{
				if (index < (rdn.length() - 1))
				{
					id = rdn.substring(0, index);
				}
			}
			return id;
		}
		catch (Exception ex)
		{
			Log.printStackTrace(ex);
			return "";
		}
	}

	/**
	 * Escape a value to be used as an input to 'check' method. This can lead to protocol mismatch when the conversion is done in the checking process later, which might use another
	 * protocol (i.e. between server and JAVA client).
	 * <p>
	 * 
	 * @param name The string attribute=value to escape
	 */
	public static String escapeValuePart(String name, boolean escapeAll)
	{
		if (name == null)
		{
			return null;
		}
		else if (name.equals(""))
		{
			return "";
		}
		String valuePart = "";
		String attrPart = "";
		int index = name.indexOf("=");
		if (index != -1 && index < (name.length() - 1))
		{
			valuePart = name.substring(index + 1);
			attrPart = name.substring(0, index + 1);
			valuePart = escapeSpecialChars(valuePart, escapeAll);
			return attrPart + valuePart;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Escape a string to be used as attribute value when checking. This can lead to protocol mismatch when the conversion is done in the checking process later, which might use another
	 * protocol (i.e. between server and JAVA client).
	 * <p>
	 * 
	 * @param str The rdn string
	 * @param escapeAll If true then escape even already escaped chars.
	 */
	public static String escapeSpecialChars(String str, boolean escapeAll)
	{
		String specChars = ",+\"\\<>;#=";
		char escapeChar = '\\';
		boolean isEscaped = false;
		StringBuffer fixedRdn = new StringBuffer();
		str.trim();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);

			if (!escapeAll && !isEscaped && (ch == escapeChar) && (i < str.length() - 1))
			{
				isEscaped = (specChars.indexOf(str.charAt(i + 1)) != -1);
				if (!isEscaped)
				{
					fixedRdn.append(escapeChar);
				}
			}
			else
			{
				int index = specChars.indexOf(ch);
				if (index != -1 && !isEscaped) // meaning that this
				// char is not
				// escaped
				{
					fixedRdn.append(escapeChar);
				}
				isEscaped = false;
			}
			fixedRdn.append(ch);
		} // end for loop i
		return fixedRdn.toString();
	}

	/**
	 * Convert an escaped string to unescaped.
	 * <p>
	 * 
	 * @param str The rdn string
	 */
	public static String unEscapeSpecialChars(String str)
	{
		char escapeChar = '\\';
		boolean isEscaped = false;
		StringBuffer fixedRdn = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			if (ch != escapeChar)
			{
				fixedRdn.append(ch);
				isEscaped = false;
			}
			else
			{
				if (isEscaped)
				{
					fixedRdn.append(ch);
					isEscaped = false;
				}
				else
				{
					isEscaped = true;
				}
			}
		} // end for loop i
		return fixedRdn.toString();
	}

	/**
	 * Create LDAP search filter String.
	 * 
	 * @param aSearch The list which contains Tripples, each of which contain a search clause (attribute/relation/value)
	 * @param aAndRelation The list of clauses should be AND-ed if this is set to true. If false, then list of clauses will be OR-ed.
	 * @return the search filter.
	 */
	public static String createSearchFilter(List aSearch, boolean aAndRelation)
	{
		String filter = "";
		int searchSize = aSearch.size();
		if (searchSize > 1)
		{
			filter = ("(" + (aAndRelation ? "& " : "| "));
		}
		for (int i = 0; i < searchSize; i++)
		{
			Tripple tripple = (Tripple) aSearch.get(i);
			String attribute = (String) tripple.getFirst();
			String relation = (String) tripple.getSecond();
			String value = (String) tripple.getThird();

			String oneSearch = createOneSearchFilter(attribute, relation, value);
			if (oneSearch != null)
			{
				filter += oneSearch;
			}

		}
		if (searchSize > 1)
		{
			filter += ")";
		}
		if (filter == null || filter.length() == 3)
		{
			return null;
		}
		return filter;
	}

	public static String createOneSearchFilter(String anAttribute, String aRelation, String aValue)
	{
		aValue = escapeFilterValue(aValue);
		if (aRelation.equals(SearchOperator.LDAP_OP_CONTAINS))
		{
			return "(" + anAttribute + "=*" + aValue + "*)";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_NOT_CONTAINS))
		{
			return "(!(" + anAttribute + "=*" + aValue + "*))";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_ENDS_WITH))
		{
			return "(" + anAttribute + "=*" + aValue + ")";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_EQUALS))
		{
			return "(" + anAttribute + "=" + aValue + ")";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_NOT_EQUALS))
		{
			return "(!(" + anAttribute + "=" + aValue + "))";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_STARTS_WITH))
		{
			return "(" + anAttribute + "=" + aValue + "*)";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_SOUNDS_LIKE))
		{
			return "(" + anAttribute + "~=" + aValue + ")";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_GREATER_OR_EQUAL))
		{
			return "(" + anAttribute + ">=" + aValue + ")";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_LESS_OR_EQUAL))
		{
			return "(" + anAttribute + "<=" + aValue + ")";
		}
		else if (aRelation.equals(SearchOperator.LDAP_OP_SET))
		{
			return "(" + anAttribute + "=*)";
		}
		return null;
	}

	/**
	 * Encode a value for use as an assertion value in an LDAP search filter (RFC 4515).
	 * 
	 * @param aValue The value to encode
	 */
	private static String escapeFilterValue(String aValue)
	{
		if (aValue == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aValue.length(); i++)
		{
			char ch = aValue.charAt(i);
			switch (ch)
			{
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\u0000':
					sb.append("\\00");
					break;
				default:
					sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Get the attribute as a string (with UTF-8 decoding).
	 * 
	 * @param attr The JNDI attribute
	 */
	public static String getAttributeString(Attribute attr)
	{
		StringBuffer lBuff = new StringBuffer();
		try
		{
			if (attr != null)
			{
				for (NamingEnumeration ne = attr.getAll(); ne.hasMoreElements();)
				{
					Object o = ne.nextElement();
					if (!(o instanceof String))
					{
						String lStr = new String((byte[]) o, "UTF-8");
						lBuff.append(lStr);
					}
					else
					{
						lBuff.append(o.toString());
					}
					if (ne.hasMoreElements())
					{
						lBuff.append(", ");
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		return lBuff.toString();
	}

}
