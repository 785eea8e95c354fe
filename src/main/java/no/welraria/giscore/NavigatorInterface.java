/*
 * Declares map navigation operations: panning by meters, pixels or a direction and step count,
 * zooming in, out or to a region, centring, and resetting to stored parameters.
 */
package no.welraria.giscore;

public interface NavigatorInterface
{
    void panMeter(double aNorth, double aEast);
    void panPixel(int aNorth, int aEast);
    void panDirection(int aDirection, int aSteps);
    void resetRegion();
    void setResetPara(double aEast, double aNorth, double aZoom);
    void setName(String aName);
    void zoomRegion(int north, int east, int width, int heigth);
    void zoomIn();
    void zoomOut();
    void centerAround(int aX, int aY);
   
}
