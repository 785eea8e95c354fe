/*
 * Makes one WMS map sheet per request from a centre, pixel size, dpi and inverse scale. The sheet
 * is accepted only if its map box lies inside a fixed geographic box projected through the sheet's
 * projection. Each sheet id packs all request values into comma-separated text, so
 * getMapSheetFromId can rebuild the same sheet. getFittedCenter moves a requested view into the
 * valid area and returns its centre in geographic terms. The mapAttributes and getLargest
 * arguments are passed along but never read.
 */
package no.welraria.webmap;

import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.giscore.MapSheet;
import no.welraria.giscore.SearchMapSheet;
import no.welraria.util.SmartStringArray;

public class WmsSearch implements SearchMapSheet
{
	private GeoBox validGeoBox;
	private MapBox validMapBox;
	private WmsServerDescriptor wsd;
	
	private Projection proj;
	
	public WmsServerDescriptor getWsd()
	{
		return wsd;
	}
	
	public WmsSearch(WmsServerDescriptor desc, Projection pro)
	{
		wsd = desc;
		proj = pro;
		validGeoBox = new GeoBox(-180.0, -89.0, 360.0, 178.0);
		// Projected once with the constructor's projection and used only by getFittedCenter.
		// makeMapSheet reprojects the geographic box through each sheet's own projection instead.
		validMapBox = proj.fwd(validGeoBox);
	}
	/**
	 *
	 * For now it will just return one sheet.
	 *
	 * @return MapSheet a MapSheet that match the parameters
	 */
	@Override
	public MapSheet getMapSheets(int width, int height, int dpi,
								 double centLongitude,
								 double centLatitude, double invScale,
								 final String[] mapAttributes,
								 final boolean getLargest)
	{
		return getNearestMapSheet(width, height, dpi, centLongitude, centLatitude, invScale, mapAttributes, getLargest);
	}

	/**
	 *
	 * Find a MapSheet that is nearest the requested params
	 *
	 * @param invScale double the requested inverted scale (2,000,000 for 2M)
	 * @param centLongitude double Longitude in degrees
	 * @param centLatitude double Latitude in degrees
	 * @return MapSheet
	 */
	@Override
	public MapSheet getNearestMapSheet(
		int width, int height, int dpi, double centLongitude,
		double centLatitude, double invScale,
		final String[] mapAttributes, final boolean getLargest)
	{
		// Both bounds are exclusive, so a centre at exactly 90 latitude or 180 longitude gets null
		// rather than a sheet.
		if (!validLatLong(centLatitude, centLongitude))
		{
			return null;
		}

		// For example 800x600 pixels at 96 dpi, centred on 10.5, 60.0 at scale 50000.0, gives the
		// id "WMS,800,600,96,10.5,60.0,50000.0".
		String id = makeId(width, height, dpi, centLongitude, centLatitude, invScale);
		MapSheet sheet = makeMapSheet(width, height, dpi, centLongitude, centLatitude, invScale, id, wsd.getBaseUrl());

		return sheet;
	}

	private boolean validLatLong(double centLatitude, double centLongitude)
	{
		if (centLatitude >= 90)
		{
			return false;
		}
		if (centLatitude <= -90)
		{
			return false;
		}
		if (centLongitude >= 180)
		{
			return false;
		}
		if (centLongitude <= -180)
		{
			return false;
		}
		return true;
	}

	private MapSheet makeMapSheet(int width, int height, int dpi,
			double centLongitude, double centLatitude, double invScale,
			String id, String aBaseURL)
	{
		double pixPrMeter = MapSheet.dpiToPixPrMeter(dpi);

		// A lat/lon projection is rebuilt around the requested centre latitude for this sheet
		// only. The shared field keeps the original projection.
		Projection sheetProj = proj;
		if (proj instanceof DummyLatLonProjection)
		{
			sheetProj = new DummyLatLonProjection(centLatitude);
		}
		
		// The sheet's extent in map units, derived from the pixel size, the dpi converted to
		// pixels per metre, the centre and the inverse scale.
		MapBox mBox = sheetProj.calcMapBox(width, height, pixPrMeter, centLongitude, centLatitude,
				 invScale);

		WmsSheet sheet = new WmsSheet(id, sheetProj, mBox, invScale, dpi, null, wsd, width, height,
									 centLongitude, centLatitude);
		
		// The whole sheet must fit inside the valid area. If it extends beyond it even partly,
		// null is returned instead of the sheet.
		MapBox validMBox = sheet.getProjection().fwd(validGeoBox);
		if (validMBox.contains(mBox))
		{
			return sheet;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public double[] getFittedCenter(int width, int height, int dpi, double centLongitude,
			double centLatitude, double invScale, String[] mapAttributes, boolean getLargest)
	{
		double[] mapCoord, geoCoord;
		double pixPrMeter = MapSheet.dpiToPixPrMeter(dpi);

		MapBox mBox = proj.calcMapBox(width, height, pixPrMeter, centLongitude, centLatitude, invScale);
		// Fitting uses the shared projection and its precomputed valid box, even when makeMapSheet
		// would rebuild a lat/lon projection. A null result, when no fit is possible, is passed on
		// as null.
		MapBox fittedBox = validMapBox.createFitted(mBox);
		
		if (fittedBox == null)
		{
			return null;
		}

		mapCoord = new double[2];
		geoCoord = new double[2];
		mapCoord[0] = fittedBox.getCenterX();
		mapCoord[1] = fittedBox.getCenterY();
		// Converts the fitted box's centre from map units back to geographic coordinates.
		proj.inv(mapCoord, geoCoord);
		
		return geoCoord;
	}

	/**
	 * Tries to find and create a MapSheet from an ID.
	 *
	 * @param id String
	 * @return MapSheet - or <code>null</code> if not found
	 */
	@Override
	public MapSheet getMapSheetFromId(String id)
	{
		return makeSheetFromId(id);
	}

	private String makeId(int width, int height, int dpi, double centLongitude,
						  double centLatitude, double invScale)
	{
		String sep = ",";
		return "WMS" + sep + width + sep + height + sep + dpi
				+ sep + centLongitude + sep + centLatitude + sep + invScale;
	}

	private MapSheet makeSheetFromId(String id)
	{
		// The id must split into exactly seven fields, and the leading tag is not checked. A
		// non-numeric field makes the parse calls throw. An id rebuilt here skips validLatLong but
		// still has to pass the containment test in makeMapSheet.
		String[] data = SmartStringArray.split(",", id);

		if (data.length != 7)
		{
			throw new RuntimeException("Wrong format " + id);
		}

		int width = Integer.parseInt(data[1]);
		int height = Integer.parseInt(data[2]);
		int dpi = Integer.parseInt(data[3]);
		double centLongitude = Double.parseDouble(data[4]);
		double centLatitude = Double.parseDouble(data[5]);
		double invScale = Double.parseDouble(data[6]);

		return makeMapSheet(width, height, dpi, centLongitude, centLatitude, invScale, id, wsd.getBaseUrl());
	}

    @Override
    public String getTypeDescr()
    {
        // The server descriptor's name serves as the type description.
        return wsd.getName();
    }
    
    public static void main(String[] args) {
    	
    }
}
