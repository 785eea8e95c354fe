package no.welraria.giscore;

/**
 * Listener for events from the GIS object tree.
 */
public interface GisEventListner {

  /**
   * Called for each event passed on; the event id tells which change happened.
   */
  public void update(GisEvent aGisEvent);
}
