/*
 * Reads one Style element of a layer, keeping only its trimmed Name text.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A style offered for a layer.
 */
public class Style
{
	private String name;

	public String getName()
	{
		return name;
	}

	static Style fromXML(XmlPullParser p) throws XmlPullParserException, IOException
	{
		Style s = new Style();
		// Other children are skipped whole; the loop ends on the Style end tag.
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			if (p.getName().equals("Name")) s.name = p.nextText().trim();
			else WMSCapabilities.skip(p);
		}
		return s;
	}
}
