package no.welraria.geo.projection;

/**
 * Compares and checks equality by the raw radian value, with no normalising of the angle.
 */
public class Angle extends Number implements Comparable {

	/**
	 * The angle in radians.
	 */
	protected final double theta;

	/**
	 * Constructs an angle of the specified value. The value is assumed to be
	 * radians.
	 */
	public Angle(final double theta) {
		this.theta = theta;
	}

	/**
	 * Returns the angle value in degrees.
	 */
	public double degrees() {
		return Math.toDegrees(theta);
	}

	/**
	 * Returns the angle value in radians.
	 */
	public double radians() {
		return theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>double</code>.
	 */
	public double doubleValue() {
		return theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>float</code>.
	 */
	public float floatValue() {
		return (float) theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>long</code>.
	 */
	public long longValue() {
		// Truncates toward zero, so 3.9 radians gives 3.
		return (long) theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>integer</code>.
	 */
	public int intValue() {
		return (int) theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>short</code>.
	 */
	public short shortValue() {
		return (short) theta;
	}

	/**
	 * Returns the angle value in radians as a primitive <code>byte</code>.
	 */
	public byte byteValue() {
		return (byte) theta;
	}

	/**
	 * Returns a string representation of this angle, in radians.
	 */
	public String toString() {
		return new Double(theta).toString();
	}

	/**
	 * Returns a hash value for this angle.
	 */
	public int hashCode() {

		final long code = Double.doubleToLongBits(theta);
		// Folds the 64-bit pattern to an int the same way Double.hashCode does.
		return ((int) code) ^ ((int) (code >>> 32));
		
	}

	/**
	 * Compares the specified objects for equality.
	 */
    public boolean equals(final Object obj) {
		
    	if (obj == this) {
	        return true;
        }	
	    if (obj != null && getClass().equals(obj.getClass())) {
	        final Angle cast = (Angle)obj;
	        // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
	        return Double.doubleToLongBits(theta) ==
            Double.doubleToLongBits(cast.theta);
	    }
	    return false;

	}

	/**
	 * Compares this angle with the specified one.
	 */
    public int compareTo(final Object obj) {
        // Throws ClassCastException for anything that is not an Angle.
        final double phi = ((Angle) obj).theta;
		if (theta > phi) {
			return +1;
		}
		if (theta < phi) {
			return -1;
		}
		return 0;
	}
	
}
