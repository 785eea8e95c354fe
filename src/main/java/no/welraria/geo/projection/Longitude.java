package no.welraria.geo.projection;

/**
 * A longitude in radians.
 */
public class Longitude extends Coordinate1D {

	public Longitude(final double theta) {
		super(theta);
	}

	/**
	 * @return 'E' for east (and the prime meridian), 'W' for west.
	 */
	public char getHemisphere() {
		// -0.0 is not below 0, so negative zero gives 'E'.
		return theta < 0 ? 'W' : 'E';
	}
}
