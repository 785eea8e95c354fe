package no.welraria.webmap;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import no.welraria.common.request.RequestGetCapabilities;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.tools.Log;
import no.welraria.tools.UrlTool;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers for building WMS request URLs and loading server capabilities.
 */
public class WMSTool 
{
    public static final int WMS_VER100   = 0;
    public static final int WMS_VER111   = 1;


    public static final String WMS_VER_111   = "1.1.1";
    public static final String WMS_VER_100   = "1.0.0";

    /**
     * Seven fraction digits with US symbols, so the decimal separator is always a dot whatever the
     * default locale is; a comma would clash with the comma-separated URL lists.
     */
    public static final NumberFormat centForm = new DecimalFormat("###.#######", new DecimalFormatSymbols(Locale.US));
    /**
     * At most two fraction digits with US symbols, e.g. 1234.5678 formats as "1234.57".
     */
    public static final NumberFormat boxForm = new DecimalFormat("#########.##", new DecimalFormatSymbols(Locale.US));


    // ---------------------------------------------------------------------
	public static WMSCapabilities loadCap(int ver, String baseUrl)
	// ---------------------------------------------------------------------
	{
        String urlString = createGetCapabilitiesURL(ver, baseUrl);

        try
        {
        	XmlPullParser kdp = UrlTool.getPullParser(urlString);
        	// Advances the parser once before handing it to WMSCapabilities.fromXML.
        	kdp.next();
        	return WMSCapabilities.fromXML(kdp);
        }
        catch(Exception aE)
        {
            Log.printStackTrace(aE);
        }
		
		return null;
	}
    
    // ---------------------------------------------------------------------
    static String createGetCapabilitiesURL(int ver, String baseUrl)
    // ---------------------------------------------------------------------
    {
        // Any version other than WMS_VER100 falls through to the 1.1.1 request, so an unknown
        // value never yields null.
        switch(ver)
        {
            case WMS_VER100: 
                return getCapUrl100(baseUrl);
                
            case WMS_VER111: 
            default:
            {
                RequestGetCapabilities cap = new RequestGetCapabilities("WMS");
                cap.setOptional("v1.1", "useq_2");
                return cap.getURLString(baseUrl);
            }
        }
    }
    
    // ---------------------------------------------------------------------
    static String getCapUrl100(String baseUrl)
    // ---------------------------------------------------------------------
    {
        StringBuffer url = new StringBuffer();
        
        // A base URL that already has a query string gets "&" appended, otherwise "?", so extra
        // parameters stay well formed.
        url.append(baseUrl);
        if(url.indexOf("?") > -1) url.append("&");
        else url.append("?");
        
        // 1.0.0 servers use WMTVER and the "capabilities" request name instead of VERSION and
        // GetCapabilities.
        url.append("WMTVER=").append(WMS_VER_100);
        url.append("&REQUEST=").append("capabilities");
        
        return url.toString();
    }

    // ---------------------------------------------------------------------
	public static String getFeatureInfoURL(int version, String baseUrl, String previousMapRequestUrl, 
	                    Point2D aPos, String format, String reqAtts, String queryLayers)
	// ---------------------------------------------------------------------
	{
		if ((previousMapRequestUrl != null) && (queryLayers.length() > 0))
        {
            switch(version)
            {
                case WMS_VER100:
                    return getFeatureInfoUrl100(baseUrl, previousMapRequestUrl, aPos, format, queryLayers);

                case WMS_VER111:
                default:
                    return getFeatureInfoUrl111(baseUrl, previousMapRequestUrl, aPos, format, reqAtts, queryLayers);
            }
        }
		return null;
	}

    // ---------------------------------------------------------------------
    private static String getFeatureInfoUrl111(String baseUrl, String previousMapRequestUrl, 
                        Point2D aPos, String aFormat, String reqAtts, String queryLayers)
    // ---------------------------------------------------------------------
	{
        StringBuffer url = new StringBuffer();
        
        url.append(baseUrl);
        if(url.indexOf("?") > -1) url.append("&");
        else url.append("?");
        
        url.append("VERSION=").append(WMS_VER_111);
        url.append("&REQUEST=").append("GetFeatureInfo");

        // Reuses everything from "&LAYERS=" onward in the earlier GetMap URL, so the layers,
        // styles, SRS, bbox and image size match the map that was clicked. If "&LAYERS=" is
        // absent, indexOf returns -1 and substring throws.
        url.append(previousMapRequestUrl.substring(previousMapRequestUrl.indexOf("&LAYERS=")));

        url.append("&QUERY_LAYERS=").append(queryLayers);
        
        if(aFormat != null) url.append("&INFO_FORMAT=").append(aFormat);
        
        // Pixel position is truncated toward zero, e.g. 12.9 becomes 12.
        url.append("&X=").append((int)aPos.getX());
        url.append("&Y=").append((int)aPos.getY());
        
        if( reqAtts != null && reqAtts.length() > 0 )
        {
            // Only spaces are percent-encoded; any other character in reqAtts is passed through
            // unchanged.
            url.append("&CMR_FEATURE_ATTRIBUTES=").append(reqAtts.replaceAll(" ", "%20"));
        }
        
		return url.toString();
	}

    // ---------------------------------------------------------------------
    private static String getFeatureInfoUrl100(String baseUrl, String previousMapRequestUrl, 
                        Point2D aPos, String aFormat, String queryLayers)
    // ---------------------------------------------------------------------
    {
        StringBuffer url = new StringBuffer();
        
        url.append(baseUrl);
        if(url.indexOf("?") > -1) url.append("&");
        else url.append("?");
        
        url.append("WMTVER=").append(WMS_VER_100);
        // 1.0.0 names the request "feature_info". This branch has no attribute parameter, so
        // reqAtts is never sent.
        url.append("&REQUEST=").append("feature_info");
        
        url.append(previousMapRequestUrl.substring(previousMapRequestUrl.indexOf("&LAYERS=")));
        
        url.append("&QUERY_LAYERS=").append(queryLayers);
        
        if(aFormat != null) url.append("&INFO_FORMAT=").append(aFormat);
        
        url.append("&X=").append((int)aPos.getX());
        url.append("&Y=").append((int)aPos.getY());
        
        return url.toString();
    }

	
    /**
     * 
     * @param baseUrl the server's URL 
     * @param version the WMS version (WMS_VER100 or WMS_VER111)
     * @param crsString the coordinate system to be used
     * @param bboxRect the rectangle context to be displayed
     * @param width the width of the image to be rendered
     * @param height the height of the image to be rendered
     * @param layers the buffer of layer IDs, separated by commas
     * @param styles the buffer of style IDs, separated by commas
     * @param transparent the transparent setting of the image
     * @param time the string to be used as TIME attribute in the request (ignored for version 1.0.0)
     * @param format the format to be used for the rendered image
     * @return the GetMap request, or null/empty if no bounding box is given
     */
    public static String getGetMapUrl(String baseUrl, int version, String crsString, Rectangle2D bboxRect, int width, int height,
    		String layers, String styles, boolean transparent, String time, String format)
    {
        switch(version)
        {
            case WMS_VER100: 
                return getGetMapUrl100(baseUrl, crsString, bboxRect, width, height, layers, styles, transparent, format);
                
            case WMS_VER111: 
            default:
                return getGetMapUrl111(baseUrl, crsString, bboxRect, width, height, layers, styles, transparent, time, format);
        }
    }

    /**
     * 
     * @param baseUrl the server's URL 
     * @param CRS the coordinate system to be used
     * @param bBox the rectangle context to be displayed
     * @param width the width of the image to be rendered
     * @param height the height of the image to be rendered
     * @param queryLayers the buffer of layer IDs, separated by commas
     * @param styleString the buffer of style IDs, separated by commas
     * @param transparent the transparent setting of the image
     * @param timeString the string to be used as TIME attribute in the request, omitted if null or empty
     * @param format the format to be used for the rendered image
     * @return the GetMap request, or an empty string if no bounding box is given
     */
    private static String getGetMapUrl111(String baseUrl, String CRS, Rectangle2D bBox, int width, int height,
    		String queryLayers, String styleString, boolean transparent, String timeString, String format)
    {
        StringBuffer url = new StringBuffer();
        
        if(bBox != null) 
        {
            url.append(baseUrl);
            if(url.indexOf("?") > -1) url.append("&");
            else url.append("?");

            url.append("VERSION=").append(WMS_VER_111);
            url.append("&REQUEST=").append("GetMap");

            // Uses plain double-to-string concatenation rather than boxForm, so full precision is
            // kept. Very large or very small values may come out in exponent form, e.g. 1.0E7.
            String bBoxStr = bBox.getMinX() + "," +
                             bBox.getMinY() + "," +
                             bBox.getMaxX() + "," +
                             bBox.getMaxY();

            url.append("&LAYERS=").append(queryLayers);
            url.append("&STYLES=").append(styleString);
            url.append("&SRS=").append(CRS);
            url.append("&BBOX=").append(bBoxStr);
            url.append("&WIDTH=").append(width);
            url.append("&HEIGHT=").append(height);
            url.append("&FORMAT=").append(format);
            url.append("&TRANSPARENT=").append(transparent);
            
            // TIME is added only when non-empty, so an empty string and null behave the same.
            if(timeString != null && !timeString.equals("")) {
            	url.append("&TIME=").append(timeString);
            }
        }
        
        return url.toString();
    }

    private static String getGetMapUrl100(String baseUrl, String CRS, Rectangle2D bBox, int width, int height,
                                           String queryLayers, String styleString, boolean transparent, String format)
    {
        if(bBox != null)
        {
            StringBuffer url = new StringBuffer();

            url.append(baseUrl);
            if(url.indexOf("?") > -1) url.append("&");
            else url.append("?");

            url.append("WMTVER=1.0.0");
            url.append("&REQUEST=").append("map");

            url.append("&LAYERS=").append(queryLayers);
            url.append("&STYLES=").append(styleString);

            String bBoxStr = bBox.getMinX() + "," +
                             bBox.getMinY() + "," +
                             bBox.getMaxX() + "," +
                             bBox.getMaxY();

            url.append("&SRS=").append(CRS);
            url.append("&BBOX=").append(bBoxStr);
            url.append("&WIDTH=").append(width);
            url.append("&HEIGHT=").append(height);
            url.append("&FORMAT=").append(format);
            url.append("&TRANSPARENT=").append(transparent);

            return url.toString();
        }
        else
        {
            return null;
        }
    }
    
    // ---------------------------------------------------------------------
    public static String getGetPosUrl(String baseUrl, String version, String CRS, Rectangle2D bBox, int width, int height,
                                      String trackingID, String timeString)
    // ---------------------------------------------------------------------
	{
        StringBuffer url = new StringBuffer();
        
        if(bBox != null) 
        {
            url.append(baseUrl);
            if(url.indexOf("?") > -1) url.append("&");
            else url.append("?");

            url.append("VERSION=").append(version);
            url.append("&REQUEST=").append("GetObjectPosition");

            String bBoxStr = bBox.getMinX() + "," +
                             bBox.getMinY() + "," +
                             bBox.getMaxX() + "," +
                             bBox.getMaxY();

            url.append("&SRS=").append(CRS);
            url.append("&BBOX=").append(bBoxStr);
            url.append("&WIDTH=").append(width);
            url.append("&HEIGHT=").append(height);
            url.append("&INFO_FORMAT=").append("application/feature_xml");
            
            url.append("&OBJ_ID=" + trackingID );
            url.append("&CMR_FEATURE_ATTRIBUTES=OBJ_ID,x,y,east,north,longitude,latitude");
            
            if(timeString != null && !timeString.equals("")) {
            	url.append("&TIME=").append(timeString);
            }
        }
        
        return url.toString();
	}
}
