package no.welraria.geo.projection;

/**
 * Local scale of the WGS84 ellipsoid: metres per degree of longitude and latitude
 * at a given latitude (in degrees), and the reciprocals.
 */
public class Ellipsoid {

	/**
	 * These are shared by all callers. Calling Init again recomputes them from EarthModel.
	 */
	private static double a;
	private static double es;

	static {
		Init();
	}

	/**
	 * Takes the axes from EarthModel.WGS_1984.
	 */
	public static void Init() {
		a = EarthModel.WGS_1984.a;
		final double b = EarthModel.WGS_1984.b;
		// es is the first eccentricity squared, 1 - b²/a².
		es = 1.0 - (b * b) / (a * a);
	}

	/**
	 * @return metres per degree of longitude at the latitude (degrees)
	 */
	public static double getLongitudeToMeter(double lat) {
		final double phi = Math.toRadians(lat);
		final double s = Math.sin(phi);
		// This is the radius of the parallel, a·cos(lat)/sqrt(1 - es·sin²(lat)), times pi/180 per
		// degree. At the equator, with a = 6 378 137 m, it is about 111 319 m. It falls toward 0
		// near the poles, so getMeterToLongitude grows without bound there.
		return Math.toRadians(1.0) * a * Math.cos(phi) / Math.sqrt(1.0 - es * s * s);
	}

	/**
	 * @return metres per degree of latitude at the latitude (degrees)
	 */
	public static double getLatitudeToMeter(double lat) {
		final double s = Math.sin(Math.toRadians(lat));
		final double w = 1.0 - es * s * s;
		// This is the meridian radius of curvature, a(1 - es)/w^(3/2), times pi/180 per degree.
		return Math.toRadians(1.0) * a * (1.0 - es) / (w * Math.sqrt(w));
	}

	/**
	 * @return degrees of longitude per metre at the latitude (degrees)
	 */
	public static double getMeterToLongitude(double lat) {
		return 1.0 / getLongitudeToMeter(lat);
	}

	/**
	 * @return degrees of latitude per metre at the latitude (degrees)
	 */
	public static double getMeterToLatitude(double lat) {
		return 1.0 / getLatitudeToMeter(lat);
	}
}
