package no.welraria.geo.projection;

/**
 *
 * The abstract class extends Map Projection: it helps encapsulate
 * several essential parameters of the spatial referencing system, including
 * ellipsoidal semi major and minor axis lengths and a central meridian.
 */
public abstract class EllipsoidalMapProjection extends MapProjection
{
/**
 * Setters require values strictly above EPS. The negated comparison also rejects NaN.
 */
static final double  EPS = 1e-6;  //smallest accepted axis length and reciprocal flattening
/**
 * Iteration in cphi2 stops once the latitude step in radians falls to TOL or below.
 */
static final double TOL = 1e-10;  //convergence tolerance of the latitude iteration
//---------------------------------------------------------------------------//

private transient boolean ellps;
  /** major axis length */
          protected double a = 6366707.0194940;
  /** minor axis length */
          protected double b = 6366707.0194940;
  /** central longitude in the projection */
          protected double lam0;
  /** First eccentricity squared --e^2 */
          transient double es;
  /** first eccentricity  */
          transient double e;

//------------------------- ELLIPSOID FUNCTIONS -----------------------------//

/**
 * Returns true if and only if the model is ellipsoidal.
 *@return true if the major-axis length is greater than
 * the minor axis length
 **/
public final boolean isEllipsoidalModel() { return ellps; }

/**
 * Returns the length of the major axis of this model
 * of the projection surface.
 * @return the major (i.e. greater) length
 **/
public double getMajorAxisLength() { return a; }

/**
 * Returns the length of the minor axis of this model
 * of the projection surface.
 * @return the minor (i.e. smaller) length
 **/
public double getMinorAxisLength() { return b; }

/**
 * Returns the (geodetic) longitude of the central meridian of this model
 * of the projection surface.
 * @return the central longitude
 **/
public double getCentralLongitude() { return lam0; }

/**
 * Sets the length of the major axis of this model
 * of the projection surface.
 * If it is not greater than the minor axis length, the minor axis
 * length is set to the same value.
 * @throws IllegalArgumentException if the value is not positive
 **/
public void setMajorAxisLength (double major) throws IllegalArgumentException {
  // Written as !(x > EPS) so that NaN is refused. A plain x <= EPS test would let NaN through.
  if (!(major > EPS))
          throw new IllegalArgumentException ("IllegalMajorAxis"+new Double(major));
  a = major;
  // Raising a above b makes the model ellipsoidal. If a falls to or below b, b is pulled down to
  // a, which keeps a >= b and gives a sphere.
  ellps = (a > b);
  if (!ellps) b = a;
  reinitialize();
}

/**
 * Sets the length of the minor axis of this model
 * of the projection surface.
 * If it is not less than the major axis length, the major axis
 * length is set to the same value.
 * @throws IllegalArgumentException if the value is not positive
 **/
public void setMinorAxisLength (double minor) throws IllegalArgumentException {
  if (!(minor > EPS))
          throw new IllegalArgumentException ("IllegalMinorAxis"+new Double(minor));
  b = minor;
  // Mirror of the major setter: a minor length at or above a raises a to match, giving a sphere of
  // radius b.
  ellps = (a > b);
  if (!ellps) a = b;
  reinitialize();
}

/**
 * Sets the length of the Minor axis of this projection
 * based on the provided reciprocal flattening.
 * The reciprocal flattening is the ratio of the major axis length to the
 * difference between two axis lengths.
 * @throws IllegalArgumentException if the value is not positive
 **/
public void setReciprocalFlattening (double rf) throws IllegalArgumentException {
  if (!(rf > EPS))
          throw new IllegalArgumentException ("IllegalReciprocalFlattening"+new Double(rf));
  // Flattening f = 1/rf, so b = a(1 − f). For example, rf = 298.257223563 with a = 6378137 gives b
  // ≈ 6356752.314. An rf of 1 or less gives b <= 0, which setMinorAxisLength rejects, except that
  // values just above 1 pass if b stays above EPS.
  setMinorAxisLength (getMajorAxisLength() * (1 - 1/rf));
}

/**
 * Sets the (geodetic) longitude of the central meridian of this model
 * of the projection surface.
 * @throws IllegalArgumentException if the longitude is not valid
 **/
public void setCentralLongitude (final double lon) throws IllegalArgumentException {
  // Only the longitude is validated. A NaN latitude is passed so that no latitude check applies.
  ensureValidCoordinate (Double.NaN, lon, true);
  lam0 = lon;
  reinitialize();
}

/**
 * Sets the axis lengths of this projection from an earth model.
 * @throws IllegalArgumentException if the model cannot be applied
 **/
public void setModel (EarthModel m) throws IllegalArgumentException {
  m.applyTo (this);
}

/**
 * Call after resetting parameters.
 */
@Override
protected void initialize()
        throws MapProjectionException
{
    // The superclass initializes first; es and e are then derived from the current axes. This must
    // run after every change to a or b, because es and e are transient and are not kept in sync
    // otherwise.
    super.initialize();
    // With a >= b, es lies in [0,1). For a sphere es = 0, so msfn and tsfn reduce to their
    // spherical forms.
    es = 1.0 - (b * b) / (a * a);
    e = Math.sqrt(es);
}

//----------------------------- MAP PROJECTION --------------------------------//

/**
 * Determine if another object is substantively equal to this one.
 */
@Override
public boolean equals(Object o)
{
    // This method has no identity shortcut, and the class match is exact. Subclasses that add
    // parameters must override it to compare them too.
    if (o == null || !getClass().equals(o.getClass())) {
        return false;
    }
    final EllipsoidalMapProjection p = (EllipsoidalMapProjection) o;
    return Double.doubleToLongBits(this.a) == Double.doubleToLongBits(p.a)
            && Double.doubleToLongBits(this.b) == Double.doubleToLongBits(p.b)
            && Double.doubleToLongBits(this.lam0) == Double.doubleToLongBits(p.lam0);
}

/**
 * Combines the a−b and a+b bits with lam0. This is consistent with equals because it uses only
 * fields that equals compares.
 */
@Override
public int hashCode()
{
    final long code
            = Double.doubleToLongBits(this.a - this.b)
            ^ Double.doubleToLongBits(this.a + this.b)
            ^ Double.doubleToLongBits(this.lam0);
    return ((int) code) ^ ((int) (code >>> 32));
}

/**
 * The central meridian is appended after whatever the superclass writes.
 */
@Override
void toString(StringBuffer buffer)
{
    super.toString(buffer);
    buffer.append(new Longitude(lam0));
}

//----------------------- HELPER METHODS --------------------------------------//

/**
 * Computes the latitude phi from the projected value ts by iteration.
 * @param ts  projected latitude
 * @return latitude in radians
 * @throws  MapProjectionException if the iteration does not converge
 */
final double cphi2 (final double ts) throws MapProjectionException {
  // The exponent is e/2, matching the power used in tsfn, so this iteration inverts tsfn.
  final double eccnth = .5 * e;  // half the eccentricity
  // Starting guess is the spherical inverse, φ = π/2 − 2·atan(ts), which is exact when e = 0.
  double phi = Math.PI / 2 - 2. * Math.atan (ts);
  int     i = 0;
  double dphi;
  do {
    double con = e * Math.sin(phi);
    dphi =  Math.PI / 2 - 2. * Math.atan (ts * Math.pow((1.-con)/(1. + con), eccnth)) - phi;
    phi += dphi;
    // After 17 steps without reaching TOL it gives up rather than loop forever. The check comes
    // after the update, so even the last step is applied.
    if (i++ > 15) throw new MapProjectionException ("NoP2ConvergenceError"+
                                                    new Latitude (ts));
  } while (Math.abs(dphi) > TOL);
  return phi;
}

/** small utility function for use by several methods.
 * @param s sin(phi)
 * @param c cos(phi)
 * @return c / sqrt(1 - es * s^2)
 */
final double msfn(double s, double c) {
    // Returns cos φ / √(1 − e² sin² φ), the scale factor for a parallel's radius. It equals cos φ
    // on a sphere.
    return c / Math.sqrt(1. - s * s * es);
}

/**
 * @param phi latitude in radians
 * @param s sin(phi)
 * @return tan((pi/2 - phi)/2) / ((1 - e s)/(1 + e s))^(e/2)
 */
final double tsfn(double phi, double s){
    // s is reused to hold e·sin φ, so the caller's sine is not needed afterwards.
    s *= e;
    return (Math.tan(.5 * (Math.PI / 2 - phi)) /
            Math.pow((1. - s) / (1. + s), .5 * e ));
}


}  // end class EllipsoidalMapProjection
