/*
 * Converts between degrees and metres by plain linear scaling, using four factors that Ellipsoid
 * supplies for one latitude chosen at construction, which defaults to 0. fwd multiplies longitude
 * and latitude by the degree-to-metre factors, and inv multiplies easting and northing by the
 * metre-to-degree factors. A third coordinate, if present, is copied unchanged.
 */
package no.welraria.geo.projection;

/**
 * Transforms Lat/Long to/from Northing/Easting, 
 * Its purpose it to facilitate applications 
 * that are limited to connect to a single Projection.
 *
 */

public class DummyLatLonProjection extends Projection {

	/**
	 * Arguments are minimum longitude, minimum latitude, width and height, so this covers
	 * -180..180 and -89..89.
	 */
	private  GeoBox validRegion               = new GeoBox(-180,-89,360,178);
	private static String  para          = "4326";	
	private static String  SRS           = "EPSG:4326";
	
	private double  longiToEast;
	private double  latiToNorth;
	private double  eastToLongi;
	private double  northToLati;
	
	private static double SCALE_LATITUDE = 0.0;
	
	static {
		// Runs once at class load, before any constructor calls setFactors and reads Ellipsoid
		// values.
		Ellipsoid.Init();
	}

	
	public DummyLatLonProjection() {
		this.setFactors(SCALE_LATITUDE);
	}

	public DummyLatLonProjection(double scale_latitude) {
		this.setFactors(scale_latitude);
	}
	
	/**
	 * The factors are fixed per instance, so every point is scaled as if it lay at this one
	 * latitude, whatever its own latitude.
	 */
	private void setFactors(double scale_latitude) {
		this.longiToEast = Ellipsoid.getLongitudeToMeter(scale_latitude);
		this.latiToNorth = Ellipsoid.getLatitudeToMeter(scale_latitude);
		this.eastToLongi = Ellipsoid.getMeterToLongitude(scale_latitude);
		this.northToLati = Ellipsoid.getMeterToLatitude(scale_latitude);
	}
	
	
	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#fwd(double[], double[])
	 */
	public void fwd(double[] geoCoord, double[] mapCoord) { // Longi Lati -> East North
		
		int sz = geoCoord.length;
		if (sz < 2){
			throw new RuntimeException("Bad number of coordinates");
		}
		
		if(mapCoord.length < sz){
			mapCoord = new double[sz];
		}
		
		// Index 0 is longitude and index 1 latitude, so the output is easting then northing.
		mapCoord[0] = geoCoord[0]*longiToEast;
		mapCoord[1] = geoCoord[1]*latiToNorth;

	    // Only a third coordinate is carried across, and entries past index 2 are left untouched.
	    if(sz > 2) mapCoord[2] = geoCoord[2];
		
	}

	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#inv(double[], double[])
	 */
	public void inv(double[] mapCoord, double[] geoCoord) { // Easting Northing -> Longi Lati

		int sz = mapCoord.length;
		if (sz < 2){
			throw new RuntimeException("Bad number of coordinates");
		}
		
		if(geoCoord.length < sz){
			geoCoord = new double[sz];
		}
		
		// The inverse multiplies by the separate metre-to-degree factors rather than dividing by
		// the forward ones.
		geoCoord[0] = mapCoord[0]*eastToLongi;
		geoCoord[1] = mapCoord[1]*northToLati;

	    if(sz > 2) geoCoord[2] = mapCoord[2];
		
	}

	/**
	 * Each corner is scaled on its own and a GeoBox is built from the minimum corner plus extents.
	 * With eastToLongi at 0.00001, x from 100000 to 200000 gives longitude 1 with width 1.
	 */
	public MapBox makeWMSBox(MapBox aMapBox){
		double minLongi = aMapBox.getMinX()*eastToLongi;
		double minLati  = aMapBox.getMinY()*northToLati;
		double maxLongi = aMapBox.getMaxX()*eastToLongi;
		double maxLati  = aMapBox.getMaxY()*northToLati;
		return new GeoBox(minLongi, minLati, maxLongi-minLongi, maxLati-minLati);
	}
	
	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#getProjectionId()
	 */
	public String getProjectionId() {
		return getProjectionParameter();
	}

	public String getSRS() {
		return SRS;
	}
	
	public String getProjectionParameter() {
		return para;
	}

	public double getAccuracy() {
		return 0.1; // equiragular approximation 
	}

	public GeoBox getValidRegion() {
		return validRegion;
	}

	/**
	 * Always true, so this projection rejects no map box here.
	 */
	protected boolean isParametersValid(MapBox aMBox, double[] aCorners) {
		return true;
	}
	
	/**
	 * Round-trips longitude 10, latitude 60 through fwd and inv and prints all three stages.
	 */
	public static void main(String[] argv) {

		Projection proj = new DummyLatLonProjection();
		double[] inLL  = new double[2];
		double[] outEN = new double[2]; 
		double[] outLL = new double[2]; 

		inLL[0] = 10.0;
		inLL[1] = 60;
		proj.fwd(inLL, outEN);
		proj.inv(outEN, outLL);

		System.out.println("Before, Long: " + inLL[0]  + " Lat: " + inLL[1]);
		System.out.println("In between, East: " + outEN[0]  + " North: " + outEN[1]);
		System.out.println("After, Long: " + outLL[0]  + " Lat: " + outLL[1]);
	}

	
}
