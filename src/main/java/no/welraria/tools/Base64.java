package no.welraria.tools;

/**
 * Base64 encoding (standard alphabet, padded, no line breaks) through java.util.Base64.
 */
public class Base64
{
	public static char[] encode(byte[] aData)
	{
		// Every 3 bytes give 4 characters, so 4 bytes give 8 with padding. An empty array gives an
		// empty result.
		return java.util.Base64.getEncoder().encodeToString(aData).toCharArray();
	}
}
