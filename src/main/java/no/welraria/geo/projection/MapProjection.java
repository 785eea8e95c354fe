package no.welraria.geo.projection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class of the map projections that work in place on radians (longitude x,
 * latitude y) and metres.
 */
public abstract class MapProjection {

	/**
	 * @return the name of the projection.
	 */
	public abstract String getLocalizedName();

	/**
	 * Call after resetting parameters.
	 */
	protected void initialize() throws MapProjectionException {
	}

	/**
	 * Runs initialize after a parameter change; a failure is thrown unchecked.
	 */
	protected void reinitialize() {
		try {
			initialize();
		} catch (MapProjectionException e) {
			// Only the message is carried over, not the exception as cause.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Checks a latitude and a longitude in radians; a NaN value is not checked.
	 * @param allowPoles whether a latitude of exactly +-pi/2 is accepted
	 * @throws IllegalArgumentException if a value is out of range
	 */
	protected void ensureValidCoordinate(double latRad, double lonRad, boolean allowPoles)
			throws IllegalArgumentException {
		// A NaN value passes without error.
		if (!Double.isNaN(latRad)) {
			double max = Math.PI / 2;
			// Exactly ±pi/2 passes only when allowPoles is true. A latitude of 1.6 fails either
			// way.
			if (!(allowPoles ? Math.abs(latRad) <= max : Math.abs(latRad) < max)) {
				throw new IllegalArgumentException("IllegalLatitude " + new Latitude(latRad));
			}
		}
		if (!Double.isNaN(lonRad)) {
			// Both -pi and pi are accepted, but 3.2 is not.
			if (!(Math.abs(lonRad) <= Math.PI)) {
				throw new IllegalArgumentException("IllegalLongitude " + new Longitude(lonRad));
			}
		}
	}

	/**
	 * Sets the parameters of the projection from the area it will mostly show (radians).
	 * By default nothing is changed.
	 */
	public void setPreferredBounds(Rectangle2D bounds) throws IllegalArgumentException {
	}

	/**
	 * Projects a point in place: longitude x and latitude y in radians to metres.
	 */
	protected abstract void doProject(Point2D.Double point) throws MapProjectionException;

	/**
	 * Inverse projects a point in place: metres to longitude x and latitude y in radians.
	 */
	protected abstract void doInverseProject(Coordinate2D coord) throws MapProjectionException;

	/**
	 * Subclasses in this package can override this to append more. toString() builds on it.
	 */
	void toString(StringBuffer buffer) {
		buffer.append(getLocalizedName());
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer);
		return buffer.toString();
	}
}
