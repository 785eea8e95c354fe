package no.welraria.giscore;

import java.util.List;

import no.welraria.geo.projection.GeoBox;

/**
 * Holds the current DisplayTheme of the display windows and the geographic box last shown in a
 * detail window.
 */
public class GisDisplay {

    private DisplayTheme currDispTheme;
    private GeoBox detailGeoBox;

    public DisplayTheme getCurrentDispTheme() {
        return currDispTheme;
    }

    /**
     * Makes the theme current for the windows listed, the previous one no longer current.
     */
    public void setCurrentDispTheme(DisplayTheme aTheme, List aDispWinList) {
        if (currDispTheme != null && currDispTheme != aTheme) {
            currDispTheme.setCurrent(false, aDispWinList);
        }
        currDispTheme = aTheme;
        aTheme.setCurrent(true, aDispWinList);
    }

    /**
     * Called when the current setting of a detail window shows a new geographic box.
     */
    public void currDetailSettingUpdated(GeoBox aGeoBox) {
        detailGeoBox = aGeoBox;
    }

    public GeoBox getDetailGeoBox() {
        return detailGeoBox;
    }
}
