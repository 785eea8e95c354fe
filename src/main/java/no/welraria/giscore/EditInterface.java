/*
 * Exposes an object's ObjectEdit together with its EditPanel.
 */
package no.welraria.giscore;

public interface EditInterface {
    public abstract ObjectEdit getObjectEdit();
    public abstract EditPanel getEditPanel();
}
