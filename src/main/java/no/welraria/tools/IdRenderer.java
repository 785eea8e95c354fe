package no.welraria.tools;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Diverse metoder som brukes til å rendre identifikatorer med farger, ikoner m.m.
 */
public interface IdRenderer {
    /**
     * Returns the background color. If null, default background is used.
     * @param aType type for gitt id.
     * @param aCurrentRow current row number
     * @param aIsSelected true if current is selected
     * @return the background color. If null, default background is used.
     */
    public Color getBackground(int aType, int aCurrentRow, boolean aIsSelected);
    /**
     * Returns the foreground color. If null, default foreground is used.
     * @param aType type for gitt id.
     * @param aCurrentRow current row number
     * @param aIsSelected true if current is selected
     * @return the foreground color. If null, default foreground is used.
     */
    public Color getForeground(int aType, int aCurrentRow, boolean aIsSelected);
    /**
     * Returns the icon. If null, no icon is used.
     * @param aType type for gitt id.
     * @param aCurrentRow current row number
     * @param aIsSelected true if current is selected
     * @return the icon. If null, no icon is used.
     */
    public Icon getIcon(int aType, int aCurrentRow, boolean aIsSelected); 

    /**
     * Returnerer tekst som skal vises for en gitt id (for eksempel i tool tip.)
     * @param aId id som teksten skal vises for.
     * @return tekst som skal vises for en gitt id (for eksempel i tool tip).
     */
    public String getToolTipText(String aId);
}
