package no.welraria.geo.projection;

/**
 *
 * <p>This class implement the Mercator Projection on the WGS 1984 ellipsoid</p>
 *
 */
public class Mercator extends Projection {
    static final double DEGREES_PER_RADIAN = 180.0 / Math.PI;
    static final double RADIANS_PER_DEGREE = Math.PI / 180.0;

    private static double PI = 3.14159265358979323; /* PI     */
    private static double PI_OVER_2 = (PI / 2.0e0); /* PI over 2        */
    private static double MAX_DEG_LAT = 89.5;
    private static double MAX_LAT = ((PI * MAX_DEG_LAT) / 180.0); /* 89.5 degrees in radians         */

    private double Merc_a = 6378137.0; /* Semi-major axis of ellipsoid     */
    private double Merc_b = 6356752.3142; /* Semi-minor axis of ellipsoid     */
    private double Merc_e = 0.08181919084262188; /* Eccentricity of ellipsoid        */
    private double Merc_es = 6.6943799901413800e-3; /* Eccentricity (squared)   */
    private double Merc_Origin_Lat = 0.0; /* Latitude of origin        */
    private double Merc_Origin_Long = 0.0; /* Longitude of origin       */
    private double Merc_False_Northing = 0.0; /* False northing            */
    private double Merc_False_Easting = 0.0; /* False easting             */
    private double Merc_Scale_Factor = 1.0; /* Projection scale factor   */

    /* Isometric to geodetic latitude parameters, default to WGS 84 */
    private double Merc_ab = 3.356551468879694e-03;
    private double Merc_bb = 6.57187271079536e-06;
    private double Merc_cb = 1.764564338702000e-08;
    private double Merc_db = 5.328478445000000e-11;

    private double Merc_Delta_Easting = 20237883.0;
    private double Merc_Delta_Northing = 23421740.0;

    private String para;
    private GeoBox bBox;

    /**
     * <p>This method set the projection parameters
     *
     * @param Origin_Latitude Latitude in radians of the origin
     * @param Central_Meridian Longitude Central Meridian in radians of the origin
     * @param False_Easting False easting (meters)
     * @param False_Northing False northing (meters)
     *
     */
    public void Mercator(double Origin_Latitude, double Central_Meridian, double False_Easting, double False_Northing) {
        // This is a plain void method, not a constructor, and it must be called before any
        // conversion. Until then the field defaults apply (origin 0, scale 1, WGS 84 series
        // coefficients) and para and bBox stay null.
        para = "PROJ=merc" +
                ",OrgLat=" + Origin_Latitude +
                ",CentMer=" + Central_Meridian +
                ",FEast=" + False_Easting +
                ",FNorth=" + False_Northing;

        // para and bBox are assigned before the range checks below, so they change even when this
        // call throws.
        double halfwidth = 180.0;

        bBox = new GeoBox(-halfwidth, -MAX_DEG_LAT, halfwidth * 2.0, MAX_DEG_LAT * 2.0);


        /* Check Origin_Latitude */
        if ((Origin_Latitude < -MAX_LAT) || (Origin_Latitude > MAX_LAT)) {
            // Latitudes are in radians here; MAX_LAT is about 1.5621.
            throw new RuntimeException("origin latitude out of range");
        }

        /* Check Central_Meridian */
        if ((Central_Meridian < -PI) || (Central_Meridian > (2.0 * PI))) {
            // Central meridians from -PI up to 2*PI are accepted. Values above PI are folded into
            // -PI..PI; for example, 4.0 becomes 4.0 - 6.2832 = -2.2832.
            throw new RuntimeException("origin longitude out of range");
        }

        Merc_Origin_Lat = Origin_Latitude;
        if (Central_Meridian > PI) {
            Central_Meridian -= (2.0 * PI);
        }
        Merc_Origin_Long = Central_Meridian;

        Merc_False_Northing = False_Northing;
        Merc_False_Easting = False_Easting;

        /* Compute Merc_es, Merc_e, and scaling */
        double a2 = Merc_a * Merc_a;
        double b2 = Merc_b * Merc_b;
        // This overwrites the default eccentricity with the value from the axes, about 0.0066944
        // for these a and b.
        Merc_es = (a2 - b2) / a2;
        Merc_e = Math.sqrt(Merc_es);

        double sin_olat = Math.sin(Origin_Latitude);
        // The origin latitude acts as the latitude of true scale: k = cos(lat) / sqrt(1 -
        // es*sin²(lat)). At lat 0 this gives k = 1.0, and k shrinks as |lat| grows.
        Merc_Scale_Factor = 1.0 / (Math.sqrt(1.0 - Merc_es * sin_olat * sin_olat) / Math.cos(Origin_Latitude));

        /* Compute isometric to geodetic latitude parameters */
        double es2 = Merc_es * Merc_es;
        double es3 = es2 * Merc_es;
        double es4 = es3 * Merc_es;
        // These inverse-series coefficients depend only on Merc_es, so they must follow its
        // recomputation. They are used when converting back to geodetic latitude.
        Merc_ab =    Merc_es / 2.00e0
                + 5.00e0 * es2 / 24.00e0
                + es3 / 12.00e0
                + 13.00e0 * es4 / 360.00e0;

        Merc_bb =  7.00e0 * es2 / 48.00e0
                + 29.00e0 * es3 / 240.00e0
                + 811.00e0 * es4 / 11520.00e0;

        Merc_cb =  7.00e0 * es3 / 120.00e0
                + 81.00e0 * es4 / 1120.00e0;

        Merc_db =  4279.00e0 * es4 / 161280.00e0;

        /* Compute the useful area for this projection    */
        /* Forward convert the lon and lat of the furthest point from the */
        /* origin (the pole) to calculate the easting and northing that   */
        /* defines the limit of the useful area                           */
        double ret[] = new double[2];

        // This must run after scale, eccentricity, origin and false offsets are set, because the
        // forward conversion reads them all. The longitude is at most 2*PI and is folded, so
        // Delta_Long comes out as exactly +PI or -PI.
        Convert_Geodetic_To_Mercator(MAX_LAT, Merc_Origin_Long + PI, ret);
        Merc_Delta_Easting = ret[0];
        Merc_Delta_Northing = ret[1];

        /* Defined the limit of the useful area as an easting and northing. */
        /* These are derived from the forward conversion of the lon and lat of */
        /* the  pole.  Because there can be some errors in the projected      */
        /* coordinates of the pole they are increased by 1%. The easting is   */
        /* reduced by the false easting so we are testing against the actual  */
        /* easting of the false origin.                                       */

        if (Merc_Delta_Easting < 0.0) {
            // A Delta_Long of -PI gives a negative easting, so only the magnitude is kept.
            Merc_Delta_Easting = -Merc_Delta_Easting;
        }
        // With k = 1 and no false easting: 6378137 * PI = 20037508.3, and times 1.01 this gives
        // about 20237883, the default value.
        Merc_Delta_Easting *= 1.01;
        Merc_Delta_Easting -= Merc_False_Easting;
        Merc_Delta_Northing *= 1.01;
        Merc_Delta_Northing -= Merc_False_Northing;
    }

    /**
     * <p>This method return the scale factor of the projection
     *
     * @return This method return the scale factor of the projection
     */
    public double getScaleFactor() {
        return Merc_Scale_Factor;
    }

    /**
     * Latitude and longitude are in radians, latitude first. Easting goes to eastNorth[0] and
     * northing to eastNorth[1], so the array needs at least two slots. Out-of-range input throws
     * RuntimeException.
     */
    public void Convert_Geodetic_To_Mercator(double Latitude, double Longitude, double[] eastNorth) {

        double Delta_Long; /* Longitude - Origin_Longitude     */
        double e_x_sinlat; /* Merc_e * sin(Latitude)           */
        double tan_temp; /* tan(PI/4 + Latitude/2)           */
        double pow_temp; /* Accumulate expression components */
        double ctanz2; /* tan_temp * pow_temp              */

        /* Check the input geodetic coordinates */
        if ((Latitude < -MAX_LAT) || (Latitude > MAX_LAT)) {
            throw new RuntimeException("Latitude out of range");
        }

        if ((Longitude < -PI) || (Longitude > (2 * PI))) {
            throw new RuntimeException("Longitude out of range");
        }

        /* For correct mapping into the range -PI to +PI        */
        /* There are other ways to do this, this is just the    */
        /* simplest way...                                      */
        if (Longitude > PI) {
            Longitude -= (2 * PI);
        }

        /* Compute the northing     */
        e_x_sinlat = Merc_e * Math.sin(Latitude);
        tan_temp = Math.tan((PI / 4) + (Latitude / 2));
        pow_temp = Math.pow((1 - e_x_sinlat) / (1 + e_x_sinlat),
                Merc_e / 2);
        ctanz2 = tan_temp * pow_temp;
        // At latitude 0, tan(PI/4) = 1 and the power term is 1, so the log is 0 and the northing
        // equals the false northing.
        double Northing = (Merc_Scale_Factor * Merc_a) * Math.log(ctanz2)
                + Merc_False_Northing;

        /* Compute the easting */
        Delta_Long = Longitude - Merc_Origin_Long;

        /* Make sure Delta_Long falls in the range -pi to +pi. */
        if (Delta_Long > PI) {
            // Both longitude and origin lie within -PI..PI, so the difference is within
            // -2*PI..2*PI and one fold each way is enough.
            Delta_Long -= (2 * PI);
        }

        if (Delta_Long < -PI) {
            Delta_Long += (2 * PI);
        }

        // The easting is linear in Delta_Long; 1 radian east with k = 1 gives 6378137 m plus the
        // false easting.
        double Easting = (Merc_Scale_Factor * Merc_a) * Delta_Long
                + Merc_False_Easting;

        eastNorth[0] = Easting;
        eastNorth[1] = Northing;
    }

    /**
     * Eastings and northings are in meters, and radians are written as longLat[0] = longitude,
     * longLat[1] = latitude. The limits come from the Delta values set in Mercator(...), or from
     * their defaults if it was never called.
     */
    public void Convert_Mercator_To_Geodetic(double Easting, double Northing, double[] longLat) {

        /* Check easting is within defined maximum distance from false origin */
        /* The useful area is set for each projection at initialize time      */

        if ((Easting < Merc_False_Easting - Merc_Delta_Easting) ||
                (Easting > Merc_False_Easting + Merc_Delta_Easting)) {
            throw new RuntimeException("Easting out of range");
        }

        /* Check northing is within defined maximum distance from false origin */
        /* The useful area is set for each projection at initialize time       */
        if ((Northing < Merc_False_Northing - Merc_Delta_Northing) ||
                (Northing > Merc_False_Northing + Merc_Delta_Northing)) {
            throw new RuntimeException("Northing out of range");
        }

        /* Remove False_Northing and False_Easting */
        Northing -= Merc_False_Northing;
        // The range checks above use the raw values, so the false offsets are removed only after
        // them.
        Easting -= Merc_False_Easting;

        /* Compute the longitude  */

        double Longitude = Merc_Origin_Long +
                (Easting / (Merc_Scale_Factor * Merc_a));

        /* Compute the latitude  */

        double xphi = PI / 2.0 - 2e0 * Math.atan(1.e00 /
                Math.exp(Northing / (Merc_Scale_Factor * Merc_a)));

        // xphi is the spherical inverse, and the sine series corrects it to geodetic latitude. A
        // northing of 0 gives xphi = 0 and latitude 0.
        double Latitude = xphi + Merc_ab * Math.sin(2e0 * xphi) +
                Merc_bb * Math.sin(4e0 * xphi) + Merc_cb * Math.sin(6e0 * xphi) +
                Merc_db * Math.sin(8e0 * xphi);

        /* Make sure Longitude is in the range of -pi to pi */
        if (Longitude > PI) {
            // The easting limit allows 1% beyond a half turn, so the longitude can pass ±PI by a
            // little and one fold suffices.
            Longitude -= (2 * PI);
        }
        if (Longitude < -PI) {
            Longitude += (2 * PI);
        }

        longLat[0] = Longitude;
        longLat[1] = Latitude;
    }

    @Override
    public void fwd(double[] geo, double[] map) {
        // The caller's geo array is converted in place, so it holds radians after the call, even
        // if the conversion throws.
        geo[0] *= RADIANS_PER_DEGREE;
        geo[1] *= RADIANS_PER_DEGREE;
        Convert_Geodetic_To_Mercator(geo[1], geo[0], map);
    }

    @Override
    public void inv(double[] map, double[] geo) {
        Convert_Mercator_To_Geodetic(map[0], map[1], geo);
        geo[0] *= DEGREES_PER_RADIAN;
        geo[1] *= DEGREES_PER_RADIAN;
    }

    @Override
    public double getAccuracy() {
        return 0.100;
    }

    @Override
    public String getProjectionId() {
        return getProjectionParameter();
    }

    @Override
    public String getSRS() {
        return null;
    }

    @Override
    public String getProjectionParameter() {
        return para;
    }

    @Override
    public GeoBox getValidRegion() {
        return bBox;
    }

    @Override
    protected boolean isParametersValid(MapBox aMBox, double[] aCorners) {
        return true;
    }
}
