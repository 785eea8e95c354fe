/*
 * Extends CacheData with a map box and pixel width and height; both constructors pass the URL, and
 * the check value when given, to the superclass and then store the other arguments.
 */
package no.welraria.giscore;

import java.net.MalformedURLException;

import no.welraria.geo.projection.MapBox;

public class URL_GIS_Image extends CacheData {

  private MapBox bBox;
  private int width;
  private int height;
  
  
  
  
  /**
	 * @param anUrl
	 * @param aMBox
	 * @param aWidth
	 * @param aHeight
	 * @param aUnCheck
	 * @throws MalformedURLException
	 */
	public URL_GIS_Image(String anUrl, 
			MapBox aMBox, int aWidth, int aHeight, int aUnCheck) throws MalformedURLException {
		super(anUrl,aUnCheck);
		
		bBox = aMBox;
		width = aWidth;
		height = aHeight;		
	}
	
  public URL_GIS_Image(String anUrl, 
	   MapBox aMBox, int aWidth, int aHeight) throws MalformedURLException {
	super(anUrl);
	
	bBox = aMBox;
	width = aWidth;
	height = aHeight;
  }
  



  /**
   * Returns the box given at construction, which may be null.
   */
  public MapBox getMapBox() {
	return bBox;
  }
  
  public static void main(String[] argv) {
  }
  
   
}
