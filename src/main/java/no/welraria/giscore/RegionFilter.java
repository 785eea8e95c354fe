package no.welraria.giscore;

import no.welraria.geo.projection.MapBox;

/**
 * This class is used  to filter out model objects that intersects a specific bounding box.
 */
public class RegionFilter implements CommonFilter
{
	private MapBox bBox;

	public RegionFilter(MapBox aBBox)
	{
		bBox = aBBox;
	}//End RegionFilter

	@Override
	public boolean accept(CommonModel cm)
	{
		// Accepts every model that intersects the box given at construction.
		return cm.intersectsWith(bBox);
	}//End accept
}//End RegionFilter
