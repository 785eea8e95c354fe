package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The capabilities document of a WMS server (versions 1.0.0 to 1.3.0): its version, the service
 * description and the layer tree.
 */
public class WMSCapabilities
{
	private String version;
	/**
	 * These defaults mean getService and getCapability never return null, even when the document
	 * lacks those sections.
	 */
	private Service service = new Service();
	private Capability capability = new Capability();

	public String getVersion()
	{
		return version;
	}

	public Service getService()
	{
		return service;
	}

	public Capability getCapability()
	{
		return capability;
	}

	/**
	 * Reads the document from its root element (WMT_MS_Capabilities or WMS_Capabilities). The
	 * parser may stand before the root; any other root, such as a ServiceExceptionReport, throws.
	 */
	public static WMSCapabilities fromXML(XmlPullParser p) throws XmlPullParserException, IOException
	{
		while (p.getEventType() != XmlPullParser.START_TAG)
		{
			p.next();
		}
		// The suffix test accepts WMT_MS_Capabilities (older versions) and WMS_Capabilities
		// (1.3.0) alike.
		if (!p.getName().endsWith("Capabilities"))
		{
			throw new XmlPullParserException("Not a WMS capabilities document: " + p.getName(), p, null);
		}
		WMSCapabilities cap = new WMSCapabilities();
		// Null when the root has no version attribute.
		cap.version = p.getAttributeValue(null, "version");
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			if (p.getName().equals("Service"))
			{
				cap.service = Service.fromXML(p);
			}
			else if (p.getName().equals("Capability"))
			{
				cap.capability = Capability.fromXML(p);
			}
			else
			{
				skip(p);
			}
		}
		return cap;
	}

	/**
	 * Skips the element whose start tag the parser stands on, children included.
	 */
	static void skip(XmlPullParser p) throws XmlPullParserException, IOException
	{
		// Starts at 1 for the start tag already read. It returns with the parser on the matching
		// end tag, so the caller's nextTag goes on with the next sibling.
		int depth = 1;
		while (depth > 0)
		{
			int type = p.next();
			if (type == XmlPullParser.START_TAG) depth++;
			else if (type == XmlPullParser.END_TAG) depth--;
		}
	}
}
