package no.welraria.giscore;

/**
 * This interface is used for listening on changes on the
 * <code>Stack<GisLayer></code> where data for the gis is attached.
 * The changes are packaged in a LayerEvent
 *
 */

public interface LayerListener {

    /**
     * Called when a layer or one of its components changes.
     */
    public void updated(LayerEvent e);
    public void removed(LayerEvent e);

}
