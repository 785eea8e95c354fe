/*
 * Reads an index of raster directories once, in the constructor, and keeps one MapSheet per
 * directory that yields one. Later lookups only scan that in-memory list. findSheet does the
 * choosing for both getMapSheets and getNearestMapSheet, filtered by hasAttributes.
 * getFittedCenter builds on getNearestMapSheet and shifts the centre so that the window box fits
 * in that sheet. Window size and dpi matter only to getFittedCenter.
 */
package no.welraria.giscore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.tools.Log;

/**
 * Raster map sheets listed in an index file. Each line of the index that is not blank and does
 * not start with '#' names a raster directory, relative to the index, holding a metadata.txt
 * that MetaReaderFixedRaster reads.
 */
public class SimpleMapSearch implements SearchMapSheet {

    private List sheets = new ArrayList();
    private String typeDescr;

    /**
     * Any I/O or URL error aborts construction. A directory that gives no sheet is only logged and
     * skipped, so the list may be shorter than the index.
     */
    public SimpleMapSearch(URL anIndexUrl, String aTypeDescr) throws IOException {
        typeDescr = aTypeDescr;
        MetaReaderFixedRaster lReader = new MetaReaderFixedRaster();
        BufferedReader lIn = new BufferedReader(new InputStreamReader(anIndexUrl.openStream(), "UTF-8"));
        try {
            String lLine;
            while ((lLine = lIn.readLine()) != null) {
                lLine = lLine.trim();
                if (lLine.length() == 0 || lLine.startsWith("#")) {
                    continue;
                }
                // Each entry is resolved against the index URL. For an index at
                // .../maps/index.txt, the line "n50/a/" becomes .../maps/n50/a/, and the trailing
                // slash is then cut to .../maps/n50/a.
                String lDir = new URL(anIndexUrl, lLine).toExternalForm();
                if (lDir.endsWith("/")) {
                    lDir = lDir.substring(0, lDir.length() - 1);
                }
                MapSheet lSheet = lReader.createMapSheetFixedRaster(lDir);
                if (lSheet != null) {
                    sheets.add(lSheet);
                } else {
                    Log.warning("No map sheet in " + lDir);
                }
            }
        } finally {
            // Runs also when a line fails, so the stream is closed on every path out of the loop.
            lIn.close();
        }
    }

    /**
     * @return the sheet holding the centre with the scale nearest invScale (the largest scale
     * when getLargest), or null
     */
    public MapSheet getMapSheets(int width, int height, int dpi, double centLongitude,
                                 double centLatitude, double invScale,
                                 String[] mapAttributes, boolean getLargest) {
        // Width, height and dpi are accepted for the interface but play no part in the choice.
        return findSheet(centLongitude, centLatitude, invScale, mapAttributes, getLargest, false);
    }

    /**
     * As getMapSheets, but when no sheet holds the centre, the sheet nearest to it.
     */
    public MapSheet getNearestMapSheet(int width, int height, int dpi, double centLongitude,
                                       double centLatitude, double invScale,
                                       String[] mapAttributes, boolean getLargest) {
        return findSheet(centLongitude, centLatitude, invScale, mapAttributes, getLargest, true);
    }

    /**
     * @return the centre moved so that the window lies inside the nearest sheet, or null when
     * it cannot fit
     */
    public double[] getFittedCenter(int width, int height, int dpi, double centLongitude,
                                    double centLatitude, double invScale,
                                    String[] mapAttributes, boolean getLargest) {
        // Starts from the nearest sheet, so a centre outside every sheet can still be pulled into
        // one.
        MapSheet lSheet = getNearestMapSheet(width, height, dpi, centLongitude, centLatitude,
                                             invScale, mapAttributes, getLargest);
        if (lSheet == null) {
            return null;
        }
        Projection lProj = lSheet.getProjection();
        // The window box is computed in the chosen sheet's projection, so it is comparable with
        // that sheet's map box.
        MapBox lBox = lProj.calcMapBox(width, height, MapSheet.dpiToPixPrMeter(dpi),
                                       centLongitude, centLatitude, invScale);
        MapBox lFitted = lSheet.getMapBox().createFitted(lBox);
        // createFitted gives null when the window cannot be placed inside the sheet box, and then
        // no centre is offered.
        if (lFitted == null) {
            return null;
        }
        double[] lMap = {lFitted.getCenterX(), lFitted.getCenterY()};
        double[] lGeo = new double[2];
        // The fitted box centre is turned back into {longitude, latitude} with the same
        // projection.
        lProj.inv(lMap, lGeo);
        return lGeo;
    }

    public MapSheet getMapSheetFromId(String id) {
        // Linear scan in index order; the first sheet with an equal id wins, and null means no
        // match.
        Iterator it = sheets.iterator();
        while (it.hasNext()) {
            MapSheet lSheet = (MapSheet) it.next();
            if (lSheet.getId().equals(id)) {
                return lSheet;
            }
        }
        return null;
    }

    public String getTypeDescr() {
        return typeDescr;
    }

    private MapSheet findSheet(double aLong, double aLat, double anInvScale, String[] anAttrs,
                               boolean getLargest, boolean nearest) {
        // Keeps two candidates: the best-scored sheet that contains the centre, and, only when
        // nearest is set, the sheet whose box centre is closest. A containing sheet always beats a
        // merely near one.
        MapSheet lBest = null;
        double lBestDiff = Double.MAX_VALUE;
        MapSheet lNear = null;
        double lNearDist = Double.MAX_VALUE;
        double[] lGeo = {aLong, aLat};
        double[] lMap = new double[2];
        Iterator it = sheets.iterator();
        while (it.hasNext()) {
            MapSheet lSheet = (MapSheet) it.next();
            if (!hasAttributes(lSheet, anAttrs)) {
                continue;
            }
            // The centre is projected into each sheet's own projection, so the contains test and
            // the distance use that sheet's map units.
            lSheet.getProjection().fwd(lGeo, lMap);
            MapBox lBox = lSheet.getMapBox();
            if (lBox.contains(lMap[0], lMap[1])) {
                // With getLargest the score is minus the inverse scale, so the greatest inverse
                // scale wins. Otherwise the score is the log-ratio distance: asking for 50000,
                // sheets of 25000 and 100000 both score about 0.693. With strict < on a tie, the
                // earlier one in the list is kept.
                double lDiff = getLargest ? -lSheet.getInvscale()
                        : Math.abs(Math.log(lSheet.getInvscale() / anInvScale));
                if (lDiff < lBestDiff) {
                    lBestDiff = lDiff;
                    lBest = lSheet;
                }
            } else if (nearest) {
                // Distance from the projected centre to the sheet box centre, not to its nearest
                // edge.
                double lDist = Math.hypot(lMap[0] - lBox.getCenterX(), lMap[1] - lBox.getCenterY());
                if (lDist < lNearDist) {
                    lNearDist = lDist;
                    lNear = lSheet;
                }
            }
        }
        return lBest != null ? lBest : lNear;
    }

    private static boolean hasAttributes(MapSheet aSheet, String[] anAttrs) {
        // A null request accepts every sheet, and so does an empty array. Every requested
        // attribute must occur in the sheet's list, so a sheet with no list fails any non-empty
        // request.
        if (anAttrs == null) {
            return true;
        }
        String[] lHas = aSheet.getMapAttributes();
        for (int i = 0; i < anAttrs.length; i++) {
            boolean lFound = false;
            for (int j = 0; lHas != null && j < lHas.length; j++) {
                lFound |= anAttrs[i].equals(lHas[j]);
            }
            if (!lFound) {
                return false;
            }
        }
        return true;
    }
}
