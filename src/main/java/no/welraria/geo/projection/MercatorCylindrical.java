package no.welraria.geo.projection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The Mercator projection.
 */
public class MercatorCylindrical extends EllipsoidalMapProjection {
    /**
     * Constant used for the scale factor.
     */
    private transient double k0;

    /**
     * Parallel at which the scale is expected to be equal to 1.
     */

    private double lat_ts;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalizedName() {
        return "ProjectionName Mercator";
    }

    /**
     * Returns the latitude where the scale is equals to 1.
     *
     * @return The latitude of true scale.
     */
    public double getLatitudeTrueScale() {
        return lat_ts;
    }

    /**
     * Sets the latitude of true scale. Only its absolute value is kept.
     *
     * @param lat_ts Latitude of true scale, in radians. This is the parallel where the scale is
     *        expected to be 1.
     * @throws IllegalArgumentException if {@code lat_ts} is not a latitude.
     */
    public void setLatitudeTrueScale(final double lat_ts) throws IllegalArgumentException {
        ensureValidCoordinate(lat_ts, Double.NaN, false);
        // Only the magnitude is stored. Math.abs also turns -0.0 into 0.0, so equals never sees
        // the two zeros differ.
        this.lat_ts = Math.abs(lat_ts);
        reinitialize();
    }

    @Override
    public void setPreferredBounds(final Rectangle2D bounds) throws IllegalArgumentException {
        // The centre of bounds becomes the central longitude and the true-scale latitude; the
        // width and height are not used.
        setCentralLongitude(bounds.getCenterX());
        setLatitudeTrueScale(bounds.getCenterY());
    }

    @Override
    protected void initialize() throws MapProjectionException {
        super.initialize();
        if (isEllipsoidalModel()) {
            k0 = msfn(Math.sin(lat_ts), Math.cos(lat_ts));
        } else {
            // In the spherical case, lat_ts 60° gives cos = 0.5, so k0 = 0.5 * a.
            k0 = Math.cos(lat_ts);
        }
        k0 *= a;
    }

    @Override
    protected void doProject(final Point2D.Double point) throws MapProjectionException {
        // Points within 1e-6 rad of either pole are rejected, because the log of the tangent
        // diverges there.
        if (Math.abs(Math.abs(point.y) - Math.PI / 2) < 1e-06) {
            throw new PoleProjectionException(point.y);
        }
        // The longitude offset from lam0 is not wrapped here.
        point.x = (point.x - lam0) * k0;
        if (isEllipsoidalModel()) {
            point.y = -Math.log(tsfn(point.y, Math.sin(point.y)));
        } else {
            point.y = Math.log(Math.tan(0.25 * Math.PI + 0.5 * point.y));
        }
        point.y *= k0;
    }

    @Override
    protected void doInverseProject(final Coordinate2D coord) throws MapProjectionException {
        coord.x = coord.x / k0 + lam0;
        coord.y = Math.exp(-coord.y / k0);
        if (isEllipsoidalModel()) {
            coord.y = cphi2(coord.y);
        } else {
            // For y = 0, exp(0) = 1 and PI/2 - 2*atan(1) = 0, so the latitude comes out as 0.
            coord.y = Math.PI / 2 - 2 * Math.atan(coord.y);
        }
    }

    /** Returns a hash value for this map projection. */
    @Override
    public int hashCode() {
        final long code = Double.doubleToLongBits(lat_ts);
        // The 64 bits are folded into an int the same way Double.hashCode does, then mixed with
        // the superclass hash.
        return ((int)code ^ (int)(code >>> 32)) ^ super.hashCode();
    }

    /** Compares the specified object with this map projection for equality. */
    @Override
    public boolean equals(final Object o) {
        if (super.equals(o)) {
            final MercatorCylindrical c = (MercatorCylindrical) o;
            return Double.doubleToLongBits(c.lat_ts) == Double.doubleToLongBits(lat_ts);
        } else {
            return false;
        }
    }

    /** Returns a string representation of this map projection. */
    @Override
    void toString(final StringBuffer buffer) {
        super.toString(buffer);
        buffer.append(new Latitude(lat_ts));
    }

    private static void main(final String[] args) throws MapProjectionException {
    }
}
