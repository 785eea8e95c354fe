package no.welraria.giscore;

/**
 * Transform model for circles that can be rebound to another circle without building a new model.
 */
public interface CircleEditModel extends TransformModel
{ 
	/**
	 * Allowes for an increase performance when changing elements. Will set the 
	 * given circle to the new model and set the new values.  
	 * 
	 * @param aCircle the new circle to be modelled
	 * @param aCentLong the longitude for the central point
	 * @param aCentLat the latitude for the central point
	 * @param aRadius the radius of the circle (in map coordinates)
	 */
	public void setCircleData(GisCircle aCircle, double aCentLong, double aCentLat, double aRadius);
}
