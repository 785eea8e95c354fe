/*
 * Loads police district, county and municipality boundary lists from the configured web server
 * once, when the single shared instance is built. It then answers which named region a
 * longitude/latitude point falls in. Each lookup delegates to its loaded list and returns null
 * when that list never loaded.
 */
package no.welraria.giscore.util;

import java.io.IOException;

import no.welraria.giscore.RegionEntryList;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.RegionHelpInterface;

/**
 * Help classes what lookups the district, county and municipal an lat
 * lon point is positioned within.
 */
public class RegionHelp implements RegionHelpInterface {
    static RegionEntryList koList = null;
    static RegionEntryList fyList = null;
    static RegionEntryList polList = null;

    private static final RegionHelp instance = new RegionHelp();

    private RegionHelp() {
        // try read correct data
        String urlStr = "http://" + Props.getProperty("sara.www.server") + "/";

        if (Props.getProperty("sara.www.home") != null)
            urlStr += Props.getProperty("sara.www.home")+"/" + "grenser/";

        String polFile = urlStr + "PolitiDistrikt-4.area";

        String fyFile = urlStr + "N2000fy.area";

        String koFile = urlStr + "N2000ko.area";

        long startTime = System.currentTimeMillis();

        // Any IOException stops the remaining reads: lists read before it stay set and later ones
        // stay null, so a failed county file also leaves municipality lookups returning null.
        try {
            polList = VectorDataIO.readRegionEntryList(polFile, "Politidistrikt");

            fyList = VectorDataIO.readRegionEntryList(fyFile, "Fylke");

            koList = VectorDataIO.readRegionEntryList(koFile, "Kommune");
        } catch (IOException ie) {
            Log.printStackTrace(ie);
        }
    }

    public static RegionHelp getInstance() { return instance; }

    @Override
    public String getPoliceDistrict(double longV, double latV) {
        if (polList != null)
            return polList.getRegionName(longV, latV);
        return null;
    }

    @Override
    public String getCounty(double longV, double latV) {
        if (fyList != null)
            return fyList.getRegionName(longV, latV);
        return null;
    }

    @Override
    public String getMunicipal(double longV, double latV) {
        if (koList != null)
            return koList.getRegionName(longV, latV);
        return null;
    }
}
