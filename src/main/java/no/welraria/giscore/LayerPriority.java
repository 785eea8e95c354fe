package no.welraria.giscore;

/**
 * Use this interface for giving layer position in the GIS.
 *
 */

public interface LayerPriority {
  /**
   * Lower value means higher position, TOP first.
   */
  public final static int TOP = 1;
  public final static int ABOVE = 2;
  public final static int MIDDLE = 3;
  public final static int BELOW = 4;
  public final static int BOTTOM = 5;
}
