/*
 * Supplies an editing panel, loading and saving by file name, and separate accept and reject
 * filters.
 */
package no.welraria.giscore;

import javax.swing.JPanel;

public interface AttributeFilter {
    
    public JPanel getEditPanel();
    
    public void load(final String aFilename);
    
    public void save(final String aFilename);
    
    public CommonFilter getAcceptFilter();

    public CommonFilter getRejectFilter();

}
