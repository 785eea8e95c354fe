package no.welraria.geo.projection;

/**
 * ARC zone projection, using a local equirectangular approximation
 */
public class ARC extends Projection {
		
	
	private GeoBox bBox;
    private String para        = "ARC zone 4";	
	private double mdegx       = 1.0;  // meter per degree longitude
	private double mdegy       = 1.0;  // meter per degree latitude 
	private double zlat;               // zone latitude (degree)
	int            zone        = 4;    // default zone number 4 
	
	/**
	 * Zone bounds in degrees of latitude; zone n lies between entries n-1 and n.
	 */
	private final double      [] zonedeg={0.,32.,48.,56.,64.,68.,72.,76.,80.};
	/**
	 * Used as the meridian length, so mdegy is about 111317 meters per degree.
	 */
	private final double equatCir = 40074155.9;
	 
	public ARC(int aZone) {
		zone = aZone;
		
		int zn = aZone;
		// Zones 10 to 17 reuse the bands of zones 1 to 8. Zone 9 gives zn 9 and is rejected.
		if(zn > 9) zn -= 9; // second half zones are same as first half
		
		// check if valid zone number
		if(zn < 1 || zn > 8){
		  throw new RuntimeException("invalid zone: "+zn);
		}
		this.setPara(zn);
	}

	public ARC(double aCentLat) { 

		if(aCentLat < 0 || aCentLat >= 80){
		  throw new RuntimeException("invalid centLat: "+aCentLat);
		}

		int i;
		int zn = 0;
		
		// aCentLat is below 80, so a band always matches before i+1 would go past the array.
		for(i = 0 ; i<zonedeg.length ; i++){
			if(aCentLat >= zonedeg[i] && aCentLat < zonedeg[i+1]){
				zn = i + 1;
			    break;
			}
		}		
		if(zn == 0){
		  throw new RuntimeException("invalid zone: "+zn);
		}
		
		this.setPara(zn);
	}

	private void setPara(int zn) {

		// Takes the band's middle latitude as the scaling latitude: zone 4 gives (56+64)/2 = 60.
		zlat = (zonedeg[zn-1]+zonedeg[zn])/2;
		para = "ARC zone " + zn;
		// Calculate zone width 
		// Assume local equirectangular approximation
		// meter per degree latitude weary much accross zone 
		mdegy = equatCir/360;
		mdegx = mdegy*Math.cos(zlat*Math.PI/180);
		// Calculate zone bounding box
		double width = 360;
		double height = zonedeg[zn] - zonedeg[zn-1]; 
		bBox = new GeoBox(-180,zonedeg[zn-1],width,height);
		 
	}
	
	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#fwd(double[], double[])
	 */
	public void fwd(double[] geoCoord, double[] mapCoord) { // Long Lat -> Easting Northing
		
		int sz = geoCoord.length;
		if (sz < 2){
			throw new RuntimeException("Bad number of coordinates");
		}
		
		// A new array made here never reaches the caller, so callers must pass an array of at
		// least sz.
		if(mapCoord.length < sz){
			mapCoord = new double[sz];
		}
		
		// Easting is longitude times meters per degree at the zone's middle latitude, whatever the
		// point's own latitude.
		mapCoord[0] = geoCoord[0]*mdegx;  // East
 	    mapCoord[1] = geoCoord[1]*mdegy;  // North
	    
	    if(sz > 2) mapCoord[2] = geoCoord[2];
	    
	}

	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#inv(double[], double[])
	 */
	public void inv(double[] mapCoord, double[] geoCoord) { // Easting Northing -> Long Lat
		
		int sz = mapCoord.length;
		if (sz < 2){
			throw new RuntimeException("Bad number of coordinates");
		}
		
		if(this.mdegx == 0.0
			   || this.mdegy == 0.0				  
				 ){
			throw new RuntimeException("Bad scale factor");
		}
		
		if(geoCoord.length < sz){
			geoCoord = new double[sz];
		}
		
		geoCoord[0] = mapCoord[0]/this.mdegx;   
		geoCoord[1] = mapCoord[1]/this.mdegy;  

	    if(sz > 2) geoCoord[2] = mapCoord[2];
		
	}

	/* (non-Javadoc)
	 * @see no.welraria.geo.projection.Projection#getProjectionId()
	 */
	public String getProjectionId() {
		return getProjectionParameter();
	}

	public String getProjectionParameter() {
		return para;
	}

	public double getAccuracy() {
		return 0.1; // local equiragular approximation 
	}

	public GeoBox getValidRegion() {
		return bBox;
	}

	public String getSRS() {
		// Uses WMS auto-projection code 42401, unit 9001, meridian 0 and the zone's middle
		// latitude.
		String lResult = "AUTO:42401," + 9001 + ",0.0," + this.zlat;
		return lResult;
	}
	
	protected boolean isParametersValid(MapBox aMBox, double[] aCorners) {
		return true;
	}

	
	public static void main(String[] argv) {

		Projection proj = new ARC(4);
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
		
		MapBox mBox = new MapBox(556585,6679025,10000,10000);
		proj.inv(mBox);
	
	}
	
}
