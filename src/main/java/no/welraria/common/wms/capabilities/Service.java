/*
 * Reads a capabilities document's Service element with an xmlpull parser, keeping trimmed Name and
 * Title texts and skipping other children.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Service part of a capabilities document.
 */
public class Service
{
	private String name;
	private String title;

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	static Service fromXML(XmlPullParser p) throws XmlPullParserException, IOException
	{
		Service s = new Service();
		// Stops at the Service end tag; a repeated Name or Title keeps the last one.
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			if (p.getName().equals("Name")) s.name = p.nextText().trim();
			else if (p.getName().equals("Title")) s.title = p.nextText().trim();
			else WMSCapabilities.skip(p);
		}
		return s;
	}
}
