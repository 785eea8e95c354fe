package no.welraria.geo.projection;

import java.awt.geom.Rectangle2D;

/**
 * <DL><DT><b>Summary:</b>
 * <DD>
 * This class represents a Geographically bound rectangular region.
 *
 * </DL>
 */
public class GeoBox extends MapBox {

    /**
     * Bounds are in degrees. LON_RANGE is the full 360° circle used for wrapping.
     */
    public static final transient double NORTH_POLE = 90.;
    public static final transient double SOUTH_POLE = -90.;
    public static final transient double DATELINE = 180.;
    public static final transient double LON_RANGE = DATELINE * 2;

    /**
     * Construct an empty bounding box.
     */
    public GeoBox()
    {
    }

    /**
     * Construct a bounding box representing a geographic region.
     * Latitudes will be clamped to the interval [-90,90] degrees.
     * Any longitudes with magnitude greater than 180 will be wrapped
     * around +-180, i.e. crossing the date line.
     * @param x the western longitude of the box
     * @param y the southern latitude of the box
     * @param w the width in longitude degrees
     * @param h the height in latitude degrees
     */
    public GeoBox(final double x, final double y, final double w, final double h)
    {
        setRect(x, y, w, h);
    }

    /**
     * Construct a bounding box representing a geographic region
     * from a bounding box in cartesian space.
     * Latitudes will be clamped to the interval [-90,90] degrees.
     * Any longitudes with magnitude greater than 180 will be wrapped
     * around +-180, i.e. for crossing the date line.
     * @param aRect2D the Rectangle2D defined in Cartesian space
     */

    public GeoBox(final Rectangle2D aRect2D)
    {
        setRect(aRect2D);
    }

    /**
     * A copy a map box with latitude and longitude normalized.
     * @param m the source map box
     */
    public GeoBox(final MapBox m)
    {
        setRect(m);
    }

    /**
     * Sets the box and normalizes it.
     */
    @Override
    public void setRect(final double ax, final double ay,
            final double aw, final double ah)
    {
        // All setters funnel through here so every box is stored normalized: non-negative sizes, x
        // wrapped to [-180,180), and latitudes clamped.
        x = ax;
        y = ay;
        width = aw;
        height = ah;
        normalize();
    }

    /**
     * Sets the box from a rectangle and normalizes it.
     */
    public void setRect(final Rectangle2D r)
    {
        setRect(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public void setRect(final MapBox r)
    {
        setRect(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public void setFrame(final double x, final double y, final double w, final double h)
    {
        setRect(x, y, w, h);
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public void setFrameFromDiagonal(final double x1, final double y1, final double x2, final double y2)
    {
        // Corners in either order work, because a negative width or height is flipped during
        // normalization.
        setRect(x1, y1, x2 - x1, y2 - y1);
    }

    public boolean wrapsDateline()
    {
        // A normalized box keeps x below 180 and lets x + width exceed 180 when it crosses the
        // date line. For example, x = 170 and width 70 give a maximum of 240.
        return getMaxX() >= DATELINE;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean contains(double ax, double ay)
    {
        // A query west of x is shifted by 360 so that points past the date line fall in the box's
        // extended x range.
        ax = wrapLongitude(ax);
        if (ax < x) ax += LON_RANGE;
        return super.contains(ax, ay);
    }

    /**
     * Add a coordinate position to this GeoBox.
     * The resulting GeoBox is normalized.
     * @param ax the longitude
     * @param ay the latitude
     */
    @Override
    public void add(final double ax, final double ay)
    {
        add(new GeoBox(ax, ay, 0, 0));
    }
    /**
     * Add a rectangle to this GeoBox.
     * @param m the box to add
     */

    @Override
    public void add(final MapBox m)
    {
        // An empty operand adds nothing. An empty box takes the other box as is. Otherwise the
        // union would wrongly include the empty box's origin.
        if (m.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            setRect(m);
            return;
        }
        normalize();
        GeoBox r = new GeoBox(m.x, m.y, m.width, m.height);
        // Before the union, this box is shifted by ±360 toward the other box, so the union spans
        // the short way round. The following setRect/add re-normalizes the result.
        x = getXclosestTo(r);
        super.add(r);
    }

    /**
     * Determines whether or not this GeoBox entirely contains the
     * specified rectangular area.
     * @param     ax the longitude
     * @param     ay the latitude
     * @param     w the width in longitude degrees
     * @param     h the height in latitude degrees
     * @return   <code>true</code> if the GeoBox entirely contains the
     *                       specified area;
     *           <code>false</code> otherwise.
     */
    @Override
    public boolean contains(final double ax, final double ay,
            final double w, final double h)
    {
        if (isEmpty()) return false;
        GeoBox bb = new GeoBox(ax, ay, w, h);
        // Shifted only when the query lies entirely west of x. This mirrors the point form of
        // contains.
        if (bb.getMaxX() < x) bb.x += LON_RANGE;
        return super.contains(bb.x, bb.y, bb.width, bb.height);
    }

    private double getXclosestTo(final GeoBox other) {
        // A center difference over 180° means the boxes are closer across the date line. For
        // example, centers at 175 and −175 give d = 350, so x is moved by −360.
        final double d = getCenterX() - other.getCenterX();
        if (d < -DATELINE) {
            return x + LON_RANGE;
        } else if (d > DATELINE) {
            return x - LON_RANGE;
        }
        return x;
    }

    /**
     * Create the intersection of this bounding box with
     * another box, taking the dateline into account.
     * @param r the other box
     * @return an intersection of this box with another
     */
    @Override
    public MapBox createIntersection(final MapBox r)
    {
        GeoBox gb = new GeoBox(r);
        // The argument box is moved next to this box before the plain rectangle intersection, then
        // the result is wrapped again; a raw intersection of negative size gives an empty box.
        gb.x = gb.getXclosestTo(this);
        MapBox i = super.createIntersection(gb);
        return i.isEmpty() ? new GeoBox() : new GeoBox(i);
    }

    /**
     * Does this box and another box overlap?
     * @param mBox is a MapBox
     * @return whether or not the two boxes intersect
     */
    @Override
    public boolean intersects(final MapBox mBox) {
        MapBox mb = createIntersection(mBox);
        return !mb.isEmpty();
    }

    private void normXRange() {
        if (width < 0.0) {
            // A negative width is turned into the same span with a positive width: x = 10 and
            // width −5 become x = 5 and width 5.
            x += width;
            width = -width;
        }
        // Spans of a full turn or more collapse to the whole globe, starting at the date line.
        if (width >= LON_RANGE) {
            x = -DATELINE;
            width = LON_RANGE;
        } else {
            x = wrapLongitude(x);
        }
    }

    private void normYRange() {
        if (height < 0.0) {
            y += height;
            height = -height;
        }
        // The top is clamped before y, so the height shrinks to fit. For example, y = 80 and
        // height 20 give height 10.
        height = normalizeLatitude(y + height) - normalizeLatitude(y);
        y = normalizeLatitude(y);
    }

    private void normalize() {
        normXRange();
        normYRange();
    }

    /**
     * Normalize a geographical latitude.
     * Latitudes beyond the polar boundaries are clamped to +- 90 degrees.
     * @param lat the unnormalized latitude
     * @return the magnitude clamped latitude
     */
    public static final double normalizeLatitude(final double lat) {
        if (lat > NORTH_POLE) return NORTH_POLE;
        if (lat < SOUTH_POLE) return SOUTH_POLE;
        return lat;
    }

    /**
     * Wrap longitude around the dateline.
     * The longitude is normalized to an amount less than 180 degrees.
     * @param lon the unnormalized longitude
     * @return the wrapped longitude
     */
    public static final double wrapLongitude(double lon) {
        // Java's % keeps the sign of the dividend, hence the sign test on the next line.
        lon = (lon + DATELINE) % LON_RANGE;
        // For a negative remainder, adding 180 equals (r + 360) − 180. Results lie in [-180,180),
        // for example 190 → −170 and −190 → 170. NaN and infinities give NaN.
        return (lon < 0.0) ? (lon + DATELINE) : (lon - DATELINE);
    }

    /**
     * Determine if a latitude is too large to be geographical.
     * @param lat the possibly unnormalized latitude
     * @return whether the latitude magnitude is greater than 90 degrees
     */
    public static final boolean isInvalidLatitude(final double lat) {
        return lat > 90.0 || lat < -90.0;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (obj instanceof GeoBox) {
            final GeoBox bb = (GeoBox) obj;
            // Plain == is used, so two boxes that differ only by ±0 are equal, while NaN never
            // equals itself. hashCode is not overridden here.
            return this.getX() == bb.getX()
                    && this.getY() == bb.getY()
                    && this.getWidth() == bb.getWidth()
                    && this.getHeight() == bb.getHeight();
        }
        return false;
    }

    /**
     * Determine if the longitude is outside the geographical range.
     * @param lon the longitude
     * @return whether the longitude is less than -180 degrees
     * or not less than 180 degrees
     */
    public static final boolean isInvalidLongitude(final double lon) {
        return lon < -DATELINE || lon >= DATELINE;
    }

	/**
	 * Entry point for Unit testing.
	 *
	 * @param args not used
	 */
	public static void main(String[] args) {
		// A negative height is flipped and a maximum x beyond 180 crosses the date line. This
		// gives x = 170, width 70, y = −50 and height 50.
		final Rectangle2D rect = new Rectangle2D.Double(170, 0, 70, -50);
		GeoBox g1 = new GeoBox(0, 0, 10, 20);
		GeoBox g2 = new GeoBox(rect);
		GeoBox g3 = new GeoBox(2, 2, 5, 5);

		GeoBox g4 = new GeoBox();

		GeoBox bb0 = new GeoBox();
		bb0.add(3, 4);
		// Assertions run only when the JVM is started with -ea.
		assert bb0.equals(new GeoBox(3, 4, 0, 0));

		new GeoBox(new Rectangle2D.Double(170, 30, 0, 0));
		// Longitude 365 wraps to 5.
		new GeoBox(new Rectangle2D.Double(365, -90, 0, 0));


		new GeoBox(new Rectangle2D.Double(-70, -30, -1, -1));

		g4.setRect(g3);
		boolean b1, b2, b3, b4, b5, b6;
		b1 = g3.contains(g1);
		b2 = g1.contains(g3);
		b3 = g1.contains(1, 1);
		b4 = g2.contains(1, 1);
		b5 = g1.contains(1, 1, 1, 1);
		b6 = g2.contains(1, 1, 1, 1);
		assert !b1 && b2 && b3 && !b4 && b5 && !b6;

		g1.add(2, 3);
		g1.add(new MapBox(1, 2, 3, 4));
		g1.add(g2);

		System.out.println("done");
	}


}
