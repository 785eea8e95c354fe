package no.welraria.giscore;

/**
 * This interface is used by GisControllers that may move the
 * layers between different layer position.
 *
 */

public interface LayerMove {

	/**
	 * Directions for moving a layer; values are distinct codes only.
	 */
	public final static int UP = 1;
	public final static int DOWN = 2;
	public final static int TOP = 3;
	public final static int BOTTOM = 4;

}
