package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Capability part of a capabilities document; holds the root layer.
 */
public class Capability
{
	private Layer layer;

	/**
	 * @return the root layer, or null when the server lists none
	 */
	public Layer getLayer()
	{
		return layer;
	}

	static Capability fromXML(XmlPullParser p) throws XmlPullParserException, IOException
	{
		Capability c = new Capability();
		// Stops on the end tag of Capability. nextTag throws on text that is not whitespace.
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			// If several Layer elements follow one another, the last one is kept.
			if (p.getName().equals("Layer")) c.layer = Layer.fromXML(p, null);
			else WMSCapabilities.skip(p);
		}
		return c;
	}
}
