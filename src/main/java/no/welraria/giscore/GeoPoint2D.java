/*
 * Point2D that keeps its coordinates in an inner Point2D.Double, storing longitude as x and
 * latitude as y.
 */
package no.welraria.giscore;

import java.awt.geom.Point2D;

public class GeoPoint2D extends Point2D {

    protected Point2D.Double p2 = new Point2D.Double();

    public GeoPoint2D() {
    }

    public GeoPoint2D(double longitude, double latitude) {
        setLocation(longitude, latitude);
    }


    @Override
	public void setLocation(double longitude, double latitude) {
        p2.setLocation(longitude, latitude);
    }


    @Override
    public double getX() {
        return p2.x;
    }


    @Override
    public double getY() {
        return p2.y;
    }

}
