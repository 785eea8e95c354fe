/*
 * Builds Mercator map sheets centred on a requested position. Each request becomes a
 * comma-separated id from which the same sheet can be rebuilt later. A sheet is returned only when
 * its projected area fits inside the projected valid box; otherwise the result is null. Position
 * requests are also rejected when the centre is not strictly inside the latitude and longitude
 * limits. getFittedCenter shifts a requested view to fit that box and returns its centre in
 * geographic coordinates.
 */
package no.welraria.giscore;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.NormalMercator;
import no.welraria.geo.projection.Projection;
import no.welraria.util.SmartStringArray;

public class CMapSearch implements SearchMapSheet {

    private GeoBox validGeoBox; 
    private int presentationType = 1;
    String baseURL;
    
    public static final String SEAMAP_BASE = "Sjøkart base";
    public static final String SEAMAP_FULL = "Sjøkart full";
    public static final String SEAMAP_STANDARD = "Sjøkart standard";

    
    public CMapSearch(final String aBaseURL, final int aPresentationType) {
        baseURL = aBaseURL;
        presentationType = aPresentationType;
        // Every sheet's map area must lie within this box after it is projected through the
        // sheet's projection.
        validGeoBox = new GeoBox(-180.0, -85.0, 360.0, 170.0);
        
    }
    
	/**
	 * Creates a MapSheet centred on the given position, or null if it falls outside the valid area.
	 */
	public MapSheet getMapSheets(int width, int height, int dpi, double centLongitude,
			double centLatitude, double invScale, String[] mapAttributes,
			boolean getLargest) {
		// mapAttributes and getLargest are not used; the call is only forwarded.
		return getNearestMapSheet(width, height, dpi, centLongitude,
				centLatitude, invScale, mapAttributes, getLargest);
	}

	/**
	 * Creates a MapSheet centred on the given position, or null if it falls outside the valid area.
	 */
	public MapSheet getNearestMapSheet(int width, int height, int dpi, double centLongitude,
			double centLatitude, double invScale, String[] mapAttributes,
			boolean getLargest) {
		
		/* Valid coords? */
		if (!validLatLong(centLatitude, centLongitude)) {
			return null;
		}

		String id = makeId(width, height, dpi, centLongitude, centLatitude, invScale);
		return makeMapSheet(width, height, dpi, centLongitude, centLatitude, invScale, id, baseURL);
	}

	
	private boolean validLatLong(double centLatitude, double centLongitude) {
	    // Bounds are exclusive, so a centre exactly on a pole or on ±180 is rejected.
	    if (centLatitude >= 90) {
	        return false;
	    }
	    if (centLatitude <= -90) {
	        return false;
	    }
	    if (centLongitude >= 180) {
	        return false;
	    }
	    if (centLongitude <= -180) {
	        return false;
	    }
		return true;
	}

	private MapSheet makeMapSheet(int width, int height, int dpi, double centLongitude,
			double centLatitude, double invScale, String id, String aBaseURL) {
        Projection proj = new NormalMercator(centLatitude, centLongitude);
        double pixPrMeter = MapSheet.dpiToPixPrMeter(dpi);
        // The sheet's map extent follows from its pixel size, the dpi converted to pixels per
        // meter and the inverse scale.
        MapBox mBox = proj.calcMapBox(width, height, pixPrMeter, centLongitude, centLatitude, invScale);
        CMapSheet sheet = new CMapSheet(id, proj, mBox, invScale, dpi, null, 
                aBaseURL, width, height, centLongitude, centLatitude, presentationType);
        
        // The valid box is projected through the sheet's projection so it can be compared with
        // mBox in map units.
        MapBox validMBox = sheet.getProjection().fwd(validGeoBox);
        if (validMBox.contains(mBox)) {
            return sheet;
        } else {
            return null;
        }
        
	}

	/**
	 * Returns closest valid coords.
	 */
	public double[] getFittedCenter(int width, int height, int dpi,
			double centLongitude, double centLatitude, double invScale,
			String[] mapAttributes, boolean getLargest) {
		double pixPrMeter = MapSheet.dpiToPixPrMeter(dpi);
		Projection proj = new NormalMercator(centLatitude, centLongitude);
		MapBox mBox = proj.calcMapBox(width, height, pixPrMeter, centLongitude, centLatitude, invScale);
		GeoBox gBox = proj.inv(mBox);
		
		MapBox fittedGeo = validGeoBox.createFitted(gBox);
		fittedGeo.getCenterX();
		fittedGeo.getCenterY();
		
		MapBox validMapBox = proj.fwd(validGeoBox);
		MapBox fittedBox = validMapBox.createFitted(mBox);
		// A null from createFitted means no fitted box exists, and the caller gets null.
		if (fittedBox == null) return null;
		
        double mapCoord[] = new double[2];
        double geoCoord[] = new double[2];
        mapCoord[0] = fittedBox.getCenterX();
        mapCoord[1] = fittedBox.getCenterY();
        // The fitted box's centre is converted back to geographic coordinates with the same
        // projection.
        proj.inv(mapCoord, geoCoord);
	
        return geoCoord;
	}

	public MapSheet getMapSheetFromId(String id) {
		return makeSheetFromId(id);
	}
	
	private String makeId(int width, int height, int dpi, double centLongitude,
			double centLatitude, double invScale) {
		String sep = ",";
		// Example: 800 by 600 at 96 dpi, longitude 10.5, latitude 59.9, scale 50000.0 give
		// "CMAP,800,600,96,10.5,59.9,50000.0"; neither baseURL nor presentationType is part of the
		// id.
		return "CMAP" + sep + width + sep + height + sep + dpi + sep
				+ centLongitude + sep + centLatitude + sep + invScale;
	}

	private MapSheet makeSheetFromId(String id) {
		String[] data = SmartStringArray.split(",", id);
		
		// The id must have exactly seven fields; the leading prefix is not checked, and a
		// non-numeric field makes parsing throw.
		if (data.length != 7) {
			throw new RuntimeException("Wrong format " + id);
		}
		
		int width = Integer.parseInt(data[1]);
		int height = Integer.parseInt(data[2]);
		int dpi = Integer.parseInt(data[3]);
		double centLongitude = Double.parseDouble(data[4]);
		double centLatitude = Double.parseDouble(data[5]);
		double invScale = Double.parseDouble(data[6]);
		
		// Ids skip validLatLong, so only the containment check in makeMapSheet can reject them;
		// this instance's baseURL is used.
		return makeMapSheet(width, height, dpi, centLongitude, centLatitude,
				invScale, id, baseURL);
	}

    public int getPresentationType() {
        return presentationType;
    }

    public String getTypeDescr() {
        // Codes 0, 1 and 2 map to the three constants; any other value gives an empty string.
        switch (presentationType) {
        case 0 : return SEAMAP_BASE;
        case 1 : return SEAMAP_STANDARD;
        case 2 : return SEAMAP_FULL;
        default : return "";
        }
    }
    
}
