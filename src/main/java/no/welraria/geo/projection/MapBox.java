package no.welraria.geo.projection;

import java.awt.geom.Rectangle2D;

/**
 * A rectangular box in map (or geo) coordinates.
 * The box made by <code>MapBox()</code> is empty (negative width and height):
 * adding to it replaces it by the operand, and an empty operand adds nothing.
 */
public class MapBox extends Rectangle2D.Double {

	/**
	 * Construct an empty box. The fields are set directly, not through setRect,
	 * which subclasses override.
	 */
	public MapBox() {
		// x and y stay 0.
		width = -1;
		height = -1;
	}

	public MapBox(double x, double y, double w, double h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * A box is empty when its width or height is negative; a point box is not empty.
	 */
	@Override
	public boolean isEmpty() {
		return width < 0 || height < 0;
	}

	public void setRect(MapBox r) {
		setRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public void add(double px, double py) {
		if (isEmpty()) {
			// The first point gives a zero-size box, which is not empty.
			setRect(px, py, 0, 0);
		} else {
			super.add(px, py);
		}
	}

	public void add(MapBox r) {
		if (r.isEmpty()) {
			return;
		}
		if (isEmpty()) {
			// The box is copied rather than joined, because a union with the empty box would
			// stretch to its origin.
			setRect(r);
		} else {
			super.add(r);
		}
	}

	public boolean contains(MapBox r) {
		// Rectangle2D.contains is false when this box is empty or the other has zero width or
		// height, so a point box is never contained.
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean intersects(MapBox r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * The raw intersection of this box and another one. Boxes that do not
	 * overlap give a box of negative size, that is an empty box.
	 */
	public MapBox createIntersection(MapBox r) {
		MapBox dest = new MapBox();
		// Takes the larger minimum and the smaller maximum on each axis. The x ranges 0–2 and 3–5
		// give x = 3 and width -1.
		Rectangle2D.intersect(this, r, dest);
		return dest;
	}

	/**
	 * The given box moved (not resized) inside this box.
	 * @return the moved box, or null when it is larger than this box.
	 */
	public MapBox createFitted(MapBox r) {
		// A box exactly as large as this one still fits.
		if (isEmpty() || r.isEmpty() || r.getWidth() > getWidth() || r.getHeight() > getHeight()) {
			return null;
		}
		// Clamps the minimum into [minX, maxX - width]. With this box 0–10 and r starting at 8
		// with width 4, the result is 6.
		double nx = Math.max(getMinX(), Math.min(r.getMinX(), getMaxX() - r.getWidth()));
		double ny = Math.max(getMinY(), Math.min(r.getMinY(), getMaxY() - r.getHeight()));
		return new MapBox(nx, ny, r.getWidth(), r.getHeight());
	}

	/**
	 * The corners as x, y pairs: lower left, lower right, upper right, upper left.
	 * @param closed when true the first corner is repeated at the end.
	 */
	public double[] getCornerPoints(boolean closed) {
		double[] c = new double[closed ? 10 : 8];
		c[0] = getMinX(); c[1] = getMinY();
		c[2] = getMaxX(); c[3] = getMinY();
		c[4] = getMaxX(); c[5] = getMaxY();
		c[6] = getMinX(); c[7] = getMaxY();
		if (closed) {
			c[8] = c[0]; c[9] = c[1];
		}
		return c;
	}
}
