package no.welraria.geo.projection;

/**
 * The Modified Transverse Mercator projection.
 */
public class ModifiedTransverseMercator extends TransverseMercator {
    /**
     * Longitude of the first zone.
     */
    private static final double MTML1 = Math.toRadians(-52.5);

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalizedName() {
        return "ProjectionName MTM";
    }

    /**
     * {@inheritDoc}
     *
     * @throws IllegalArgumentException if {@code zone} is not valid.
     */
    @Override
    public void setZone(final int zone) throws IllegalArgumentException {
        // Only zones 1 to 120 are accepted.
        if (!(zone>0 && zone<=120)) {
            throw new IllegalArgumentException("IllegalTMZone MTM " + Integer.valueOf(zone));
        }
        super.setZone(zone);
        // Zone 1 is centred at -52.5°, and each zone is 3° further west. Zone 10 gives -79.5°;
        // zone 120 gives -409.5°, which wraps to -49.5°.
        lam0 = MTML1 - (zone - 1) * Math.toRadians(3);
        if (lam0 < -Math.PI) {
            lam0 += 2.0 * Math.PI;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Note that every MTM zone is 3&deg; wide.
     *
     * @return The MTM zone.
     */
    @Override
    public int getZone() {
        int zone = super.getZone();
        if (zone<=0 || zone>120) {
            // MTML1 = -52.5
            double dzone = Math.floor((MTML1 - lam0) * (60.0 / Math.PI));
            dzone -= 120.0 * Math.floor(dzone / 120.0);
            zone = (((int) (dzone)) + 1);
        }
        return zone;
    }

    /**
     * Initializes the MTM projection.
     */
    @Override
    protected void initialize() throws MapProjectionException {
        super.initialize(0.9999, 304800);
    }

}
