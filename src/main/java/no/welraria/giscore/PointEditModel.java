/*
 * Extends TransformModel with one call that sets a GisPointEdit's north, east and time
 * coordinates.
 */
package no.welraria.giscore;

public interface PointEditModel extends TransformModel
{
    public void setCoord(GisPointEdit aPoint, double aNorth, double aEast, double aTime);
}
