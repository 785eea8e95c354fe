package no.welraria.common.wms.feature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The features of a GetFeatureInfo answer in simple XML (as GML output of a server):
 * root / layer / feature / attribute, where the attributes are the text-only children of a
 * feature. A layer is named by its "name" attribute, else by a text-only "name" child, else by its
 * element name. Children of a feature that hold elements (such as a bounding box) are left out.
 */
public class FeatureInfo
{
	/** One entry per feature: {layer name, attribute names (List), attribute values (List)} */
	private List features = new ArrayList();

	/**
	 * @return the number of features
	 */
	public int size()
	{
		return features.size();
	}

	/**
	 * Reads the answer from the parser at START_DOCUMENT.
	 */
	public static FeatureInfo parseSimpleXML(XmlPullParser p) throws XmlPullParserException, IOException
	{
		FeatureInfo fi = new FeatureInfo();
		// Moves onto the root start tag. The loop then reads its children as layers.
		p.nextTag();
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			String layer = p.getAttributeValue(null, "name");
			// This name can still be replaced by a text-only "name" child below.
			if (layer == null) layer = p.getName();
			Object content = readElement(p);
			// A layer holding only text, or nothing, gives no features.
			if (!(content instanceof List)) continue;
			List children = (List) content;
			for (int i = 0; i < children.size(); i++)
			{
				Object[] child = (Object[]) children.get(i);
				// This runs before the features are collected, so the name applies to every
				// feature of the layer wherever it stands. If there are several, the last such
				// child wins.
				if (child[1] instanceof String && child[0].equals("name")) layer = (String) child[1];
			}
			for (int i = 0; i < children.size(); i++)
			{
				Object[] child = (Object[]) children.get(i);
				// Each child that holds elements counts as a feature. Text-only children such as
				// "name" do not.
				if (child[1] instanceof List)
				{
					List names = new ArrayList();
					List values = new ArrayList();
					List atts = (List) child[1];
					// Example: <roads><f><id>7</id><geom><x>1</x></geom></f></roads> gives {roads,
					// [id], [7]}. geom holds elements and is dropped.
					for (int j = 0; j < atts.size(); j++)
					{
						Object[] att = (Object[]) atts.get(j);
						if (att[1] instanceof String)
						{
							names.add(att[0]);
							// Names and values grow together, so the same index pairs them.
							values.add(att[1]);
						}
					}
					fi.features.add(new Object[] {layer, names, values});
				}
			}
		}
		return fi;
	}

	/**
	 * Reads the element the parser stands on: its trimmed text when it holds no elements, else a
	 * List of {name, content} for its children.
	 */
	private static Object readElement(XmlPullParser p) throws XmlPullParserException, IOException
	{
		StringBuffer text = new StringBuffer();
		List children = null;
		int type;
		// The nested call consumes its own end tag, so this loop ends only on this element's end
		// tag.
		while ((type = p.next()) != XmlPullParser.END_TAG)
		{
			if (type == XmlPullParser.START_TAG)
			{
				if (children == null) children = new ArrayList();
				String name = p.getName();
				children.add(new Object[] {name, readElement(p)});
			}
			else if (type == XmlPullParser.TEXT)
			{
				text.append(p.getText());
			}
		}
		// Text between child elements is dropped once there are children. An empty element gives
		// "".
		return (children != null) ? (Object) children : text.toString().trim();
	}

	/**
	 * Writes a complete html element: a head, a headline and one table with a header row, then
	 * per feature a row with its layer and a row per attribute. The document is neither started
	 * nor ended here.
	 */
	public void writeSimpleHTML(XmlSerializer s) throws IOException
	{
		s.startTag(null, "html");
		s.startTag(null, "head");
		s.startTag(null, "meta");
		// Attributes must follow their startTag before any child or text is written.
		s.attribute(null, "http-equiv", "Content-Type");
		s.attribute(null, "content", "text/html");
		s.endTag(null, "meta");
		s.startTag(null, "title").text("Feature info").endTag(null, "title");
		s.endTag(null, "head");
		s.startTag(null, "body");
		s.startTag(null, "h3").text("Feature info").endTag(null, "h3");
		s.startTag(null, "table");
		s.attribute(null, "border", "1");
		s.startTag(null, "thead");
		s.startTag(null, "tr");
		s.startTag(null, "th").text("Attribute").endTag(null, "th");
		s.startTag(null, "th").text("Value").endTag(null, "th");
		s.endTag(null, "tr");
		s.endTag(null, "thead");
		s.startTag(null, "tbody");
		for (int i = 0; i < features.size(); i++)
		{
			Object[] f = (Object[]) features.get(i);
			s.startTag(null, "tr");
			s.startTag(null, "td");
			s.attribute(null, "colspan", "2");
			// The layer name spans both columns as a heading row for the attribute rows below it.
			s.startTag(null, "b").text((String) f[0]).endTag(null, "b");
			s.endTag(null, "td");
			s.endTag(null, "tr");
			List names = (List) f[1];
			List values = (List) f[2];
			for (int j = 0; j < names.size(); j++)
			{
				s.startTag(null, "tr");
				s.startTag(null, "td").text((String) names.get(j)).endTag(null, "td");
				s.startTag(null, "td").text((String) values.get(j)).endTag(null, "td");
				s.endTag(null, "tr");
			}
		}
		s.endTag(null, "tbody");
		s.endTag(null, "table");
		s.endTag(null, "body");
		s.endTag(null, "html");
	}

	/**
	 * @return one line per feature: "layer: name=value, name=value"
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < features.size(); i++)
		{
			Object[] f = (Object[]) features.get(i);
			List names = (List) f[1];
			List values = (List) f[2];
			sb.append(f[0]).append(":");
			for (int j = 0; j < names.size(); j++)
			{
				// Example: "roads: id=7, type=main". A feature without attributes gives "roads:".
				sb.append(j > 0 ? ", " : " ").append(names.get(j)).append("=").append(values.get(j));
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
