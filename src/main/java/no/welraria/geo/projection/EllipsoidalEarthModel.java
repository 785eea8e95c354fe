package no.welraria.geo.projection;

/**
 * <DL><DT><B>Summary: </B>
 * <DD>An earth model based on fixed geodetic ellipsoidal model.
 * </DL>
 * @see EarthModel
 */
public class EllipsoidalEarthModel extends EarthModel {

    /**
     * Name of the earth model.
     */
    public final String name;

    /**
     * Length of the major axis.
     */
    public final double a;

    /**
     * Length of the minor axis.
     */
    public final double b;

    /**
     * Construct a named earth model with fixed major and minor axis lengths.
     * If the axes are the same length, the earth model
     * represents a sphere; if not, the model represents an ellipsoid
     * with flattening. The larger of the two lengths becomes the major axis.
     * @param name String representation of the name of this earth model
     * @param a major axis length
     * @param b minor axis length
     * @throws IllegalArgumentException if a length is not a positive finite number
     **/
    public EllipsoidalEarthModel (String name,
            final double a, final double b)
            throws IllegalArgumentException {
        // NaN fails every comparison, so it is rejected explicitly before the sign test. A zero or
        // negative axis is refused.
        if (Double.isNaN(a) || Double.isInfinite(a) || a <= 0) {
            throw new IllegalArgumentException(Double.toString(a));
        }
        if (Double.isNaN(b) || Double.isInfinite(b) || b <= 0) {
            throw new IllegalArgumentException(Double.toString(b));
        }
        // A null name throws a NullPointerException here, after the lengths have been checked.
        // Surrounding whitespace is stripped, which affects equals.
        this.name = name.trim();
        // Arguments may come in either order. Storing the larger as a keeps a >= b always true,
        // for example (6356583.8, 6378206.4) gives a = 6378206.4.
        if (a >= b) {
            this.a = a;
            this.b = b;
        } else {
            this.b = a;
            this.a = b;
        }
    }

    /**
     * Create a spherical earth model with fixed radius.
     * @param name String representation of the name of this earth model
     * @param r spherical radius
     * @throws IllegalArgumentException if the radius is not a positive finite number
     **/
    public EllipsoidalEarthModel (String name, final double r)
            throws IllegalArgumentException {
        if (Double.isNaN(r) || Double.isInfinite(r) || r <= 0) {
            throw new IllegalArgumentException(Double.toString(r));
        }
        this.name = name.trim();
        // With equal axes, flattening and eccentricity are zero, so projections treat the model as
        // a sphere.
        this.a = this.b = r;
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public String getName() {
        return name;
    }

    /**
     * Makes a linear approximation of distance between two points
     * Pi =(xi, yi), where x is longitude and y is latitude in radians.
     *
     * <DL>
     * <DT> <B>Parameters</B>
     * <DD> <em>P1</em>	Coordinates of the first point
     * <DD> <em>P2</em>	Coordinates of the second point
     * </DL>
     * @return The distance from point P1 to point P2
     */
    @Override
    public double distance(Coordinate2D P1, Coordinate2D P2) {
        // The mean latitude of the two points sets the scale. This is a flat-earth estimate, so
        // error grows with separation and near the poles.
        double ym = 0.5 * (P1.y + P2.y);
        // length of one radian at the mean latitude (minutes per radian)
        double mn = Coordinate2D.nmToMeters(ym) * 3437.7467707849396;
        // The longitude difference is shortened by cos(mean latitude) because meridians converge.
        // Longitude differences are not wrapped, so points on either side of ±π give a large
        // distance.
        return Math.hypot((P1.x - P2.x) * mn * Math.cos(ym),
                (P1.y - P2.y) * mn);
    }

    /**
     * Makes a linear approximation of the squared distance between two points
     * Pi =(xi, yi), where x is longitude and y is latitude in radians.
     * <DL>
     * <DT> <B>Parameters</B>
     * <DD> <em>P1</em> The first point
     * <DD> <em>P2</em> The second point
     * <DT> <B>Returns</B>
     * <DD> The square of the distance separating P1 from P2
     * </DL>
     */
    @Override
    public double distanceSq(Coordinate2D P1, Coordinate2D P2) {
        double ym = 0.5 * (P1.y + P2.y);
        // 3437.7467707849396 is the number of arc minutes in one radian (180·60/π). It turns the
        // per-minute length from nmToMeters into a length per radian.
        double mn = Coordinate2D.nmToMeters(ym) * 3437.7467707849396;
        double dx = (P1.x - P2.x) * mn * Math.cos(ym);
        double dy = (P1.y - P2.y) * mn;
        // Uses the same approximation as distance, so distance equals the square root of this
        // value.
        return dx * dx + dy * dy;
    }

    /**
     * Apply the model's axis lengths to an ellipsoidal map projection.
     * @throws IllegalArgumentException if the projection
     *      does not support the indicated model
     **/
    @Override
    protected void applyTo(EllipsoidalMapProjection projection)
            throws IllegalArgumentException {
        // The parameter type already guarantees this check for any non-null projection, so the
        // else branch runs only for null. In that case super.applyTo calls a method on null.
        if (projection instanceof EllipsoidalMapProjection) {
            final EllipsoidalMapProjection proj = projection;
            // The major axis is set first. setMajorAxisLength may copy the value into b, and
            // setMinorAxisLength then restores the real minor length. Each call also triggers
            // reinitialize.
            proj.setMajorAxisLength(a);
            proj.setMinorAxisLength(b);
        } else {
            super.applyTo(projection);
        }
    }

    /**
     * Determine if another object is substantively equal to this one.
     **/
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The classes must match exactly, so a subclass instance never equals a base instance.
        // This keeps equals symmetric.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final EllipsoidalEarthModel cast = (EllipsoidalEarthModel) obj;
        // Comparing doubleToLongBits makes NaN equal to itself and treats 0.0 and -0.0 as
        // different, which stays consistent with hashCode.
        return Double.doubleToLongBits(this.a) == Double.doubleToLongBits(cast.a)
                && Double.doubleToLongBits(this.b) == Double.doubleToLongBits(cast.b)
                && this.name.equals(cast.name);
    }

    /**
     * The name is left out of the hash. Models with equal axes but different names collide but
     * still differ under equals, so the equals/hashCode contract holds.
     */
    @Override
    public int hashCode() {
        final long code = Double.doubleToLongBits(a) ^ Double.doubleToLongBits(b);
        return ((int) code) ^ ((int) (code >>> 32));
    }

}
