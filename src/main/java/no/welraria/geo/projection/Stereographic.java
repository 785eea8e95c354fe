/*
 * Projects geographic points in radians to planar coordinates with the stereographic projection
 * and inverts them, on a sphere or an ellipsoid depending on isEllipsoidalModel(). The central
 * latitude phi0 picks one of four aspects through getType: north polar, south polar, equatorial or
 * oblique. initialize stores that aspect in mode, together with k0 (already multiplied by a) and
 * the trigonometric values of the centre, and doProject and doInverseProject read these. Each
 * setter calls reinitialize so the cached values follow phi0 and lat_ts. Both transforms overwrite
 * the point they are given in place.
 */
package no.welraria.geo.projection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Stereographic.java
 *
 * The stereographic projection.
 *
 */
public class Stereographic extends EllipsoidalMapProjection {
	/**
	 * Caps the fixed-point latitude iterations of the ellipsoidal inverse; if ten steps leave
	 * successive values more than 1e-10 apart, a MapProjectionException is thrown.
	 */
	private static final int MAX_ITER = 10;
	/**
	 * The default of pi/2 selects the scale of a plane tangent at the pole.
	 */
	private double lat_ts = Math.PI / 2;
	/**
	 * With the default of pi/2, getType returns NORTH_POLE.
	 */
	private double phi0 = Math.PI / 2;
	/**
	 * Holds a scale already multiplied by a; doInverseProject divides it back by a.
	 */
	private transient double	k0;
	private transient double	sinphi0;
	private transient double	cosphi0;
	/**
	 * Conformal latitude of phi0, set only in the ellipsoidal equatorial and oblique aspects.
	 */
	private transient double	chi1;
	private transient double	sinChi1;
	private transient double	cosChi1;

	public final static int NORTH_POLE = 2;
	public final static int SOUTH_POLE = -2;
	public final static int EQUATORIAL = 0;
	public final static int OBLIQUE = 1;
	private transient int mode = NORTH_POLE;
	
	@Override
	public String getLocalizedName() {
		return "ProjectionName Stereographic";
	}

	public int getType() {
		// Uses a tolerance of 1e-6 rad: phi0 = -pi/2 + 1e-7 gives SOUTH_POLE, phi0 = 1e-7 gives
		// EQUATORIAL and phi0 = 0.5 gives OBLIQUE.
		if (Math.abs((Math.abs(phi0) - Math.PI / 2)) < 1e-6)
			return (phi0 < 0.) ? SOUTH_POLE : NORTH_POLE;
		return (Math.abs(phi0) < 1e-6) ? EQUATORIAL : OBLIQUE;
	}

	public double getCentralLatitude() {
		return phi0;
	}

	public void setCentralLatitude(double lat) throws IllegalArgumentException {
		ensureValidCoordinate(lat, Double.NaN, true);
		this.phi0 = lat;
		// re-initialize
		reinitialize();
	}

	public double getLatitudeTrueScale() {
		return lat_ts;
	}

	// True scale is limited to +- 90 deg lat.
	public void setLatitudeTrueScale(double lat) throws IllegalArgumentException {
		ensureValidCoordinate(lat, Double.NaN, true);
		// The sign is dropped, so a true-scale latitude of -30 degrees is stored as 30 degrees and
		// the same magnitude serves both polar aspects.
		this.lat_ts = Math.abs(lat);
		// re-initialize
		reinitialize();
	}
	
	@Override
	public void setPreferredBounds(Rectangle2D bounds) throws IllegalArgumentException {
		// Uses the centre of the bounds as central longitude, central latitude and true-scale
		// latitude; each setter reinitializes separately.
		double centerY = bounds.getCenterY();
		setCentralLongitude(bounds.getCenterX());
		setCentralLatitude(centerY);
		setLatitudeTrueScale(centerY);
	}

	@Override
	protected void initialize() throws MapProjectionException {
		super.initialize();

		// mode must be set before the switches below and before any projection call.
		mode = getType();

		if (isEllipsoidalModel()) {
			switch (mode) {
				case SOUTH_POLE:
				case NORTH_POLE:
					if (Math.abs(lat_ts - Math.PI / 2) < 1e-6) {
						// For a true scale at the pole, k0 = 2/sqrt((1+e)^(1+e)(1-e)^(1-e)); with
						// e = 0 this is 2/sqrt(1) = 2, the spherical value.
						k0 = 2. / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
					} else {
						double t = Math.sin(lat_ts);
						k0 = Math.cos(lat_ts) / Math.sqrt(1 - es * t * t) / tsfn(lat_ts, t);
					}
					break;
				case EQUATORIAL:
					k0 = 2.;
					chi1 = 0.;
					cosChi1 = 1.;
					sinChi1 = 0.;
					break;
				case OBLIQUE:
					{
						double t = Math.sin(phi0);
						// Conformal latitude of the centre, 2*atan(ssfn) - pi/2.
						chi1 = 2. * Math.atan(ssfn(phi0, t)) - Math.PI / 2;
						cosChi1 = Math.cos(chi1);
						sinChi1 = Math.sin(chi1);
						k0 = 2. * Math.cos(phi0) / Math.sqrt(1 - es * t * t);
					}
					break;
				default:
					unrecognizedType();
					break;
			}
		} else {
			k0 = 2.;
			switch (mode) {
				case SOUTH_POLE:
				case NORTH_POLE:
					if (Math.abs(lat_ts - Math.PI / 2) > 1e-6)
						k0 = 1 + Math.sin(lat_ts);
					break;
				case EQUATORIAL:
					break;
				case OBLIQUE:
					cosphi0 = Math.cos(phi0);
					sinphi0 = Math.sin(phi0);
					break;
				default:
					unrecognizedType();
					break;
			}
		}
		// Multiplying by a here puts forward results in units of a; the inverse divides both the
		// input and its local k0 by a to match.
		k0 *= a;
	}

	@Override
	protected void doProject(java.awt.geom.Point2D.Double point) throws MapProjectionException {
		// Forward equations
		point.x -= lam0;
		double coslat = Math.cos(point.y);
		double sinlat = Math.sin(point.y);
		double coslon = Math.cos(point.x);
		double sinlon = Math.sin(point.x);

		if (isEllipsoidalModel()) {
			switch (mode) {
				case SOUTH_POLE:
					{
						double rho = k0 * tsfn(-point.y, -sinlat);
						point.x = rho * sinlon;
						// The south polar aspect uses +rho*coslon for y, while the north polar
						// aspect uses -rho*coslon, so meridians run in opposite directions.
						point.y = rho * coslon;
					}
					break;
				case EQUATORIAL:
					{
						double chi = 2. * Math.atan(ssfn(point.y, sinlat)) - Math.PI / 2;
						double sinChi = Math.sin(chi);
						double cosChi = Math.cos(chi);
						double A = k0 / (1. + cosChi * coslon);
						point.x = A * cosChi * sinlon;
						point.y = A * sinChi;
					}
					break;
				case OBLIQUE:
					{
						double chi = 2. * Math.atan(ssfn(point.y, sinlat)) - Math.PI / 2;
						double sinChi = Math.sin(chi);
						double cosChi = Math.cos(chi);
						double cosChi_coslon = cosChi * coslon;
						double A = k0 / cosChi1 / (1. + sinChi1 * sinChi + cosChi1 * cosChi_coslon);
						point.x = A * cosChi * sinlon;
						point.y = A * (cosChi1 * sinChi - sinChi1 * cosChi_coslon);
					}
					break;
				case NORTH_POLE:
					{
						double rho = k0 * tsfn(point.y, sinlat);
						point.x = rho * sinlon;
						point.y = -rho * coslon;
					}
					break;
				default:
					unrecognizedType();
					break;
			}
		} else {
			switch (mode) {
				case SOUTH_POLE:
					// The denominator 1 - sinlat vanishes at the north pole, which lies at
					// infinity in a south polar view.
					if (Math.abs(1. - sinlat) < 1e-10) {
						throw new InfiniteProjectionException();
					} else {
						double f = k0 * coslat / (1. - sinlat);
						point.x = f * sinlon;
						point.y = f * coslon;
					}
					break;
				case EQUATORIAL:
					{
						double f = 1. + coslat * coslon;
						// f vanishes at the antipode of the centre (lat 0, lon ±pi), which has no
						// finite image.
						if (f < 1e-10) {
							throw new InfiniteProjectionException();
						}
						f = k0 / f;
						point.x = f * coslat * sinlon;
						point.y = f * sinlat;
					}
					break;
				case OBLIQUE:
					{
						double f = 1. + sinphi0 * sinlat + cosphi0 * coslat * coslon;
						if (f < 1e-10) {
							throw new InfiniteProjectionException();
						}
						f = k0 / f;
						point.x = f * coslat * sinlon;
						point.y = f * (cosphi0 * sinlat - sinphi0 * coslat * coslon);
					}
					break;
				case NORTH_POLE:
					if (Math.abs(1. + sinlat) < 1e-10) {
						throw new InfiniteProjectionException();
					} else {
						double f = k0 * coslat / (1 + sinlat);
						point.x = f * sinlon;
						point.y = -f * coslon;
					}
					break;
				default:
					unrecognizedType();
					break;
			}
		}
	}

	@Override
	protected void doInverseProject(Coordinate2D coord) throws MapProjectionException {
		// Inverse equations
		coord.x /= a;
		coord.y /= a;
		double k0 = this.k0 / a;
		double rho = Math.sqrt(coord.x * coord.x + coord.y * coord.y);

		if (isEllipsoidalModel()) {
			switch (mode) {
				case SOUTH_POLE:
					// The flipped y lets the south pole share the north polar block after the
					// switch.
					coord.y = -coord.y;
					break;
				case EQUATORIAL:
				case OBLIQUE:
					{
						double c = 2. * Math.atan2(rho * cosChi1, k0);
						double cosc = Math.cos(c);
						double since = Math.sin(c);
						// At the centre rho is near zero, so chi is taken as chi1 to avoid
						// dividing by rho.
						double chi = (Math.abs(rho) >= 1e-10) ? Math.asin(cosc * sinChi1 + coord.y * since * cosChi1 / rho) : chi1;

						double t = Math.tan(.5 * (Math.PI / 2 + chi));
						double halfe = .5 * e;

						double phi0 = chi;
						// Iterates from the conformal latitude chi toward the geodetic latitude.
						for (int i = MAX_ITER; i > 0; --i) {
							double esinphi = e * Math.sin(phi0);
							double phi = 2. * Math.atan(t * Math.pow((1. + esinphi) / (1. - esinphi), halfe)) - Math.PI / 2;
							if (Math.abs(phi - phi0) < 1e-10) {
								coord.x = (Math.abs(rho) < 1e-10) ? lam0 : Math.atan2(coord.x * since, rho * cosChi1 * cosc - coord.y * sinChi1 * since) + lam0;
								coord.x = normLongitude(coord.x);
								coord.y = phi;
								return;
							}
							phi0 = phi;
						}
						throw new MapProjectionException("NoConvergenceError");
					}
				case NORTH_POLE:
					break;
				default:
					unrecognizedType();
					return;
			}
			{
				double t = rho / k0;
				double halfe = .5 * e;

				double phi0 = 0.;
				for (int i = MAX_ITER; i > 0; --i) {
					double esinphi = e * Math.sin(phi0);
					double phi = Math.PI / 2 - 2. * Math.atan(t * Math.pow((1. - esinphi) / (1. + esinphi), halfe));
					if (Math.abs(phi - phi0) < 1e-10) {
						// Forward north gives y = -rho*cos(lon), and south gives y = +rho*cos(lon)
						// flipped above, so atan2(x, -y) recovers lon in both.
						coord.x = (Math.abs(rho) < 1e-10) ? lam0 : Math.atan2(coord.x, -coord.y) + lam0;
						// Restores the hemisphere sign dropped by working in the north polar form.
						coord.y = (mode == NORTH_POLE) ? phi : -phi;
						coord.x = normLongitude(coord.x);
						return;
					}
					phi0 = phi;
				}
				throw new MapProjectionException("NoConvergenceError");
			}

		} else {
			double c = 2. * Math.atan(rho / k0);
			double cosc = Math.cos(c);
			double sinc = Math.sin(c);

			switch (mode) {
				case NORTH_POLE:
					// Falls through after the flip, so that atan2(x, y) in the south branch gives
					// the north longitude.
					coord.y = -coord.y;
					// no break
				case SOUTH_POLE:
					coord.x = (Math.abs(coord.x) < 1e-10 && Math.abs(coord.y) < 1e-10) ? lam0 : Math.atan2(coord.x, coord.y) + lam0;
					coord.x = normLongitude(coord.x);
					if (Math.abs(rho) < 1e-10) {
						coord.y = phi0;
					} else {
						// With k0 = 2 (after dividing by a), rho = 2 gives c = pi/2, cos c = 0 and
						// latitude 0, matching the forward image of the equator.
						coord.y = (mode == NORTH_POLE) ? Math.asin(cosc) : Math.asin(-cosc);
					}
					break;
				case EQUATORIAL:
					if (Math.abs(rho) < 1e-10) {
						coord.y = 0;
						coord.x = lam0;
					} else {
						coord.y = Math.asin(coord.y * sinc / rho);
						double t = coord.x * sinc;
						double ct = rho * cosc;
						coord.x = (Math.abs(t) < 1e-10 && Math.abs(ct) < 1e-10) ? lam0 : Math.atan2(t, ct) + lam0;
						coord.x = normLongitude(coord.x);
					}
					break;
				case OBLIQUE:
					if (Math.abs(rho) < 1e-10) {
						coord.y = phi0;
						coord.x = lam0;
					} else {
						double ct = rho * cosphi0 * cosc - coord.y * sinphi0 * sinc;
						double t = coord.x * sinc;
						coord.y = Math.asin(cosc * sinphi0 + coord.y * sinc * cosphi0 / rho);
						coord.x = (Math.abs(ct) < 1e-10 && Math.abs(t) < 1e-10) ? lam0 : Math.atan2(t, ct) + lam0;
						coord.x = normLongitude(coord.x);
					}
					break;
				default:
					unrecognizedType();
					break;
			}
		}
	}

	/**
	 * Restrict longitude to between PI and -PI.
	 */
	static double normLongitude(double lon) {
		// Shifts by only one turn, so 4 becomes about -2.283, while inputs more than one turn out
		// of range stay outside [-pi, pi].
		if (lon < -Math.PI) {
			return lon + 2 * Math.PI;
		} else if (lon > Math.PI) {
			return lon - 2 * Math.PI;
		}
		return lon;
	}

	private double ssfn(double phi, double sinphi) {
		sinphi *= e;
		// Returns tan(pi/4 + phi/2)*((1 - e sinphi)/(1 + e sinphi))^(e/2), whose 2*atan(...) -
		// pi/2 is the conformal latitude.
		return (Math.tan(.5 * (Math.PI / 2 + phi)) * Math.pow((1. - sinphi) / (1. + sinphi), .5 * e));
	}

	private static final void unrecognizedType() throws MapProjectionException {
		throw new MapProjectionException("UnrecognizedStereographic");
	}
	
	@Override
	public int hashCode() {
        // Mixes the bits of phi0 and lat_ts with the superclass hash, the same fields equals
        // compares.
        long code = Double.doubleToLongBits(phi0) + Double.doubleToLongBits(lat_ts);
        return ((int) code) ^ ((int) (code >>> 32)) ^ super.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
        if (super.equals(o)) {
        	Stereographic c = (Stereographic) o;
            // Comparing bit patterns makes NaN equal to NaN and tells 0.0 from -0.0, which keeps
            // equals consistent with hashCode.
            return Double.doubleToLongBits(c.lat_ts) == Double.doubleToLongBits(lat_ts)
                && Double.doubleToLongBits(c.phi0) == Double.doubleToLongBits(phi0);
        }
        return false;
	}
	
	@Override
	void toString(StringBuffer buffer) {
		super.toString(buffer);
		// Appends the true-scale latitude after the superclass text.
		buffer.append(new Latitude(lat_ts));
	}
}
