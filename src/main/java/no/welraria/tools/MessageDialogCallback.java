package no.welraria.tools;

/**
 * Interface for callback from MessageDialog
 */
public interface MessageDialogCallback {
    /**
     * Called when the dialog is closed, with the value the dialog passes as which.
     */
    void dialogClosed (int which);

}
