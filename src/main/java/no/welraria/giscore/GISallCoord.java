package no.welraria.giscore;

/**
 * Gives per-point coordinate data for a whole geometry; all returned arrays are expected to be
 * parallel, one entry per point.
 */
public interface GISallCoord
{
	/**
	Get x coordinates of all points in the polygon
	
	@returns array of x coords, maybe project specific (ie offset)
	*/
	public double[] getX();
	/**
	Get y coordinates of all points in the polygon
	
	@returns array of y coords, maybe project specific (ie offset)
	*/
	public double[] getY();
	/**
	Return altitude for all points
	
	@returns double [] altitude
	*/
	public double[] getAltitude();
	/**
	Get Scalecodes for all points.
	
	@returns array of ScaleCodeS.
	*/
	public int[] getScaleCode();
	
	/**
	Return if all points are selected or not
	
	@returns boolean array describing which of the GISpoint`s are selected and not. 
	*/
	public boolean[] getSelected();
	
}
