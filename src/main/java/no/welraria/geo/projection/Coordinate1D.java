package no.welraria.geo.projection;

/**
 * A Latitude or Longitude angle.
 */
public abstract class Coordinate1D extends Angle {

	/**
	 * Constructs a geographic coordinate from the specified value.
	 */
	protected Coordinate1D(final double theta) {
		// The value is in radians, as Angle expects.
		super(theta);
	}

	/**
	 * Returns the hemisphere of this coordinate.
	 */
	public abstract char getHemisphere();
	
}
