/*
 * Holds one geodetic position in three public, mutable fields, with no checks on their ranges.
 */
package no.welraria.geo.projection;

public class Gdc_Coord_3d {
    public double longitude;
    public double latitude;
    public double elevation;

    public Gdc_Coord_3d() {
    }

    /**
     * Arguments come latitude first, then longitude, which is the reverse of the field order.
     */
    public Gdc_Coord_3d(double lat, double lon, double e) {
        longitude = lon;
        latitude = lat;
        elevation = e;
    }
}
