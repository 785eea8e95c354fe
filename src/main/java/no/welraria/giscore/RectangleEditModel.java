package no.welraria.giscore;

/**
 * Interface to class that contains the data that defines a rectangle.
 *
 */


public interface RectangleEditModel extends TransformModel
{
   /**
    * Sets the complete rectangle data
    */
   public void setRectangleData(GisRectangle aRectangle, double aX, double aY, double aWidth, double aHeight, double aRotationAngle);
}//End RectangleEditModel
