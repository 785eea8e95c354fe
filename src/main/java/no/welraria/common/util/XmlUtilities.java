package no.welraria.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Starts xmlpull (kxml2) reading and writing.
 */
public class XmlUtilities
{
	private static final String INDENT_FEATURE = "http://xmlpull.org/v1/doc/features.html#indent-output";

	/**
	 * Makes a namespace-aware parser on the stream, which detects the encoding itself. The parser
	 * stands at START_DOCUMENT; element names are local names (no prefixes).
	 */
	public static XmlPullParser startXmlRead(InputStream in) throws XmlPullParserException
	{
		XmlPullParser parser = new KXmlParser();
		// With namespaces processed, getName gives the local name, so "Layer" matches whatever
		// prefix the document uses.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser take it from the byte order mark or the XML declaration.
		parser.setInput(in, null);
		return parser;
	}

	/**
	 * Makes a serializer writing to out and starts the document.
	 *
	 * @param enc the encoding named in the XML declaration
	 * @param standalone the standalone value of the XML declaration
	 * @param indent true to put each element on its own, indented line
	 */
	public static XmlSerializer startXmlWrite(Writer out, String enc, boolean standalone, boolean indent)
		throws IOException
	{
		XmlSerializer serializer = new KXmlSerializer();
		serializer.setOutput(out);
		if (indent)
		{
			// Without this feature the output has no line breaks between elements.
			serializer.setFeature(INDENT_FEATURE, true);
		}
		// A Boolean, never null, is passed, so the declaration always carries standalone as yes or
		// no.
		serializer.startDocument(enc, Boolean.valueOf(standalone));
		return serializer;
	}
}
