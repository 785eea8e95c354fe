package no.welraria.geo.projection;

/**
 * UTM position holder: easting x, northing y, height z, zone and hemisphere.
 */
public class Utm_Coord_3d {
    public double x;
    public double y;
    public double z;
    /**
     * A byte holds -128 to 127, which is enough for UTM zones 1 to 60.
     */
    public byte zone;
    public boolean hemisphere_north;

    public Utm_Coord_3d(double x, double y, double z, byte zone, boolean hemisphere_north) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.zone = zone;
        this.hemisphere_north = hemisphere_north;
    }
}
