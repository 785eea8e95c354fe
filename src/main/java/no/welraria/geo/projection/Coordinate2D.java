package no.welraria.geo.projection;

import java.io.Serializable;

/**
 * A two dimensional coordinate.
 */
public class Coordinate2D implements Serializable {
	
	/**
	 * Fields are public and can be changed directly, so any instance may be altered after it is
	 * shared.
	 */
	public double x,y;

	/** Nautical mile length at the equator */
	public static final double NM_EQUATOR = 1842.78;

	/** Nautical mile length at the north pole */
	public static final double NM_POLE = 1861.67;

	/**
	 * Standard nautical mile length.
	 */
	public static final double NM_STANDARD = 1852.0;

	public Coordinate2D() {
		x = y = Double.NaN;
	}

	public Coordinate2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Coordinate2D(Number x, Number y) {
		setLocation(x, y);
	}

	/**
	 * Constructs a new point with the same value as the specified one.
	 * 
	 * @param coord
	 *            The point to copy.
	 */
	public Coordinate2D(final Coordinate2D coord) {
		this.x = coord.x;
		this.y = coord.y;
	}

	/**
	 * Sets this coordinate with values copied from other.
	 * 
	 * @param other
	 *           a Coordinate2D from which to copy attribute values into this.
	 */
	public void setLocation(final Coordinate2D other) {
		this.x = other.x;
		this.y = other.y;
	}

	/**
	 * Conveniency method for setting both <var>x</var> and <var>y</var> field
	 * of this point to the first coordinate of the specified {@link Longitude}
	 * and {@link Latitude} objects.
	 * 
	 * @param x
	 *            The <var>x</var> value to assign to this point. If this
	 *            object is a {@link Longitude}, then its value is assigned to
	 *            <var>x</var>.
	 * @param y
	 *            The <var>y</var> value to assign to this point. If this
	 *            object is a {@link Latitude}, then its value is assigned to
	 *            <var>y</var>.
	 * @throws IllegalArgumentException
	 *             if an argument is not the expected 1D coordinate.
	 */
	public void setLocation(final Number x, final Number y)
			throws IllegalArgumentException {
		// Works out the axis order from the argument types. Swapped Latitude and Longitude are put
		// back in order; two of the same kind, or plain Numbers, throw.
		if ((x instanceof Longitude || y instanceof Latitude)
				&& !(x instanceof Latitude || y instanceof Longitude)) {
			this.x = x.doubleValue();
			this.y = y.doubleValue();
		} else if ((x instanceof Latitude || y instanceof Longitude)
				&& !(x instanceof Longitude || y instanceof Latitude)) {
			this.x = y.doubleValue();
			this.y = x.doubleValue();
		} else {
			throw new IllegalArgumentException("NonOrthogonalError");
		}
	}

	/**
	 * Sets the location of this coordinate to the specified
	 * <code>(<var>x</var>,<var>y</var>)</code> coordinate.
	 * 
	 * @param x
	 *            The new value for the x coordinate.
	 * @param y
	 *            The new value for the y coordinate.
	 */
	public void setLocation(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Tests if this coordinate has a <code>NaN</code> value.
	 * 
	 * @return <code>true</code> if the values of this coordinate are
	 *         <code>NaN</code>.
	 */
	public boolean isNaN() {
		// True only when both values are NaN; a point with just one NaN value returns false.
		return Double.isNaN(x) && Double.isNaN(y);
	}

	/**
	 * Returns the name of the coordinate system to which this point belongs.
	 */
	public String getCoordinateSystemName() {
		return "Coordinate2D";
	}

	/**
	 * lat is in radians. Interpolates linearly from the equator length at 0 to the pole length at
	 * pi/2, e.g. about 1852.2 m at pi/4.
	 */
	public static double nmToMeters(final double lat) {
		final double rad = Math.abs(lat);
		if (rad <= 0.5 * Math.PI) {
			return NM_EQUATOR + (NM_POLE - NM_EQUATOR) / (0.5 * Math.PI) * rad;
		}
		// NaN fails the range test above and ends up here, giving the standard mile.
		if (Double.isNaN(lat)) {
			return NM_STANDARD;
		}
		throw new IllegalArgumentException("LatitudeOutOfRange" + new Angle(lat));
	}

	/**
	 * Returns an approximation of the nautical mile length at the latitude of
	 * this coordinate. The default implementation perform a linear interpolation
	 * between 1842.78 meters at the equator and 1861.67 meters at the pole.
	 * Subclasses may provide a more accurate value using more precise
	 * formulas. This implementation assumes that the y value is a
	 * latitude in radians.
	 */
	public double nmToMeters() {
		return nmToMeters(y);
	}

	/**
	 * Tests whether the specified object is equal to this {@link Coordinate2D}.
	 */
	public boolean equals(final Object obj) {
		if (obj == this) {
			// Slight optimization
			return true;
		}
		if (obj != null && getClass().equals(obj.getClass())) {
			final Coordinate2D that = (Coordinate2D) obj;
			return Double.doubleToLongBits(this.x) == Double
					.doubleToLongBits(that.x)
					&& Double.doubleToLongBits(this.y) == Double
							.doubleToLongBits(that.y);
		}
		return false;
	}

	/**
	 * Returns a hash code value for this point.
	 */
	public int hashCode() {
		// XORs x and y first, so swapping x and y gives the same hash.
		final long code = Double.doubleToLongBits(x)
				^ Double.doubleToLongBits(y);
		return ((int) code) ^ ((int) (code >>> 32));
	}

	/**
	 * Return a String containing x AND y.
	 */
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(new Double(x).toString());
		buffer.append(' ');
		buffer.append(new Double(y).toString());
		return buffer.toString();
	}

}
