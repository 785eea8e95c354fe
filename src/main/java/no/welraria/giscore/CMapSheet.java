/*
 * Describes a map sheet whose raster is fetched by one URL request. The request is built from the
 * sheet's fixed image size, centre point and presentation style, plus the size of the requested
 * box. getRasterURL asks makeURLString for the request string and wraps it in a single
 * URL_GIS_Image, so each call yields exactly one image entry.
 */
package no.welraria.giscore;

import java.net.MalformedURLException;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

public class CMapSheet extends MapSheet
{
  private int width;
  private int height; 
  private double centLat;
  private double centLong;
  private String baseURL;
  
  /**
   * Presentation styles, sent unchanged as the STYLE request parameter (0, 1 or 2).
   */
  public static final int CMAP_BASE = 0, 
                          CMAP_STANDARD = 1, 
                          CMAP_FULL = 2;

  private int presentationType = CMAP_STANDARD;
	
	
  public CMapSheet(String anId,  Projection aProj, MapBox aMBox, double anInvScale,   int aDpi, 
                   String[] aMapAttr, String aBaseURL, int aWidth, int aHeight, double aCentLong, double aCentLat, int aPresentationType)
  { 
  	super(anId, aProj, aMBox, anInvScale, aDpi, aMapAttr);
    width = aWidth;
    height = aHeight;
    centLat = aCentLat;
    centLong = aCentLong;
    baseURL = aBaseURL;
    presentationType = aPresentationType;
 	}
  
  /**
   * Leaves presentationType at its CMAP_STANDARD initial value.
   */
  public CMapSheet(String anId, Projection aProj, MapBox aMBox, double anInvScale,   int aDpi, 
                   String[] aMapAttr, String aBaseURL, int aWidth, int aHeight, double aCentLong, double aCentLat)
  { 
  	super(anId, aProj, aMBox, anInvScale, aDpi, aMapAttr);
    width = aWidth;
    height = aHeight;
    centLat = aCentLat;
    centLong = aCentLong;
    baseURL = aBaseURL;
 	}

  public URL_GIS_Image [] getRasterURL(MapBox bBox) throws MalformedURLException
  {
    // The array always has one slot, because the sheet maps to a single request.
    URL_GIS_Image [] urls = new URL_GIS_Image[1];  
    String urlString = makeURLString(bBox);
    
    urls[0] = new URL_GIS_Image(urlString, bBox, width, height);
                  
    return urls;
  }

  private String makeURLString(MapBox bBox) 
  {
  	// Only the box's width and height are used, sent as SIZEEAST and SIZENORTH; the centre always
  	// comes from centLong and centLat, not from the box position.
  	double sizeX = bBox.getWidth();
    double sizeY = bBox.getHeight();
     
    StringBuffer buf = new StringBuffer(baseURL);
    buf.append("?WIDTH=").append(width);
    buf.append("&HEIGHT=").append(height);
    // pixPrMeter, centForm and boxForm are not declared here and come from MapSheet.
    buf.append("&RES=").append(pixPrMeter);
    buf.append("&SLONG=").append(centForm.format(centLong));
    buf.append("&SLAT=").append(centForm.format(centLat));
    buf.append("&SIZEEAST=").append(boxForm.format(sizeX));
    buf.append("&SIZENORTH=").append(boxForm.format(sizeY));
    buf.append("&FORMAT=").append("GIF");
    buf.append("&DEBUG=").append("0");
    // Appended as the raw int, so CMAP_FULL gives STYLE=2.
    buf.append("&STYLE=").append(presentationType);

    return buf.toString();
  }
}
