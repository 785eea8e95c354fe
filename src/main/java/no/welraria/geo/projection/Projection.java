package no.welraria.geo.projection;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * The base class for projection preformer.
 *  
 */
public abstract class Projection {
	// Default recursion level used when transforming boxes.
	protected static int MAX_DEF_LEVEL = 5;

	/**
	 * Forward transform method. Make the projection transformation from geo
	 * coordinates to map coordinates. Take a source point in geo-coordinates
	 * and make the projection transformation. The result will be put into the
	 * destination point. This method should be overridden in the derived
	 * classes.
	 * 
	 * @param in2D
	 *            The geo coordinates.
	 * @param out2D
	 *            The result coordinates.
	 */
	public abstract void fwd(double[] in2D, double[] out2D);

	/**
	 * Inverse transform method. Make the projection transformation from map
	 * coordinates to geo coordinates. Take a source point in map-coordinates
	 * and make the projection transformation. The result will be put into the
	 * destination point. This method should be overridden in the derived
	 * classes.
	 * 
	 * @param in2D
	 *            The map coordinates.
	 * @param out2D
	 *            The result geo coordinates.
	 */
	public abstract void inv(double[] in2D, double[] out2D);

	/**
	 * Projection id method.
	 * 
	 * @return The id of this projection.
	 */
	public abstract String getProjectionId();

	/**
	 * Projection parameter method.
	 * 
	 * @return The parameters of this projection.
	 */
	public abstract String getProjectionParameter();

	/**
	 * Projection accuracy method.
	 * 
	 * @return The accuracy used for this projection.
	 */
	public abstract double getAccuracy();

	/**
	 * Valid region method.
	 * 
	 * @return The valid geo-region map area will cover.
	 */
	public abstract GeoBox getValidRegion();

	/**
	 * Spatial Reference System method.
	 * 
	 * @return The SRS text of this projection.
	 */
	public abstract String getSRS();

	/**
	 * Set the max level that will be used when defining the map area. Values
	 * below 10 are raised to 10.
	 * 
	 * @param aMLevel
	 *            The value used to set the max level.
	 */
	public static void setMaxLevel(int aMLevel) {
		// The resulting level is never below 10, since the second max overrides the first.
		aMLevel = Math.max(aMLevel, 2);
		aMLevel = Math.max(aMLevel, 10);
		MAX_DEF_LEVEL = aMLevel;
	}

	/**
	 * Use this to make different adjustments to a MapBox that will be
	 * presented by a WMS. By default the given box is returned unchanged.
	 * 
	 * @param aMapBox
	 *            The map-box to adjust.
	 * @return The adjusted map-box.
	 */
	public MapBox makeWMSBox(MapBox aMapBox) {
		// Subclasses may override this to adjust the box for WMS output; the base class hands the
		// argument back unchanged.
		return aMapBox;
	}

	/**
	 * Test if two different objects is this projection. This is done by
	 * comparing the projections id.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// A non-Projection argument fails the cast and falls through to false; equality rests only
		// on getProjectionId.
		try {
			Projection proj = (Projection) obj;
			return proj.getProjectionId().equals(getProjectionId());
		} catch (ClassCastException ce) {
		}
		return false;
	}

	/**
	 * Hash code consistent with equals, based on the projections id.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getProjectionId().hashCode();
	}

	/**
	 * Test if this projection have to be recalculated when comparing it with
	 * another projection.
	 * 
	 * @param aProj
	 * @return Return true if projection data have to be recalculated, otherwise
	 *         false;
	 */
	public boolean needRecalc(Projection aProj) {
		// Checks run from cheapest to most specific: an equal id never needs recalculation.
		// Otherwise different parameters, a valid region that no longer covers aProj's, or a
		// higher accuracy demanded by aProj each force recalculation.
		if (this.equals(aProj)) { // Test id
			return false;
		}
		if (!aProj.getProjectionParameter().equals(getProjectionParameter())) { // Test
																				// parameters
			return true;
		}
		if (!getValidRegion().contains(aProj.getValidRegion())) { // New valid
																	// region
			return true;
		}
		if (aProj.getAccuracy() > getAccuracy()) { // Higher accuracy needed
			return true;
		}
		return false;
	}

	/**
	 * Forward transform method. Make the projection transformation from geo
	 * coordinates to map coordinates. Take a source point in geo-coordinates
	 * and make the projection transformation. The result will be put into the
	 * destination point.
	 * 
	 * @param geoCoord
	 *            is a Point2D with geo coordinates
	 * @param mapCoord
	 *            is a Point2D that will hold the result.
	 */
	final public void fwd(Point2D geoCoord, Point2D mapCoord) {
		final double[] in2D = new double[2];
		final double[] out2D = new double[2];
		in2D[0] = geoCoord.getX();
		in2D[1] = geoCoord.getY();
		fwd(in2D, out2D);
		mapCoord.setLocation(out2D[0], out2D[1]);
	}

	/**
	 * Forward transform method. Make the projection transformation from geo
	 * coordinates to map coordinates. Take a source point in geo-coordinates
	 * and make the projection transformation. The result will be put into a new
	 * Point2D.
	 * 
	 * @param geoCoord
	 *            is a Point2D with geo coordinates
	 */
	final public Point2D fwd(Point2D geoCoord) {
		final double[] in2D = new double[2];
		final double[] out2D = new double[2];
		in2D[0] = geoCoord.getX();
		in2D[1] = geoCoord.getY();
		fwd(in2D, out2D);
		return new Point2D.Double(out2D[0], out2D[1]);
	}

	/**
	 * Calculate and return the changed between two points in the new map
	 * geometry. It should be noted that partial derivationer could be used to
	 * make better accuracy.
	 * 
	 * @param centerGeo
	 *            The geo point in with the change will be calculated.
	 * @param deltaGeo
	 *            The change to add to the point in geo space.
	 * @param deltaMap
	 *            The change between two resulting points.
	 */
	final public void deltaFwd(double centerGeo[], double deltaGeo[],
			double deltaMap[]) {
		// Finite-difference estimate: both centerGeo and centerGeo + deltaGeo are projected and
		// the map difference is returned, so the accuracy depends on the size of deltaGeo.
		final double[] in2D = new double[2];
		final double[] opt1 = new double[2];
		final double[] opt2 = new double[2];
		in2D[0] = centerGeo[0] + deltaGeo[0];
		in2D[1] = centerGeo[1] + deltaGeo[1];
		fwd(centerGeo, opt1);
		fwd(in2D, opt2);
		deltaMap[0] = opt2[0] - opt1[0];
		deltaMap[1] = opt2[1] - opt1[1];
	}

	/**
	 * Inverse transform method. Make the projection transformation from map
	 * coordinates to geo coordinates. Take a source point in map-coordinates
	 * and make the projection transformation. The result will be put into the
	 * destination point.
	 * 
	 * @param mapCoord
	 *            is a Point2D with map coordinates
	 * @param geoCoord
	 *            is a Point2D that will hold the result.
	 */
	final public void inv(Point2D mapCoord, Point2D geoCoord) {
		final double[] in2D = new double[2];
		final double[] out2D = new double[2];
		in2D[0] = mapCoord.getX();
		in2D[1] = mapCoord.getY();
		inv(in2D, out2D);
		geoCoord.setLocation(out2D[0], out2D[1]);
	}

	/**
	 * Calculate and return the changed between two points in the new geo
	 * geometry. It should be noted that partial derivationer could be used to
	 * make better accuracy.
	 * 
	 * @param centerMap
	 *            The map point in with the change will be calculated.
	 * @param deltaMap
	 *            The change to add to the point in map space.
	 * @param deltaGeo
	 *            The change between two resulting points.
	 */
	final public void deltaInv(double centerMap[], double deltaMap[],
			double deltaGeo[]) {
		// Same finite difference as deltaFwd, taken through inv in map space.
		final double[] in2D = new double[2];
		final double[] opt1 = new double[2];
		final double[] opt2 = new double[2];
		in2D[0] = centerMap[0] + deltaMap[0];
		in2D[1] = centerMap[1] + deltaMap[1];
		inv(centerMap, opt1);
		inv(in2D, opt2);
		deltaGeo[0] = opt2[0] - opt1[0];
		deltaGeo[1] = opt2[1] - opt1[1];
	}

	/**
	 * Make the forward transformation from a Shape that has the coordinates in
	 * geo-space a Shape with coordinates in map-space will be returned.
	 * 
	 * @param aShape
	 *            The source Shape.
	 * @return A new Shape with coordinates from the source shape projected to
	 *         map-space.
	 */
	final public Shape fwd(Shape aShape) {
		final PathIterator pi = aShape.getPathIterator(null);
		final double[] segArr = new double[6];
		int segType;
		final GeneralPath newPath = new GeneralPath();
		while (!pi.isDone()) {
			segType = pi.currentSegment(segArr);
			switch (segType) {
			case PathIterator.SEG_MOVETO:
				// Transforms the control points in place inside segArr. MOVETO and LINETO carry 1
				// point, QUADTO 2 and CUBICTO 3. Results are narrowed to float for GeneralPath.
				// Control points are projected, but the curve between them is not.
				fwd(segArr, 0, segArr, 0, 1, 2);
				newPath.moveTo((float) segArr[0], (float) segArr[1]);
				break;
			case PathIterator.SEG_LINETO:
				fwd(segArr, 0, segArr, 0, 1, 2);
				newPath.lineTo((float) segArr[0], (float) segArr[1]);
				break;
			case PathIterator.SEG_QUADTO:
				fwd(segArr, 0, segArr, 0, 2, 2);
				newPath.quadTo((float) segArr[0], (float) segArr[1],
						(float) segArr[2], (float) segArr[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				fwd(segArr, 0, segArr, 0, 3, 2);
				newPath.curveTo((float) segArr[0], (float) segArr[1],
						(float) segArr[2], (float) segArr[3],
						(float) segArr[4], (float) segArr[5]);
				break;
			case PathIterator.SEG_CLOSE:
				newPath.closePath();
				break;
			// Unknown segment types are dropped.
			default:
				break;
			}
			pi.next();
		}
		return newPath;
	}

	/**
	 * Forward transform method for more coordinates. All the coordinates in the
	 * specified array will be transformed from geo coordinates to map
	 * coordinates. The results will be put in an array of the same type.
	 * 
	 * @param geoCoords
	 *            The geo coordinates.
	 * @param srcOff
	 *            The offset to the first coordinate in the source array.
	 * @param mapCoords
	 *            The destination for the map coordinates.
	 * @param dstOff
	 *            The offset to the first coordinate in the destination array.
	 * @param no
	 *            The number of coordinates in each
	 * @param noEle
	 *            The number of elements of each coordinate.
	 */
	final public void fwd(double[] geoCoords, int srcOff, double[] mapCoords,
			int dstOff, int no, int noEle) {
		// Each point is copied into in2D or in3D before any output is written, so the source and
		// destination may be the same array at the same offset; fwd(Shape) relies on this.
		int src = srcOff;
		int dst = dstOff;
		int i = no;
		if (noEle == 3) {
			final double[] in3D = new double[3];
			final double[] out3D = new double[3];
			while (i-- > 0) {
				in3D[0] = geoCoords[src++];
				in3D[1] = geoCoords[src++];
				in3D[2] = geoCoords[src++];
				fwd(in3D, out3D);
				mapCoords[dst++] = out3D[0];
				mapCoords[dst++] = out3D[1];
				mapCoords[dst++] = out3D[2];
			}
		} else {
			final double[] in2D = new double[2];
			final double[] out2D = new double[2];
			while (i-- > 0) {
				in2D[0] = geoCoords[src++];
				in2D[1] = geoCoords[src++];
				fwd(in2D, out2D);
				mapCoords[dst++] = out2D[0];
				mapCoords[dst++] = out2D[1];
			}
		}
	}

	/**
	 * Forward transform method for more coordinates. All the coordinates in the
	 * specified longitude and latitude array will be transformed from geo
	 * coordinates to map coordinates. The results will be put in arrays of the
	 * same type.
	 * 
	 * @param longitude
	 *            The geo coordinate for longitude.
	 * @param latitude
	 *            The geo coordinate for latitude.
	 * @param srcOff
	 *            The offset to the first coordinate in the source arrays.
	 * @param east
	 *            The destination for the east coordinates.
	 * @param north
	 *            The destination for the north coordinates.
	 * @param destOff
	 *            The offset to the first coordinate in the destination arrays.
	 * @param no
	 *            The number of coordinates
	 */
	final public void fwd(double[] longitude, double[] latitude, int srcOff,
			double[] east, double[] north, int destOff, int no) {
		double[] in2D = new double[2];
		double[] out2D = new double[2];
		// srcOff and destOff advance once per point, so the longitude and latitude arrays are read
		// in step, as are east and north.
		for (int i = 0; i < no; i++) {
			in2D[0] = longitude[srcOff];
			in2D[1] = latitude[srcOff++];
			fwd(in2D, out2D);
			east[destOff] = out2D[0];
			north[destOff++] = out2D[1];
		}
	}

	/**
	 * Forward transform method for more coordinates. All the coordinates in the
	 * specified longitude and latitude array will be transformed from geo
	 * coordinates to map coordinates. The results will be put in arrays of the
	 * same type.
	 * 
	 * @param longitude
	 *            The geo coordinate for longitude.
	 * @param latitude
	 *            The geo coordinate for latitude.
	 * @param srcOff
	 *            The offset to the first coordinate in the source arrays.
	 * @param east
	 *            The destination for the east coordinates.
	 * @param north
	 *            The destination for the north coordinates.
	 * @param destOff
	 *            The offset to the first coordinate in the destination arrays.
	 * @param no
	 *            The number of coordinates
	 */
	final public void fwd(float[] longitude, float[] latitude, int srcOff,
			float[] east, float[] north, int destOff, int no) {
		double[] in2D = new double[2];
		double[] out2D = new double[2];
		for (int i = 0; i < no; i++) {
			in2D[0] = longitude[srcOff];
			in2D[1] = latitude[srcOff++];
			fwd(in2D, out2D);
			// Results are narrowed to float, while the transform itself runs in double.
			east[destOff] = (float) out2D[0];
			north[destOff++] = (float) out2D[1];
		}
	}

	public static Point2D transform(Projection aProj, Point2D aPt,
			boolean aFwd) {
		// A null projection means identity; a new point is still returned, so callers never share
		// aPt.
		if (aProj == null) {
			return new Point2D.Double(aPt.getX(), aPt.getY());
		}
		final double[] s = { aPt.getX(), aPt.getY() };
		final double[] d = new double[2];
		if (aFwd) {
			aProj.fwd(s, d);
		} else {
			aProj.inv(s, d);
		}
		return new Point2D.Double(d[0], d[1]);
	}

	/**
	 * Forward transform method for more coordinates. This method is similar to
	 * the one with same params, except for the destination array that is of
	 * type float instead of double.
	 */
	final public void fwd(double[] geoCoords, int srcOff, float[] mapCoords,
			int dstOff, int no, int noEle) {
		int src = srcOff;
		int dst = dstOff;
		int i = no;
		if (noEle == 3) {
			final double[] in3D = new double[3];
			final double[] out3D = new double[3];
			while (i-- > 0) {
				// With noEle == 3 each point is read and written as three values and passed to fwd
				// as 3-element arrays, so subclasses must accept that length; any other noEle is
				// treated as 2-element points with a stride of 2.
				in3D[0] = geoCoords[src++];
				in3D[1] = geoCoords[src++];
				in3D[2] = geoCoords[src++];
				fwd(in3D, out3D);
				mapCoords[dst++] = (float) out3D[0];
				mapCoords[dst++] = (float) out3D[1];
				mapCoords[dst++] = (float) out3D[2];
			}
		} else {
			while (i-- > 0) {
				final double[] in2D = new double[2];
				final double[] out2D = new double[2];
				in2D[0] = geoCoords[src++];
				in2D[1] = geoCoords[src++];
				fwd(in2D, out2D);
				mapCoords[dst++] = (float) out2D[0];
				mapCoords[dst++] = (float) out2D[1];
			}
		}
	}

	/**
	 * Make a point in the middle of two given points.
	 * 
	 * @param first
	 *            The first point.
	 * @param second
	 *            The second point.
	 * @return A point in the middle of the first and second point.
	 */
	private static double[] halfPoint(double[] first, double[] second) {

		// The output length follows the longer input. A third coordinate is averaged only when the
		// output has three elements, which also requires both inputs to have one.
		double[] out = new double[Math.max(first.length, second.length)];

		// Linear midpoint. For example, first (4, 10) and second (8, 20) give (6, 15).
		out[0] = first[0] + (second[0] - first[0]) * 0.5;
		out[1] = first[1] + (second[1] - first[1]) * 0.5;
		if (out.length > 2) {
			out[2] = first[2] + (second[2] - first[2]) * 0.5;
		}

		return out;
	}

	/**
	 * Grows bbox in place so it covers the projected path between point1 and point2, not only
	 * their projected end points.
	 */
	private final void moreFwdBox(int level, double[] point1, double[] point2,
			MapBox bbox) {

		final double[] out2D = new double[2];
		final double[] lHalfPoint = halfPoint(point1, point2);

		fwd(lHalfPoint, out2D);

		// Splits a box edge in half at the midpoint in geo space and projects the midpoint. It
		// recurses only while the projected midpoint falls outside the box and levels remain, so a
		// straight projected edge stops after one probe. A curved edge probes at most 2^level - 1
		// midpoints; at the default level 5 that is up to 31 per edge.
		if (!bbox.contains(out2D[0], out2D[1]) && level > 0) {

			bbox.add(out2D[0], out2D[1]);

			// Both halves are refined against the same growing box, so points added on the first
			// half can end the search on the second half early.
			moreFwdBox(level - 1, point1, lHalfPoint, bbox);
			moreFwdBox(level - 1, lHalfPoint, point2, bbox);
		}
	}

	// Make a point.
	public static double[] newPoint(double x, double y) {
		double[] outP = new double[2];
		outP[0] = x;
		outP[1] = y;
		return outP;
	}

	// Make a point.
	public static double[] newPoint(double x, double y, double z) {
		double[] outP = new double[3];
		outP[0] = x;
		outP[1] = y;
		outP[2] = z;
		return outP;
	}

	private final MapBox fwdBox(int maxLevel, double long1, double lat1,
			double long2, double lat2) {

		// Projects the edge end points first so the box starts as their diagonal frame; the
		// recursion then only widens it.
		final double[] point1 = newPoint(long1, lat1);
		final double[] point2 = newPoint(long2, lat2);
		final double[] opt1 = new double[2];
		final double[] opt2 = new double[2];
		fwd(point1, opt1);
		fwd(point2, opt2);

		MapBox allB = new MapBox();
		allB.setFrameFromDiagonal(opt1[0], opt1[1], opt2[0], opt2[1]);

		moreFwdBox(maxLevel, point1, point2, allB);

		return allB;
	}

	/**
	 * Make north-east south-west projecting map-box.
	 */
	public MapBox fwd(GeoBox bBox) {
		// Uses the shared static level, so setMaxLevel affects every later call that omits
		// maxLevel.
		return this.fwd(bBox, MAX_DEF_LEVEL);
	}

	/**
	 * Make north-east south-west projecting map-box. Find a map box for a
	 * specified geo-box, given the source geo-box, a recursive length and the
	 * projection.
	 * 
	 * @param bBox
	 *            The box to project.
	 * @param maxLevel
	 *            The max level for the recursive.
	 * @return A map box that cover the source geo-box.
	 */
	public MapBox fwd(GeoBox bBox, int maxLevel) {

		// West and north sides of box
		MapBox lAllBox = fwdBox(maxLevel, bBox.getMinX(), bBox.getMinY(), bBox
				.getMinX(), bBox.getMaxY());
		lAllBox.add(fwdBox(maxLevel, bBox.getMinX(), bBox.getMaxY(), bBox
				.getMaxX(), bBox.getMaxY()));

		// East side of box
		lAllBox.add(fwdBox(maxLevel, bBox.getMaxX(), bBox.getMaxY(), bBox
				.getMaxX(), bBox.getMinY()));

		// South side of box
		lAllBox.add(fwdBox(maxLevel, bBox.getMaxX(), bBox.getMinY(), bBox
				.getMinX(), bBox.getMinY()));

		return lAllBox;
	}

	/**
	 * Make MapBox from scale and center point
	 * 
	 * @param width
	 *            The width of map
	 * @param height
	 *            The height of map
	 * @param pixelPrMeter
	 *            The pixel pr meter scaling.
	 * @param centerLongitude
	 *            the longitude for the center point.
	 * @param centerLatitude
	 *            the latitude for the center point.
	 * @param inputScale
	 *            The inverse scale.
	 * @return The map box centered on the given point.
	 */
	public MapBox calcMapBox(int width, int height, double pixelPrMeter,
			double centerLongitude, double centerLatitude, double inputScale) {

		final double[] in2D = new double[2];
		final double[] out2D = new double[2];
		in2D[0] = centerLongitude;
		in2D[1] = centerLatitude;
		fwd(in2D, out2D);

		// Half the map extent in metres. For example, width 800 px at inputScale 10000 and
		// pixelPrMeter 4000 gives 800 * 10000 / 4000 * 0.5 = 1000 m each side of the centre.
		double sizeEastHalf = width * inputScale / pixelPrMeter * 0.5;
		double sizeNorthHalf = height * inputScale / pixelPrMeter * 0.5;

		// The box has its lower-left corner at centre minus the half sizes, and it is the full
		// width and height in size.
		return new MapBox(out2D[0] - sizeEastHalf, out2D[1] - sizeNorthHalf,
				sizeEastHalf * 2, sizeNorthHalf * 2);
	}

	public boolean isParametersValid(int width, int height, double pixelPrMeter,
			double centerLongitude, double centerLatitude, double inputScale) {

		MapBox lmB = this.calcMapBox(width, height, pixelPrMeter,
				centerLongitude, centerLatitude, inputScale);
		double[] corner = lmB.getCornerPoints(false);
		// Converts the four map corners to geo coordinates in place in the same array (4 points of
		// 2 values) before handing them to the subclass check.
		inv(corner, 0, corner, 0, 4, 2);

		return isParametersValid(lmB, corner);
	}


	protected abstract boolean isParametersValid(MapBox mapBox, double[] corner);

	/**
	 * Inverse transform method for more coordinates. All the coordinates in the
	 * specified array will be transformed from map coordinates to geo
	 * coordinates. The results will be put in an array of the same type.
	 * 
	 * @param mapCoords
	 *            The map coordinates.
	 * @param srcOff
	 *            The offset to the first coordinate in the source array.
	 * @param geoCoords
	 *            The destination for the geo coordinates.
	 * @param dstOff
	 *            The offset to the first coordinate in the destination array.
	 * @param no
	 *            The number of coordinates in each
	 * @param noEle
	 *            The number of elements of each coordinate.
	 */
	final public void inv(double[] mapCoords, int srcOff, double[] geoCoords,
			int dstOff, int no, int noEle) {
		int src = srcOff;
		int dst = dstOff;
		int i = no;
		if (noEle == 3) {
			final double[] in3D = new double[3];
			final double[] out3D = new double[3];
			while (i-- > 0) {
				in3D[0] = mapCoords[src++];
				in3D[1] = mapCoords[src++];
				in3D[2] = mapCoords[src++];
				inv(in3D, out3D);
				geoCoords[dst++] = out3D[0];
				geoCoords[dst++] = out3D[1];
				geoCoords[dst++] = out3D[2];
			}
		} else {
			while (i-- > 0) {
				final double[] in2D = new double[2];
				final double[] out2D = new double[2];
				in2D[0] = mapCoords[src++];
				in2D[1] = mapCoords[src++];
				inv(in2D, out2D);
				geoCoords[dst++] = out2D[0];
				geoCoords[dst++] = out2D[1];
			}
		}
	}

	/**
	 * Inverse transform method for more coordinates. All the coordinates in the
	 * specified array will be transformed from map coordinates to geo
	 * coordinates. The results will be put in an array of the same type.
	 * 
	 * @param east
	 *            The east coordinates.
	 * @param north
	 *            The north coordinates.
	 * @param srcOff
	 *            The offset to the first coordinate in the source array.
	 * @param longitude
	 *            The longitude geo coordinate.
	 * @param latitude
	 *            The latitude geo coordinate.
	 * @param destOff
	 *            The offset to the first coordinate in the destination array.
	 * @param no
	 *            The number of coordinates
	 */
	final public void inv(double[] east, double[] north, int srcOff,
			double[] longitude, double[] latitude, int destOff, int no) {
		double[] in2D = new double[2];
		double[] out2D = new double[2];
		// Reads east and north at the same index and writes longitude and latitude at the same
		// index.
		for (int i = 0; i < no; i++) {
			in2D[0] = east[srcOff];
			in2D[1] = north[srcOff++];
			inv(in2D, out2D);
			longitude[destOff] = out2D[0];
			latitude[destOff++] = out2D[1];
		}
	}

	/**
	 * Inverse transform method for more coordinates. All the coordinates in the
	 * specified array will be transformed from map coordinates to geo
	 * coordinates. The results will be put in an array of the same type.
	 * 
	 * @param east
	 *            The east coordinates.
	 * @param north
	 *            The north coordinates.
	 * @param srcOff
	 *            The offset to the first coordinate in the source array.
	 * @param longitude
	 *            The longitude geo coordinate.
	 * @param latitude
	 *            The latitude geo coordinate.
	 * @param destOff
	 *            The offset to the first coordinate in the destination array.
	 * @param no
	 *            The number of coordinates
	 */
	final public void inv(float[] east, float[] north, int srcOff,
			float[] longitude, float[] latitude, int destOff, int no) {
		double[] in2D = new double[2];
		double[] out2D = new double[2];
		for (int i = 0; i < no; i++) {
			in2D[0] = east[srcOff];
			in2D[1] = north[srcOff++];
			inv(in2D, out2D);
			longitude[destOff] = (float) out2D[0];
			latitude[destOff++] = (float) out2D[1];
		}
	}

	private final void moreInvBox(int level, double[] point1, double[] point2,
			GeoBox bbox) {

		final double[] out2D = new double[2];
		final double[] lHalfPoint = halfPoint(point1, point2);

		inv(lHalfPoint, out2D);

		// Same bisection rule as moreFwdBox, with midpoints taken in map space and tested against
		// the geo box.
		if (!bbox.contains(out2D[0], out2D[1]) && level > 0) {

			bbox.add(out2D[0], out2D[1]);

			moreInvBox(level - 1, point1, lHalfPoint, bbox);
			moreInvBox(level - 1, lHalfPoint, point2, bbox);
		}
	}

	private final GeoBox invBox(int maxLevel, double east1, double north1,
			double east2, double north2) {

		final double[] point1 = newPoint(east1, north1);
		final double[] point2 = newPoint(east2, north2);
		final double[] opt1 = new double[2];
		final double[] opt2 = new double[2];
		inv(point1, opt1);
		inv(point2, opt2);

		GeoBox allB = new GeoBox();
		allB.setFrameFromDiagonal(opt1[0], opt1[1], opt2[0], opt2[1]);

		moreInvBox(maxLevel, point1, point2, allB);

		return allB;
	}

	/**
	 * Make geo-box from map-box
	 */
	public GeoBox inv(MapBox bBox) {
		// Uses the shared static level MAX_DEF_LEVEL, like fwd(GeoBox).
		return this.inv(bBox, MAX_DEF_LEVEL);
	}

	/**
	 * Make geo-box from map-box Inverse the transformation from a box in map
	 * coordinates to geo coordinates. Will make it recursively over the
	 * sidewards checking if the returning box will be extended. Find a geo box
	 * for a specified map-box, given the source map-box, a recursive length and
	 * the projection.
	 * 
	 * @param bBox
	 *            The source box that need to be unprojected.
	 * @param maxLevel
	 *            The max level for the recursive.
	 * @return The projected box.
	 */
	public GeoBox inv(MapBox bBox, int maxLevel) {

		// West and north sides of box
		GeoBox lAllBox = invBox(maxLevel, bBox.getMinX(), bBox.getMinY(), bBox
				.getMinX(), bBox.getMaxY());
		lAllBox.add(invBox(maxLevel, bBox.getMinX(), bBox.getMaxY(), bBox
				.getMaxX(), bBox.getMaxY()));

		// East side of box
		lAllBox.add(invBox(maxLevel, bBox.getMaxX(), bBox.getMaxY(), bBox
				.getMaxX(), bBox.getMinY()));

		// South side of box
		lAllBox.add(invBox(maxLevel, bBox.getMaxX(), bBox.getMinY(), bBox
				.getMinX(), bBox.getMinY()));

		// Check if poles inside map
		double[] poleXY = new double[2];
		double[] poles = { 90, -90 };
		for (int i = 0; i < poles.length; i++) {
			double pole = poles[i];
			try {
				// Projections that cannot map a pole throw here; that pole is then skipped rather
				// than failing the whole box.
				fwd(new double[] { 0, pole }, poleXY);
			} catch (Exception e) {
				continue;
			}
			if (bBox.contains(poleXY[0], poleXY[1])) {
				lAllBox.add(new MapBox(-180, pole, 360, 0));
			}
		}

		return lAllBox;
	}

	public String toString() {
		return this.getProjectionId();
	}

	
	
	public static void main(String[] argv) {
		Projection utm = null;
		// make a test of rounding in fwd.
		double w = 3, h = 3;
		// Projects a 3 by 3 degree geo box and inverts it again, so the printed box can be
		// compared with the input.
		double longi = 5;
		double lati = 69;
		double[] p1 = newPoint(longi, lati);
		double[] p2 = newPoint(longi + w, lati + h);
		double[] op1 = new double[2];
		double[] op2 = new double[2];
		utm.fwd(p1, op1);
		utm.fwd(p2, op2);
		double dw = op2[0] - op1[0];
		double dh = op2[1] - op1[1];

		GeoBox geoBox = new GeoBox(longi, lati, w, h);
		MapBox mapBox = utm.fwd(geoBox);
		GeoBox g2Box = utm.inv(mapBox);
		
		System.out.println(g2Box);
		
	}
}
