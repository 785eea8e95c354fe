package no.welraria.giscore;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

public class MapSheet {

	/**
	 * Locale.US forces a '.' decimal separator whatever the default locale is.
	 */
	public static final NumberFormat centForm = new DecimalFormat("###.#######", new DecimalFormatSymbols( Locale.US ));
	public static final NumberFormat boxForm = new DecimalFormat("#########.##", new DecimalFormatSymbols( Locale.US ));
	public static final double INCH = 0.0254; // in meters

	protected String id;
	protected GeoBox geoBBox;
	protected MapBox mapBBox;
	protected double invScale;
	protected Projection proj;
	protected String[] mapAttr;
	protected double pixPrMeter; // To avoid the tricky calculation over and over.
	int dpi; // Dots per inch

	/**
 	 * Textual identification - keep it simple.
	 */
	public MapSheet(String anId, Projection aProj, MapBox aMBox, double anInvScale, int aDpi, String[] aMapAttr) {
		initialize(anId, aProj, aMBox, anInvScale, aDpi, aMapAttr);
	}
	
	/**
	 * Construct an map sheet based on the size of the tile in meters
	 */
	public MapSheet(String anId, Projection aProj, MapBox aMBox, double sizeMeter, int sizePixel, int aDpi, String[] aMapAttr) {
		double invS = sizeDpiToInvScale(sizeMeter, sizePixel, aDpi);
		initialize(anId, aProj, aMBox, invS, aDpi, aMapAttr);
	}

	protected void initialize(String anId, Projection aProj, MapBox aMBox, double anInvScale, int aDpi, String[] aMapAttr) {
		id = anId;
		proj = aProj;
		mapBBox = aMBox;
		// proj must be non-null, since the geographic box is derived here from the map box.
		geoBBox = proj.inv(mapBBox);
		invScale = anInvScale;		
		mapAttr = aMapAttr;
		dpi = aDpi;
		pixPrMeter = dpiToPixPrMeter(aDpi);
	}

	/**
	 * The number of pixels pr meter that is dependend only on the resolution
	 */
	public static double dpiToPixPrMeter(int dpi) {
		// 72 dpi gives 72/0.0254, which is about 2834.6 pixels per meter.
		return dpi / INCH;
	}

	/**
	 * The number of dots pr inch that is dependend only on the pixels pr meter,
	 * as an integer since no accuracy can be captured anyway.
	 */
	public static int pixelPrMeterToDpi(double ppm) {
		// Rounds to the nearest whole dpi, so 2834.6 gives 72.
		int val = (int)Math.round(ppm * INCH);
		return val;
	}

	/**
	 * The MapSheets can be of artificial sizes, we will calculate an invScale
	 * based on size in meters, pixel size of the tile, and the dpi.
	 * @return the inverted scale model that will make a full tile picture representing aSize in meters
	 */
	public static double sizeDpiToInvScale(double meterSize, int pixelSize, int dpi) {
		double pixelPrMeter = dpiToPixPrMeter(dpi);
		double scale = (meterSize * pixelPrMeter) / pixelSize;
		return scale;
	}
	
	public String getId() {
		return id;
	}

	public MapBox getMapBox() {
		return mapBBox;
	}

	public GeoBox getGeoBox() {
		return geoBBox;
	}

	/**
	 * Get URLs for raster images within the rectancle.
	 * @param width the width of the area to cover
	 * @param height the height of the area to cover
	 * @param pixelPrMeter the number of pixels pr meter to be used in the projection 
	 * @param centerLongitude Longitude of the center of the area
	 * @param centerLatitude Latitude of the center of the area
	 * @return Array of GIS_Image with URLs to covere the area
	 */
	public URL_GIS_Image[] getRasterURL(int width, int height, double pixelPrMeter, double centerLongitude, double centerLatitude) throws MalformedURLException {
		MapBox lBBox = proj.calcMapBox(width, height, pixelPrMeter, centerLongitude, centerLatitude, invScale);
		return getRasterURL(lBBox);
	}

	/**
	 * Get URLs for raster images within the rectancle.
	 */
	public URL_GIS_Image[] getRasterURL(double aMinEast, double aMaxEast, double aMinNorth, double aMaxNorth) throws MalformedURLException {
		MapBox lBBox = new MapBox(aMinEast, aMinNorth, aMaxEast-aMinEast, aMaxNorth-aMinNorth);
		return getRasterURL(lBBox);
	}

	/**
	 * Get URLs for raster images within the rectancle.
	 */
	public URL_GIS_Image[] getRasterURL(MapBox bBox) throws MalformedURLException {
		return null;
	}

	/**
	 * Get the coverage of the area by the mapsheet.  If, for example, four mapsheets
	 * covers the area, then this for each of the sheets will give 0.25.
	 * @param width the width of the area to cover
	 * @param height the height of the area to cover
	 * @param pixelPrMeter the number of pixels pr meter to be used in the projection 
	 * @param centerLongitude Longitude of the center of the area
	 * @param centerLatitude Latitude of the center of the area
	 * @return the parte of the area that this mapsheet covers (0 to 1)
	 */
	public double getCoverage(int width, int height, double pixelPrMeter, double centerLongitude, double centerLatitude) {
		MapBox lBBox = proj.calcMapBox(width, height, pixelPrMeter, centerLongitude, centerLatitude, invScale);
		return getCoverage(lBBox);
	}

	/**
	 * Get The coverage for a rectangle.
	 */
	public double getCoverage(double aMinEast, double aMaxEast, double aMinNorth, double aMaxNorth) {
		MapBox lBBox = new MapBox(aMinEast, aMinNorth, aMaxEast-aMinEast, aMaxNorth-aMinNorth);
		return getCoverage(lBBox);
	}

	/**
	 * Get The coverage for a rectangle.
	 */
	public double getCoverage(MapBox bBox) {		
		return 1.0;
	}

	/**
	 * Test if two mapsheets are level.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality uses only id, so sheets with the same id but different boxes are equal.
		// hashCode is not overridden to match.
		if (obj == null)
			return false;
		MapSheet mp;
		try {
			// Any subclass of MapSheet can be equal to a MapSheet with the same id.
			mp = (MapSheet)obj;
		} catch (ClassCastException ce) {
			return false;
		}
		return id.equals(mp.id);
	}

	public String[] getMapAttributes() {
		return mapAttr;
	}

	public Projection getProjection() {
		return proj;
	}

	public double getInvscale() {
		return invScale;
	}
	
	public int getDpi() {
		return dpi;
	}

	public static void main(String[] argv) {
		double maxSize = 25500; // meters
		int pixSize = 256;     // pixels pr side      
		int dpi = 72;

		sizeDpiToInvScale(maxSize, pixSize, dpi);
	}

}
