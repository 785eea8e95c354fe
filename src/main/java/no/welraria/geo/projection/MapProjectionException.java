package no.welraria.geo.projection;

/**
 * Thrown when a map projection cannot be set up or a coordinate cannot be projected.
 */
public class MapProjectionException extends Exception {

	/**
	 * Checked, and it carries only a message, with no cause.
	 */
	public MapProjectionException(String message) {
		super(message);
	}
}
