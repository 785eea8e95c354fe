/*
 * Holds one WMS layer's name, id, style, visibility and queryable flag, filled from explicit
 * values, from a bare id, or from the attributes of a DOM element. setOn is the only setter, and
 * deepCopy builds a new descriptor from the current five values.
 */
package no.welraria.webmap;

import org.w3c.dom.Element;

public class WmsLayerDescriptor
{
	public static final String NAME_ATT = "name";
	public static final String ID_ATT = "id";
    public static final String STYLE_ATT = "style";
	public static final String ON_ATT = "on";
	public static final String QUERYABLE_ATT = "queryable";
	
	String name;
	String id;
    String style;
	boolean on;
	boolean queryable;
	
    public WmsLayerDescriptor(String name, String id, String style, boolean on, boolean isQueryable) {
        super();
        this.name = name;
        this.id = id;
        this.style = style;
        this.on = on;
        this.queryable = isQueryable;
    }

    /**
     * Uses the id as the display name too, and gives a layer that is visible, not queryable and
     * has an empty style.
     */
    public WmsLayerDescriptor(String id) {
        super();
        this.name = id;
        this.id = id;
        this.style = ""; // default style name, ain't necessarily empty-string...
        this.on = true;
        this.queryable = false;
    }
    
    /**
     * A DOM attribute that is absent reads as an empty string. So name, id and style become "",
     * the layer is on only when the attribute is exactly "true", and it is queryable unless the
     * attribute is exactly "false".
     */
    public WmsLayerDescriptor(Element aElem) {
        super();
        this.name = aElem.getAttribute(NAME_ATT);
        this.id = aElem.getAttribute(ID_ATT);
        this.style = aElem.getAttribute(STYLE_ATT);
        String onStr = aElem.getAttribute(ON_ATT);
        this.on = onStr.equals("true");
        this.queryable = ! aElem.getAttribute(QUERYABLE_ATT).equals("false");
    }
    
    public void setOn(boolean on)
    {
        this.on = on;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getStyle() {
        return style;
    }

    public boolean isOn() {
        return on;
    }

	public boolean isQueryable() {
		return queryable;
	}
	
	public WmsLayerDescriptor deepCopy() {
		return new WmsLayerDescriptor(name, id, style, on, queryable);
	}

}
