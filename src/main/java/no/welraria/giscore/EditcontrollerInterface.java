package no.welraria.giscore;

/**
 * Lets a controller accept or refuse an edit panel.
 */
public interface EditcontrollerInterface {
    // Should return true if panel setable
    public abstract boolean setEditPanel(EditPanel aPanel);
}
