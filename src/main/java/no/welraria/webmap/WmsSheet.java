/*
 * Represents a map sheet whose raster is one WMS GetMap image of a fixed pixel size. getRasterURL
 * projects the requested box into a WMS box, picks an SRS, and asks the shared server descriptor
 * for the URL. That call also records the URL as the descriptor's latest map request.
 */
package no.welraria.webmap;

import java.net.MalformedURLException;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;
import no.welraria.giscore.MapSheet;
import no.welraria.giscore.URL_GIS_Image;
import no.welraria.tools.Props;

public class WmsSheet extends MapSheet {
    /**
     * Pixel size used both in the GetMap request and for the returned image.
     */
    private int width;
    private int height;
    private double centLat;
    private double centLong;
    private String style;
    private WmsServerDescriptor wsd;

    public WmsServerDescriptor getWsd() {
        return wsd;
    }


    public WmsSheet(String anId, Projection aProj, MapBox aMBox, double anInvScale,
                    int aDpi, String[] aMapAttr, WmsServerDescriptor aWsd,
                    int aWidth, int aHeight, double aCentLong, double aCentLat) {
        super(anId, aProj, aMBox, anInvScale, aDpi, aMapAttr);

        width = aWidth;
        height = aHeight;
        centLat = aCentLat;
        centLong = aCentLong;
        wsd = aWsd;
    }

    @Override
    public URL_GIS_Image[] getRasterURL(MapBox bBox) throws MalformedURLException {
        // Always exactly one image, covering the whole requested box.
        URL_GIS_Image[] urls = new URL_GIS_Image[1];
        String urlString = makeURLString(bBox);
        urls[0] = new URL_GIS_Image(urlString, bBox, width, height);
        return urls;
    }


    private String makeURLString(MapBox bBox) {
        String urlString ="";
        // Uses the UTM EPSG code only when the projection is UTM and the "map.use.epsg" property
        // is exactly "true"; otherwise uses the projection's own SRS. A non-transparent image is
        // requested either way.
        if (proj instanceof UTM && Props.getProperty("map.use.epsg").equals("true")) {
            urlString = wsd.getMapUrl(((UTM) proj).getEPSG(), proj.makeWMSBox(bBox).getBounds2D(),
                width, height, false);
        }
        else {
            urlString = wsd.getMapUrl(proj.getSRS(), proj.makeWMSBox(bBox).getBounds2D(),
                width, height, false);
        }
        return urlString;
    }

    private String makeBBoxString(MapBox aMapBox) {
        String sep = ",";
        return aMapBox.getMinX() + sep + aMapBox.getMinY() + sep + aMapBox.getMaxX() + sep +
                aMapBox.getMaxY();
    }
}
