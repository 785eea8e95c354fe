/*
 * Converts between two longitude/latitude points and a distance in meters with a bearing in
 * degrees, using a flat local approximation whose scale factors are all taken at the start
 * latitude. Points are arrays of longitude then latitude. Either constructor sets the start point,
 * distance and bearing; get2Points then projects the end point from them.
 */
package no.welraria.giscore;

import no.welraria.geo.projection.Ellipsoid;

public class PointDistBearing
{
    final static double RADIANS_PER_DEGREE = Math.PI/180;
    private double lat1;
    private double long1;
    
    private double distance;
    private double bearing;
    
    private double lat2;
    private double long2;
    
    
    /**
     * dx is the east offset and dy the north offset in meters; atan2(dx, dy) measures the bearing
     * clockwise from north, giving -180 to 180 degrees, so due east is 90.
     */
    public PointDistBearing(double[] point1, double[] point2)
    {
        lat1 = point1[1];
        long1 = point1[0];

        double dLong = point2[0]-point1[0];
        double dLat = point2[1]-point1[1];
        double dx = dLong*Ellipsoid.getLongitudeToMeter(lat1);
        double dy = dLat*Ellipsoid.getLatitudeToMeter(lat1);

        //get the dist
        distance = Math.sqrt(dx*dx + dy*dy);

        //get the bearing
        double radBearing = Math.atan2(dx, dy);
        bearing = radBearing/RADIANS_PER_DEGREE;
    }            
    
    /**
     * Stores distance and bearing as given, with no range check, so a bearing of 360 acts the same
     * as 0 in get2Points.
     */
    public PointDistBearing(double[] point1, double aDist, double aBearing)
    {
        lat1 = point1[1];
        long1 = point1[0];

        //get the dist
        distance = aDist;

        //get the bearing
        bearing = aBearing;
    }            
    
    /**
     * Returns {long1, lat1, long2, lat2}. Example: start (0,0), bearing 90, distance 10000000
     * gives dx = 10000000 and dy near 0, so only longitude changes, by 10000000 times
     * getMeterToLongitude(0).
     */
    public double [] get2Points()
    {
        

        double[] points = new double[4];
        points[0] = long1;
        points[1] = lat1;
        
        double radBearing = bearing*RADIANS_PER_DEGREE;
        double dx = distance * Math.sin(radBearing);
        double dy = distance* Math.cos(radBearing);
        
        points[2] = (dx)*Ellipsoid.getMeterToLongitude(lat1) + long1;
        points[3] = (dy)*Ellipsoid.getMeterToLatitude(lat1) + lat1;
        
        return points;
        
    }
    
    public double[] getStartPoint()
    {
        double[] points = new double[2];
        points[0] = long1;
        points[1] = lat1;
        
        return points;
        
    }
    public double getBearing()
    {
        return bearing;
    }
    
    public double getDistance()
    {
        return distance;
    }
    
     
    /**
     * Exercises the four cardinal bearings at the equator and two at 45 degrees north, then feeds
     * pdb1's end points back through the two-point constructor.
     */
    public static void main(String argv[])
    {
    
        // ekvator 0--90;
        double[] p1 = new double[2];
        p1[0]=0;
        p1[1]=0;
        
        PointDistBearing pdb1 = new PointDistBearing(p1, 10000000, 90);
        PointDistBearing pdb2 = new PointDistBearing(p1, 10000000, 180);
        PointDistBearing pdb3 = new PointDistBearing(p1, 10000000, 270);
        PointDistBearing pdb4 = new PointDistBearing(p1, 10000000, 360);
        
        p1[1]=45;
        PointDistBearing pdb5 = new PointDistBearing(p1, 10000000, 90);
        PointDistBearing pdb6 = new PointDistBearing(p1, 5000000, 180);
        
        double[] pts1 = pdb1.get2Points();
        double[] pt1 = new double [2];
        double[] pt2 = new double [2];
        System.arraycopy(pts1, 0, pt1, 0, 2);
        System.arraycopy(pts1, 2, pt2, 0, 2);
        PointDistBearing pdb11 = new PointDistBearing(pt1, pt2);
        pdb11.get2Points();
        
        
    }

}
