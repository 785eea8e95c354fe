package no.welraria.giscore;

import no.welraria.geo.projection.Projection;

/**
 * Object that can be displayed as a text string at a map position.
 */

public interface GisText{

	public String getDisplayString();
  	/**
  	 * Fills coord in map coordinates, projecting with aProj where needed.
  	 */
  	public void getMapCoordText(double coord[], Projection aProj);
}
