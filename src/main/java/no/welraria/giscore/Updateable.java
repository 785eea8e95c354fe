package no.welraria.giscore;

/** If an object implements this interface, its display may
 *   be updated after changes.
 */
public interface Updateable {

/**
 * Called after a change so the display can be refreshed.
 */
public void updated();

}
