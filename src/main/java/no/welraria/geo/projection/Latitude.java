package no.welraria.geo.projection;

/**
 * A latitude in radians.
 */
public class Latitude extends Coordinate1D {

	public Latitude(final double theta) {
		super(theta);
	}

	/**
	 * @return 'N' for north (and the equator), 'S' for south.
	 */
	public char getHemisphere() {
		// -0.0 is not below 0, so negative zero gives 'N'.
		return theta < 0 ? 'S' : 'N';
	}
}
