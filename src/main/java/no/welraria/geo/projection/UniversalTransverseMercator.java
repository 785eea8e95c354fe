package no.welraria.geo.projection;

/**
 * UniversalTransverseMercator.java
 *
 * High-level TransverseMercator implementation for UTM projections.
 *
  */
public class UniversalTransverseMercator extends TransverseMercator {

	/**
	 * Get text based on resource bundle for localization.
	 * @return String
	 */
	@Override
	public String getLocalizedName() {
		return "ProjectionName UTM";
	}

	/**
	 * Local to UTM modif.
	 * @param aHemisphere_north boolean
	 */
	public void setHemisphere(boolean aHemisphere_north) {
		// Passing true leaves any southing already set unchanged.
		if (!aHemisphere_north) {
			// South, set false northing
			super.setSouthing(10000000);
		}
	}

	/**
	 * The <code>setZone</code> sets the central meridian based on the UTM zone number.
	 *
	 * The zone number is calculated as:
	 *
	 * <code>(int) (((longitude + 180) / 6) + 1);</code>
	 * where longitude is the central meridian of the zone in degrees.
	 *
	 * @param zone UTM zone number.
	 * @throws IllegalArgumentException if zone is outside 1..60
	 */
	@Override
	public void setZone(int zone) throws IllegalArgumentException {
		if (zone <= 0 || zone > 60) {
			throw new IllegalArgumentException("IllegalTMZone UTM " + new Integer(zone));
		}
		// The central meridian is assigned after this call. Zone 32 gives (32 − 30.5)·π/30 = 0.157
		// rad, i.e. 9°.
		super.setZone(zone);

		// Central meridian of the zone in radians (6 degrees per zone).
		lam0 = (zone - 30.5) * (Math.PI / 30.0);
	}

	@Override
	public int getZone() {
		int zone = super.getZone();
		if (zone <= 0 || zone > 60) {
			// Recovers the zone from lam0 when the stored zone is out of range. 9° gives
			// floor(1.5) + 30, then + 1 = 32.
			double dzone = Math.floor(lam0 * (30.0 / Math.PI)) + 30.0;
			dzone -= 60.0 * Math.floor(dzone / 60.0);
			zone = ((int) dzone) + 1;
		}
		return zone;
	}

	@Override
	protected void initialize() throws MapProjectionException {
		// UTM scale factor on the central meridian and false easting in metres.
		super.initialize(0.9996, 500000.);
	}
}
