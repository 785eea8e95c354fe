package no.welraria.giscore;

/**
 * Finds the map sheets of one kind of map (a sheet series or a map server) for a centre,
 * scale and window size.
 */
public interface SearchMapSheet
{
	/**
	 * @return MapSheet a sheet that matches the parameters, or null
	 */
	public MapSheet getMapSheets(int width, int height, int dpi, double centLongitude,
								 double centLatitude, double invScale,
								 String[] mapAttributes, boolean getLargest);

	/**
	 * @return MapSheet the sheet nearest the parameters, or null
	 */
	public MapSheet getNearestMapSheet(int width, int height, int dpi, double centLongitude,
									   double centLatitude, double invScale,
									   String[] mapAttributes, boolean getLargest);

	/**
	 * @return double[] {longitude, latitude} of a centre that keeps the sheet inside the valid
	 * area, or null
	 */
	public double[] getFittedCenter(int width, int height, int dpi, double centLongitude,
									double centLatitude, double invScale,
									String[] mapAttributes, boolean getLargest);

	/**
	 * @return MapSheet the sheet with this id, or null
	 */
	public MapSheet getMapSheetFromId(String id);

	/**
	 * @return String the description of the kind of map searched
	 */
	public String getTypeDescr();
}
