package no.welraria.giscore;

/**
This is a combination of the Java AWT library`s Point2D and GISPoint object describing the fields needed by a GIS point.
@see Point2D
@see GISPoint
*/
public interface GIScoord
{
	/**
	Get x coordinate of the point
	@returns double x
	*/
	public double getX();
	/**
	Get y coordinate of the point
	@returns double y
	*/
	public double getY();
	/**
	Return altitude for this point.
	@returns altitude
	*/
	public double getAltitude();
	/**
	Get ScaleCode. Based on ScaleCode we know at which map scale the point is actually visible.
	@returns scalecode for this point.
	*/
	public int getScaleCode();
	/**
	Set ScaleCode. Need to keep updated
	@param scaleCode new scale-code for point
	*/
	public void setScaleCode(int scaleCode);
	
	/**
	Return if point is selected or not
	@returns if this point is selected or not
	*/
	public boolean getSelected();
	/**
	Set if this point is selected or not
	@param selected if to select point enter true
	*/
	public void setSelected(boolean selected);
}
