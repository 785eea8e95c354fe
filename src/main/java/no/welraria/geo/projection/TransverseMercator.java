package no.welraria.geo.projection;

import java.awt.geom.Point2D;

/**
 * The Transverse Mercator projection, on the ellipsoid (Krueger's series in the third
 * flattening n to fourth order, as used for UTM; accurate to well below a millimetre
 * within a zone) and on the sphere (Snyder, USGS Professional Paper 1395, eqs. 8-1 to 8-7).
 * The latitude of origin is the equator. Subclasses set the zone, and with it the
 * central meridian lam0, and call initialize(k0, falseEasting).
 */
public class TransverseMercator extends EllipsoidalMapProjection {

	/** scale factor on the central meridian */
	private double k0 = 1.0;
	/** false easting in metres */
	private double falseEasting;
	/** false northing in metres (10 000 000 for the southern UTM hemisphere) */
	private double southing;
	/** zone number, 0 when not set */
	private int zone;

	/** rectifying radius: the meridian quadrant is A * pi / 2 */
	private transient double rectA;
	/** Krueger series coefficients, forward (alpha) and inverse (beta) */
	private transient double[] alpha, beta;

	@Override
	public String getLocalizedName() {
		return "ProjectionName TM";
	}

	/**
	 * Stores the number only. lam0 and the other parameters are not changed here.
	 */
	public void setZone(int zone) throws IllegalArgumentException {
		this.zone = zone;
	}

	/**
	 * @return the zone, 0 (or less) when not set.
	 */
	public int getZone() {
		return zone;
	}

	/**
	 * Sets the false northing, in metres.
	 */
	public void setSouthing(double southing) {
		this.southing = southing;
	}

	/**
	 * Sets the scale factor and the false easting and derives the series coefficients.
	 */
	protected void initialize(double k0, double falseEasting) throws MapProjectionException {
		super.initialize();
		this.k0 = k0;
		this.falseEasting = falseEasting;
		// Third flattening n = (a - b)/(a + b). It is about 0.00168 for WGS84, so the n^4 terms
		// are near 1e-11.
		final double n = (a - b) / (a + b);
		final double n2 = n * n, n3 = n2 * n, n4 = n3 * n;
		// Rectifying radius A, about 6 367 449 m for WGS84.
		rectA = a / (1. + n) * (1. + n2 / 4. + n4 / 64.);
		alpha = new double[] {
				n / 2. - 2. * n2 / 3. + 5. * n3 / 16. + 41. * n4 / 180.,
				13. * n2 / 48. - 3. * n3 / 5. + 557. * n4 / 1440.,
				61. * n3 / 240. - 103. * n4 / 140.,
				49561. * n4 / 161280. };
		beta = new double[] {
				n / 2. - 2. * n2 / 3. + 37. * n3 / 96. - n4 / 360.,
				n2 / 48. + n3 / 15. - 437. * n4 / 1440.,
				17. * n3 / 480. - 37. * n4 / 840.,
				4397. * n4 / 161280. };
	}

	/** longitude difference from the central meridian, wrapped to [-pi, pi] */
	private double deltaLon(double lon) {
		// Example: lam0 = 3.0 and lon = -3.0 give -6.0, which wraps to about 0.283. A single step
		// covers differences below 3 pi.
		double d = lon - lam0;
		if (d > Math.PI) d -= 2. * Math.PI;
		else if (d < -Math.PI) d += 2. * Math.PI;
		return d;
	}

	@Override
	protected void doProject(Point2D.Double point) throws MapProjectionException {
		final double phi = point.y;
		final double dlam = deltaLon(point.x);
		double x, y;
		if (isEllipsoidalModel()) {
			// tangent of the conformal latitude, from the isometric latitude -ln(tsfn)
			final double t = Math.sinh(-Math.log(tsfn(phi, Math.sin(phi))));
			final double xi = Math.atan2(t, Math.cos(dlam));
			// On the equator, 90 degrees from lam0, the argument is ±1 and eta becomes infinite.
			final double eta = atanh(Math.sin(dlam) / Math.sqrt(1. + t * t));
			double sx = xi, sy = eta;
			for (int j = 1; j <= 4; j++) {
				sx += alpha[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
				sy += alpha[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
			}
			// eta runs east and xi north, so they give easting and northing in that order.
			x = k0 * rectA * sy;
			y = k0 * rectA * sx;
		} else {
			final double b = Math.cos(phi) * Math.sin(dlam);
			// cos(phi)·sin(dlam) is ±1 only on the equator 90 degrees from lam0, where x has no
			// finite value. 1e-10 is the tolerance.
			if (Math.abs(Math.abs(b) - 1.) < 1e-10) {
				throw new InfiniteProjectionException();
			}
			x = 0.5 * a * k0 * Math.log((1. + b) / (1. - b));
			// atan2 adds or subtracts pi where cos(dlam) < 0, as Snyder prescribes.
			y = a * k0 * Math.atan2(Math.tan(phi), Math.cos(dlam));
		}
		point.x = x + falseEasting;
		// Southing is 0 in the northern UTM hemisphere.
		point.y = y + southing;
	}

	@Override
	protected void doInverseProject(Coordinate2D coord) throws MapProjectionException {
		final double x = coord.x - falseEasting;
		final double y = coord.y - southing;
		double phi, lam;
		if (isEllipsoidalModel()) {
			final double xi0 = y / (k0 * rectA);
			final double eta0 = x / (k0 * rectA);
			double xi = xi0, eta = eta0;
			for (int j = 1; j <= 4; j++) {
				// Each term uses the unchanged xi0 and eta0, not the running sums.
				xi -= beta[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
				eta -= beta[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
			}
			// conformal latitude, then the geodetic latitude by iteration
			final double chi = Math.asin(Math.sin(xi) / Math.cosh(eta));
			phi = cphi2(Math.tan(.5 * (Math.PI / 2 - chi)));
			lam = Math.atan2(Math.sinh(eta), Math.cos(xi));
		} else {
			final double dd = y / (a * k0);
			final double xx = x / (a * k0);
			phi = Math.asin(Math.sin(dd) / Math.cosh(xx));
			lam = Math.atan2(Math.sinh(xx), Math.cos(dd));
		}
		// Not wrapped, so the result may lie outside [-pi, pi].
		coord.x = lam + lam0;
		coord.y = phi;
	}

	private static double atanh(double v) {
		// |v| = 1 gives an infinity, and |v| > 1 gives NaN.
		return 0.5 * Math.log((1. + v) / (1. - v));
	}
}
