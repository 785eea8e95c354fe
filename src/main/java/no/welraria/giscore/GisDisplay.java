package no.welraria.giscore;

import java.util.List;

import no.welraria.geo.projection.GeoBox;

/**
 * Holds the current DisplayTheme of the display windows.
 */
public class GisDisplay {

    private DisplayTheme currDispTheme;

    public DisplayTheme getCurrentDispTheme() {
        return currDispTheme;
    }

    /**
     * Makes the theme current for the windows listed, the previous one no longer current.
     */
    public void setCurrentDispTheme(DisplayTheme aTheme, List aDispWinList) {
        // The old theme is switched off only when it is another theme, so setting the same theme
        // again only marks it current once more.
        if (currDispTheme != null && currDispTheme != aTheme) {
            currDispTheme.setCurrent(false, aDispWinList);
        }
        currDispTheme = aTheme;
        // aTheme must not be null: it is stored first, then told it is current for the listed
        // windows.
        aTheme.setCurrent(true, aDispWinList);
    }

    /**
     * Called when the current setting of a detail window shows a new geographic box. Nothing in
     * this library follows the detail box, so the display keeps nothing of it.
     */
    public void currDetailSettingUpdated(GeoBox aGeoBox) {
    }
}
