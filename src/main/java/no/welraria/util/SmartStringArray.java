package no.welraria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for splitting and joining strings on a literal separator.
 */
public class SmartStringArray
{
	/**
	 * Splits aStr at each occurrence of the literal separator aSep (not a regular expression).
	 * Empty fields, also at the ends, are kept.
	 */
	public static String[] split(String aSep, String aStr)
	{
		List lList = new ArrayList();
		int lStart = 0;
		int lPos;
		// aSep must not be empty, since lStart would then never advance. aStr must not be null.
		while ((lPos = aStr.indexOf(aSep, lStart)) >= 0)
		{
			lList.add(aStr.substring(lStart, lPos));
			lStart = lPos + aSep.length();
		}
		// The text after the last separator is always added: split(",", "a,,b,") gives "a", "",
		// "b", "". split(",", "") gives one empty field.
		lList.add(aStr.substring(lStart));
		return (String[]) lList.toArray(new String[lList.size()]);
	}

	/**
	 * Joins the entries with aSep between them; a null entry gives an empty field.
	 */
	public static String join(String aSep, String[] aArr)
	{
		StringBuffer lBuf = new StringBuffer();
		for (int i = 0; i < aArr.length; i++)
		{
			if (i > 0)
				lBuf.append(aSep);
			// join(",", {"a", null, "b"}) gives "a,,b". Splitting that again gives "" for the
			// null.
			if (aArr[i] != null)
				lBuf.append(aArr[i]);
		}
		return lBuf.toString();
	}

	/**
	 * Returns the entries that are neither null nor empty, in their order.
	 */
	public static String[] removeBlanks(String[] aArr)
	{
		List lList = new ArrayList();
		for (int i = 0; i < aArr.length; i++)
		{
			// Whitespace-only entries count as non-blank and are kept.
			if (aArr[i] != null && aArr[i].length() > 0)
				lList.add(aArr[i]);
		}
		return (String[]) lList.toArray(new String[lList.size()]);
	}
}
