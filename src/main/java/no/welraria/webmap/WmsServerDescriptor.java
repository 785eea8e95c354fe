/*
 * Describes one WMS map server and builds the request strings sent to it. It can be filled from
 * explicit values, from a configuration DOM element, or from the server's capabilities document.
 * The layer list and each layer's on/off and queryable flags drive the layer, style and query
 * strings. getMapUrl stores the last GetMap URL, which both feature-info builders then pass on. A
 * time value is added to map and position requests only while an active Timeline is visible.
 */
package no.welraria.webmap;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import no.welraria.common.util.DateUtility;
import no.welraria.common.wms.capabilities.Layer;
import no.welraria.common.wms.capabilities.Style;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.giscore.Timeline;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WmsServerDescriptor {
    public static final String SERVER_NAME_ATT = "wmsserver";
    public static final String NAME_ATT = "name";
    public static final String FORMAT_ATT = "format";
    public static final String URL_ATT = "baseUrl";
    public static final String EDITURL_ATT = "editUrl";
    public static final String ICON_ATT = "iconUrl";
    public static final String VERSION_ATT = "version";
    public static final String LAYER_ATT = "layer";
    public static final String SRS_ATT = "base_srs";
    public static final String REFRESH_ATT = "refresh";
    public static final String ADD_ACTION_ATT = "support_add_action";
    public static final String USE_ACTION_ATT = "support_use_action";
    public static final String EDIT_ACTION_ATT = "support_edit_action";
    public static final String EDIT_MOVE_ATT = "support_move_action";
    public static final String TIME_ATT = "support_time";
    public static final String REQATTS_ATT = "reqatts";
    public static final String USE_CAPABILITES_ATT = "useCapabilities";
    public static final String SUPPORTED_ACTIONS_ATT = "supportedActions";

    public static final String ACTION_ADD     = "add";
    public static final String ACTION_USE     = "use";
    public static final String ACTION_MOVE    = "move";
    public static final String ACTION_EDIT    = "edit";
    public static final String ACTION_TRACK   = "track";
    public static final String ACTION_DETAILS = "details";
    public static final String ACTION_CALL    = "call";
    
    /**
     * 0 when the version string is "1.0.0" (ignoring case), 1 otherwise; it is handed to WMSTool
     * for capabilities loading, GetMap and feature-info requests.
     */
    int ver = 1;
    // Server data
    String iconUrl = "";
    String baseUrl = "";
    String name = "";

    String imageFormat = "PNG";
    String srs = null;

    String version = "1.1.1";
    String encoding = "UTF-8";
    private String requestAttributes = "";
    /**
     * Holds the text "true" or "false", kept in step by setTransp; deepCopy turns it back into a
     * boolean with equalsIgnoreCase.
     */
    public String transp = "true";

    boolean hasTime = false;
    private String infoUrl = null;

    /**
     * Action names split from a comma-separated string; supportsAction matches them exactly and
     * case-sensitively, and spaces are not trimmed, so "add, use" stores " use" and
     * supportsAction("use") is false.
     */
    private Set supportedActions = new HashSet();

    List<WmsLayerDescriptor> layers = new ArrayList<>();

    /**
     * The element constructor replaces this with null when the refresh attribute is missing or not
     * a number.
     */
    Integer refreshRate = new Integer(-1);
    /**
     * Written by getMapUrl and setPreviousMapRequestUrl; until one of them runs, both
     * getFeatureInfoURL overloads pass null here.
     */
    String previousMapRequestUrl = null;

    /**
     * Assigned only by initLayersFromCapabilities and deepCopy; stays null for descriptors built
     * from explicit values.
     */
    private WMSCapabilities cap = null;

    public WMSCapabilities getCapabilities() {
        return cap;
    }

    public String getEditUrl() {
        return editUrl;
    }

    String editUrl = null;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    boolean on = true;

    public WmsServerDescriptor(String name, String url, String aIconUrl, String version,
                               List layers, Integer refresh, boolean isTransparent, boolean aTime,
                               String supportedActions, String format, String srs) {
        // Delegates with null request attributes.
        this(name, url, aIconUrl, version, layers, refresh, isTransparent, aTime, supportedActions, null, format, srs);
    }
    
    public WmsServerDescriptor(String name, String url, String aIconUrl, String version,
            List layers, Integer refresh, boolean isTransparent, boolean aTime,
            String supportedActionsCSV, String reqAtts, String format, String srs) {
        this(name, url, aIconUrl, version, layers, refresh, isTransparent, aTime, makeActionSet(supportedActionsCSV), reqAtts, format, srs);
    }

    /**
     * For example "add,use" gives {"add", "use"}; null gives an empty set, while an empty string
     * gives a set holding one empty string.
     */
    private static Set makeActionSet(String supportedActionsCSV) {
        Set aSet = new HashSet();
        if (supportedActionsCSV != null) {
            Collection c = Arrays.asList(supportedActionsCSV.split(","));
            aSet.addAll(c);
        }
        return aSet;
    }
    
    /**
     * The version must not be null, since equalsIgnoreCase is called on it; a null or empty format
     * becomes "PNG", and a null action set keeps the empty default.
     */
    public WmsServerDescriptor(String name, String url, String aIconUrl, String version,
                               List layers, Integer refresh, boolean isTransparent, boolean aTime,
                               Set supportedActions, String reqAtts, String format, String srs) {
        baseUrl = url;
        iconUrl = aIconUrl;
        this.name = name;
        this.version = version;
        imageFormat = ((format != null) ? ((format.length() > 0) ? format : "PNG") : "PNG");
        this.srs = srs;
        if(version.equalsIgnoreCase("1.0.0"))
            ver = 0;

        // The caller's list is stored as is, so later changes to that list show up in this
        // descriptor.
        this.layers = layers;

        this.refreshRate = refresh;
        this.hasTime = aTime;
        if (supportedActions != null)
            this.supportedActions = supportedActions;

        requestAttributes = reqAtts;
        setTransp(isTransparent);
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so the string fields end
     * up empty rather than null, except editUrl, which is set to null when empty.
     */
    public WmsServerDescriptor(Element aElem) throws Exception {
        baseUrl = aElem.getAttribute(URL_ATT);  // Comes from server config
        iconUrl = aElem.getAttribute(ICON_ATT);  // Comes from server config
        name = aElem.getAttribute(NAME_ATT);
        srs = aElem.getAttribute(SRS_ATT);
        version = aElem.getAttribute(VERSION_ATT);
        if (version.equalsIgnoreCase("1.0.0"))
            ver = 0;

        // Time support is on only when the attribute reads "true", ignoring case.
        hasTime = aElem.getAttribute(TIME_ATT).equalsIgnoreCase("true");

        String supportedActionsCSV = aElem.getAttribute(SUPPORTED_ACTIONS_ATT);
        supportedActions = new HashSet();
        if (supportedActionsCSV != null) {
            Collection c = Arrays.asList(supportedActionsCSV.split(","));
            supportedActions.addAll(c);
        }
        imageFormat = aElem.getAttribute(FORMAT_ATT);
        if (imageFormat.length() == 0)
            imageFormat = "PNG";

        editUrl = aElem.getAttribute(EDITURL_ATT);
        if (editUrl.length() == 0)
            editUrl = null;
        String ref = aElem.getAttribute(REFRESH_ATT);
        try {
            // Integer.decode also takes hex and octal forms, such as "0x1E" giving 30 or "010"
            // giving 8; an empty attribute throws and leaves the rate null.
            refreshRate = Integer.decode(ref);
        } catch (NumberFormatException ne) {
            refreshRate = null;
        }

        this.requestAttributes = aElem.getAttribute(REQATTS_ATT);
        String useCapValue = aElem.getAttribute(USE_CAPABILITES_ATT);

        // Boolean.valueOf is true only for "true", ignoring case, so an absent attribute means
        // false.
        boolean useCapabilities = useCapValue != null ? Boolean.valueOf(useCapValue).booleanValue() : false;

        // Layers listed explicitly in the config; if none, they may come from the capabilities
        NodeList nl = aElem.getElementsByTagName(LAYER_ATT);
        // getElementsByTagName finds layer elements at any depth under the element, in document
        // order.
        for (int i = 0; i < nl.getLength(); i++) {
            Element o = (Element) nl.item(i);
            WmsLayerDescriptor wld = new WmsLayerDescriptor(o);
            layers.add(wld);
        }


        // Runs after the configured layers are read, so capabilities add layers only when none
        // were configured; the capabilities object is stored either way.
        if (useCapabilities)
            initLayersFromCapabilities(false);

        // Only the first infoUrl element is read.
        NodeList iUrls = aElem.getElementsByTagName("infoUrl");
        if (iUrls != null && iUrls.getLength() > 0) {
            infoUrl = ((Element)iUrls.item(0)).getAttribute("url");
        }

    }

    public WmsServerDescriptor(String aBaseUrl) throws Exception {
        // Loads the capabilities over the network at construction, so this can throw.
        this(aBaseUrl, true);
    }

    /**
     * Comma-joins the ids of every queryable layer, whether switched on or not. No URL encoding is
     * done, unlike getQueryLayerString.
     */
    public String getFeatureLayers() {
        String lays = "";
        for (Iterator it = layers.iterator(); it.hasNext();) {
            WmsLayerDescriptor wld = (WmsLayerDescriptor) it.next();
            if (wld.isQueryable()) {
                if (lays.length() > 0)
                    lays+=",";
                lays += wld.getId();
            }
        }
        return lays;
    }


    /**
     * With initCap false, the name stays empty, the version stays "1.1.1" and no capabilities are
     * held. With initCap true, capabilities are fetched with ver still 1; ver is then set from the
     * reported version, and the service name is used when the title is empty.
     */
    public WmsServerDescriptor(String aBaseUrl, boolean initCap) throws Exception {
        baseUrl = aBaseUrl;
        if (initCap) {
            initLayersFromCapabilities(false);
            name = cap.getService().getTitle();
            version = cap.getVersion();
            if (name == null || name.length() == 0)
                name = cap.getService().getName();
            if (version.equalsIgnoreCase("1.0.0"))
                ver = 0;
        }
        setTransp(true);
    }

    /**
     * Fetches capabilities with the current ver and adds a descriptor for every layer in the
     * flattened tree, children included, when the list is empty or forceAdd is set. Entries whose
     * id comes out null or empty are dropped.
     */
    private void initLayersFromCapabilities(boolean forceAdd) throws Exception {
        cap = WMSTool.loadCap(ver, baseUrl);

        if (layers.size() == 0 || forceAdd) {
            List wmsLayers = cap.getCapability().getLayer().listWithChildren();
            for (int i = 0; i < wmsLayers.size(); i++) {
                Layer l = (Layer) wmsLayers.get(i);
                // Uses the first advertised style's name, or an empty string when there are no
                // styles or that name is null.
                String style = "";
                Style[] styles = l.getStyles();
                if (styles != null && styles.length > 0) {
                    style = styles[0].getName();
                }
                WmsLayerDescriptor wld = new WmsLayerDescriptor(l.getTitle(), l.getName(), (style != null ? style : ""), false, l.isQueryable());
                if (wld.getId() != null && wld.getId().length() > 0) {
                    layers.add(wld);
                }
            }
        }
    }

    /**
     * Keeps the order of the layer list, which the layer, style and query strings rely on to line
     * up.
     */
    public WmsLayerDescriptor[] getLayersOn() {
        List on = new ArrayList();
        for (int i = 0; i < layers.size(); i++) {
            WmsLayerDescriptor layerDescriptor = layers.get(i);
            if (layerDescriptor.isOn()) {
                on.add(layerDescriptor);
            }
        }
        return (WmsLayerDescriptor[]) on.toArray(new WmsLayerDescriptor[on.size()]);
    }


    public void setEncoding(String enc) {
        encoding = enc;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getName() {
        return name;
    }

    public boolean hasResourceActions() {
        // The move action alone does not count.
        return supportsAction(ACTION_ADD) || supportsAction(ACTION_USE) || supportsAction(ACTION_EDIT);
    }

    public boolean canEdit() {
        return supportsAction(ACTION_EDIT);
    }
    public boolean canMove() {
        return supportsAction(ACTION_MOVE);
    }

    public boolean supportsAction(String s) {
        return supportedActions.contains(s);
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public String getVersion() {
        return version;
    }

    public Integer getRefreshRate() {
        return refreshRate;
    }

    /**
     * Sends the stored request attributes and every queryable layer, on or off, unencoded.
     */
    public String getFeatureInfoURL(Point2D aPos, String format) {
            String reqAttrs = requestAttributes;
        return WMSTool.getFeatureInfoURL( ver, baseUrl, getPreviousMapRequestUrl(), aPos, format, reqAttrs, getFeatureLayers());
    }


    /**
     * Unlike the overload above, uses the caller's attributes and only queryable layers that are
     * switched on, URL-encoded.
     */
    public String getFeatureInfoURL(Point2D aPos, String reqAttrs, String format) {
        return WMSTool.getFeatureInfoURL(ver, baseUrl, getPreviousMapRequestUrl(), aPos, format, reqAttrs, getQueryLayerString());
    }

    /**
     * Uses the active Timeline's position when a timeline exists, is not hidden and has a
     * position; otherwise uses the current time. A literal "Z" is appended after DateUtility's
     * formatting.
     */
    protected String getURLTimeValue() {
        StringBuffer sb = new StringBuffer(100);

        Calendar lCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date defaulttime = lCal.getTime();
        Date time = null;

        if (Timeline.getActive() != null && !Timeline.getActive().isHidden() && Timeline.getActive().getPosition() != null) {
            time = Timeline.getActive().getPosition();
        } else {
            time = defaulttime;
        }

        DateUtility.formatDateTime(time, sb);
        sb.append("Z");
        return sb.toString();
    }

    public void setTransp(boolean isTransparentMap) {
        if(isTransparentMap)
            transp = "true";
        else
            transp = "false";
    }

    /**
     * The whole joined string is encoded at once, so the commas are encoded too. With UTF-8 and
     * ids "a b" and "c", this gives "a+b%2Cc", while getLayerString gives "a+b,c".
     */
    public String getQueryLayerString() {
        // a list of layers advertising as "queryable" and "is switched ON".
        StringBuffer sb = new StringBuffer();
        WmsLayerDescriptor[] on = getLayersOn();
        for (int i = 0; i < on.length; i++) {
            WmsLayerDescriptor descriptor = on[i];
            if (descriptor.isQueryable()) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(descriptor.getId());
            }
        }
        try {
            // A null encoding returns the raw list, and an unsupported encoding falls back to it
            // as well.
            return (encoding != null ? URLEncoder.encode(sb.toString(), encoding) : sb.toString());
        } catch (UnsupportedEncodingException e) {
            return sb.toString();
        }
    }

    /**
     * Has one entry per switched-on layer, in the same order as getLayerString, so empty styles
     * still keep their place: styles "" and "x" give ",x".
     */
    public String getStyleString() {
        StringBuffer sb = new StringBuffer();
        WmsLayerDescriptor[] on = getLayersOn();
        for (int i = 0; i < on.length; i++) {
            WmsLayerDescriptor descriptor = on[i];
            sb.append(descriptor.getStyle());
            if (i < on.length - 1)
                sb.append(",");
        }
        return sb.toString();
    }


    /**
     * Each id is encoded on its own, so the separating commas stay literal.
     */
    public String getLayerString() {
        // a list of all layers currently ON.
        StringBuffer sb = new StringBuffer();
        WmsLayerDescriptor[] on = getLayersOn();
        for (int i = 0; i < on.length; i++) {
            WmsLayerDescriptor descriptor = on[i];
            String enc = null;
            try {
                enc = (encoding != null ? URLEncoder.encode(descriptor.getId(), encoding) : descriptor.getId());
                sb.append(enc);  // layer id
            } catch (UnsupportedEncodingException e) {
                sb.append(descriptor.getId());  // layer id
            }

            if (i < on.length - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Covers every layer, whether on or off.
     */
    public String[] getLayerNames() {
        List layN = new ArrayList();
        for (int i = 0; i < layers.size(); i++) {
            WmsLayerDescriptor descriptor = layers.get(i);
            layN.add(descriptor.getName());
        }
        return (String[]) layN.toArray(new String[layN.size()]);
    }



    public String[] getLayerOnNames() {
        List layN = new ArrayList();
        WmsLayerDescriptor[] on = getLayersOn();
        for (int i = 0; i < on.length; i++) {
            WmsLayerDescriptor descriptor = on[i];
            layN.add(descriptor.getName());
        }
        return (String[]) layN.toArray(new String[layN.size()]);
    }

    public void setPreviousMapRequestUrl(String aUrl) {
        previousMapRequestUrl = aUrl;
    }

    public String getRequestAttributes() { return requestAttributes; }
    
    /**
     * Each layer is deep-copied so that toggling layers on the copy leaves this one unchanged. The
     * action set and capabilities object are handed over as the same references.
     */
    public WmsServerDescriptor deepCopy() {
        List l = new ArrayList(layers);
        List listCopy = new ArrayList();
        for (int i = 0; i < layers.size(); i++) {
            WmsLayerDescriptor layerDescriptor = layers.get(i);
            listCopy.add(layerDescriptor.deepCopy());
        }
        WmsServerDescriptor nwsd = new WmsServerDescriptor(
                name, baseUrl, iconUrl, version, listCopy, this.refreshRate,
                this.transp.equalsIgnoreCase("true"), this.hasTime, this.supportedActions, this.requestAttributes, this.imageFormat,
                this.srs);
        nwsd.setOn(this.isOn());
        nwsd.setInfoUrl(this.getInfoUrl());
        nwsd.setPreviousMapRequestUrl(this.previousMapRequestUrl);
        nwsd.cap = this.cap;
        return nwsd;
    }


    /**
     * First switches every layer off, then switches on each layer whose name matches, ignoring
     * case. Names that match nothing are ignored, a name that matches several layers turns all of
     * them on, and a null array throws.
     */
    public void setLayersOn(String[] layerNames) {

        for (int j = 0; j < layers.size(); j++) {
            WmsLayerDescriptor descriptor = layers.get(j);
            descriptor.setOn(false);
        }

        for (int i = 0; i < layerNames.length; i++) {
            String layerName = layerNames[i];
            for (int j = 0; j < layers.size(); j++) {
                WmsLayerDescriptor descriptor = layers.get(j);
                if (layerName.equalsIgnoreCase(descriptor.getName())) {
                    descriptor.setOn(true);
                }
            }
        }
    }

    public String getPreviousMapRequestUrl() {
        return previousMapRequestUrl;
    }

    public String getLayerId(int i) {
        // The index must be within the layer list, or List.get throws IndexOutOfBoundsException.
        return layers.get(i).getId();
    }

    /**
     * The srs parameter hides the field of the same name. The URL is stored so that later
     * feature-info requests can refer to this map.
     */
    public String getMapUrl(String srs, Rectangle2D bounds2D, int width, int height, boolean transparent) {
        String timeStr = "";
        if (Timeline.getActive() != null)
            if (!Timeline.getActive().isHidden())
                timeStr = getURLTimeValue();

        previousMapRequestUrl = WMSTool.getGetMapUrl(baseUrl, ver, srs, bounds2D, width, height, getLayerString(), getStyleString(), transparent, timeStr, imageFormat);
        return previousMapRequestUrl;
    }

    public String getPosUrl(String srs, Rectangle2D bounds2D, int width, int height, String targetID) {

        String timeStr = "";
        if (Timeline.getActive() != null)
            if (!Timeline.getActive().isHidden())
                timeStr = getURLTimeValue();

        // Passes the version string rather than ver, and does not update the stored map request
        // URL.
        return WMSTool.getGetPosUrl(getBaseUrl(), version, srs, bounds2D, width, height, targetID, timeStr);
    }


    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String aInfoUrl) {
        this.infoUrl = aInfoUrl;
    }

    public String getSrs() {
        return srs;
    }

    public boolean hasTime() {
        return hasTime;
    }

}
