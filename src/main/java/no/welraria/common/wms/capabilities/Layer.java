package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A layer of a capabilities document with its nested layers. A layer without a Name is a
 * category that cannot be requested itself. The queryable flag is inherited from the parent
 * unless the layer sets it.
 */
public class Layer
{
	private String name;
	private String title;
	private boolean queryable;
	private List styles = new ArrayList();
	private List children = new ArrayList();

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isQueryable()
	{
		return queryable;
	}

	/**
	 * @return the layer's own styles, in document order
	 */
	public Style[] getStyles()
	{
		// A new array is made on each call, so changing it does not change the layer.
		return (Style[]) styles.toArray(new Style[styles.size()]);
	}

	/**
	 * @return this layer followed by all nested layers, depth first, as one flat list
	 */
	public List listWithChildren()
	{
		List all = new ArrayList();
		addWithChildren(all);
		return all;
	}

	private void addWithChildren(List all)
	{
		// Parent before children, so the first entry is always this layer.
		all.add(this);
		for (int i = 0; i < children.size(); i++)
		{
			((Layer) children.get(i)).addWithChildren(all);
		}
	}

	static Layer fromXML(XmlPullParser p, Layer parent) throws XmlPullParserException, IOException
	{
		Layer l = new Layer();
		String q = p.getAttributeValue(null, "queryable");
		// "1" or "true" in any case means queryable, and any other value means not. Without the
		// attribute the parent's flag holds, and the root is false.
		l.queryable = (q != null) ? (q.equals("1") || q.equalsIgnoreCase("true")) : (parent != null && parent.queryable);
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			String n = p.getName();
			// nextText leaves the parser on the end tag, which the next nextTag moves past. A
			// repeated Name replaces the earlier one.
			if (n.equals("Name")) l.name = p.nextText().trim();
			else if (n.equals("Title")) l.title = p.nextText().trim();
			else if (n.equals("Style")) l.styles.add(Style.fromXML(p));
			else if (n.equals("Layer")) l.children.add(fromXML(p, l));
			else WMSCapabilities.skip(p);
		}
		return l;
	}
}
