package no.welraria.geo.projection;

/**
 * A generalization of the idea of an
 * {@linkplain EarthModel Earth Model}: a geometry imbued
 * with an inherent measure of distance.
 **/

public abstract class Geodesic {


/**
 * Determines the distance between two points on the surface
 * for the given model, as the square root of
 * {@link #distanceSq distanceSq}.
 * <DL>
 * <DT><B>Parameters:</B>
 * <DD><em>P1,P2</em>    the coordinate positions
 * <DT><B>Returns:</B>
 * <DD>The distance between the two surface coordinates.
 * </DL>
 */
public double distance (Coordinate2D P1, Coordinate2D P2)
        throws MapProjectionException {
  // Subclasses that can give the distance directly should override this to avoid the square root
  // of a square.
  return Math.sqrt (distanceSq (P1, P2));
}

/**
 * Determines the square of the distance
 * between two points on the surface for the given model.
 * <DL>
 * <DT><B>Parameters:</B>
 * <DD><em>P1</em>	the first coordinate position
 * <DD><em>P2</em>	the second coordinate
 * <DT><B>Returns:</B>
 * <DD>The square of the distance separating P1 from P2.
 * </DL>
 */
public abstract double distanceSq (Coordinate2D P1, Coordinate2D P2)
        throws MapProjectionException;

}  // end class Geodesic
