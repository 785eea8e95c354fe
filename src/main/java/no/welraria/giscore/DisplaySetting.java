package no.welraria.giscore;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.tools.Log;
import no.welraria.util.NiceNumber;

/**
 * The view of one display window: the layers shown (as a LayerSetting), the map sheet with its
 * projection, the centre and the inverse scale. The map box covers the window at that scale and
 * the view transform takes map coordinates (metres, y up) to window pixels (y down).
 */
public class DisplaySetting extends LayerSetting {

    private DisplayWindowIF dispWin;
    private SearchMapSheet search;
    private boolean current = false;

    private MapSheet mapSheet;
    /**
     * setView copies values in and getCenter copies them out, so callers never hold this array.
     */
    private double[] center = new double[2]; // longitude, latitude
    private double invScale;
    private MapBox mapBox;
    private GeoBox geoBox;
    private AffineTransform viewTransform = new AffineTransform();

    /**
     * @param aDispWin the window shown
     * @param aSearch the map sheets the view is laid on
     */
    public DisplaySetting(DisplayWindowIF aDispWin, SearchMapSheet aSearch) {
        dispWin = aDispWin;
        search = aSearch;
    }

    public DisplayWindowIF getDisplayWindow() {
        return dispWin;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean aCurrent) {
        current = aCurrent;
    }

    public GeoBox getGeoBox() {
        return geoBox;
    }

    public MapBox getMapBox() {
        return mapBox;
    }

    public Projection getProjection() {
        // Null until setView has set a sheet.
        return mapSheet == null ? null : mapSheet.getProjection();
    }

    public AffineTransform getViewTransform() {
        return viewTransform;
    }

    public MapSheet getMapSheet() {
        return mapSheet;
    }

    public double getInverseScale() {
        return invScale;
    }

    public void getCenter(double[] aCenter) {
        aCenter[0] = center[0];
        aCenter[1] = center[1];
    }

    /**
     * Lays the view out again for the window's present size and redraws it.
     */
    public void resize() {
        // Before the first setView there is no sheet, and nothing is done.
        if (mapSheet != null) {
            setView(center, invScale, mapSheet);
        }
    }

    /**
     * Detaches the layers; the setting is not used after this.
     */
    public void deleted() {
        // Goes over a copy because removeLayer changes the holder list.
        Iterator it = getLayerHolderListCopy().iterator();
        while (it.hasNext()) {
            removeLayer(((LayerHolder) it.next()).getGisLayer());
        }
        current = false;
    }

    /**
     * Finds the sheet for a centre and scale in this window.
     * @param outScale out: the inverse scale to use, a nice number when aNiceNumber
     * @return the sheet, or null when the search has none there
     */
    public MapSheet findNewMapSheetAndScale(double aLong, double aLat, double anInvScale,
                                            double[] outScale, boolean getLargest,
                                            boolean aNiceNumber) {
        if (search == null) {
            return null;
        }
        double lScale = aNiceNumber ? NiceNumber.niceScale(anInvScale, true) : anInvScale;
        MapSheet lSheet = search.getMapSheets(dispWin.getWidth(), dispWin.getHeight(),
                                              dispWin.getDpi(), aLong, aLat, lScale, null,
                                              getLargest);
        // outScale is left as it was when no sheet is found.
        if (lSheet != null) {
            outScale[0] = lScale;
        }
        return lSheet;
    }

    /**
     * @return {longitude, latitude} of the nearest centre the search can show, or null
     */
    public double[] findValidCenter(double aLong, double aLat, double anInvScale,
                                    boolean getLargest, boolean aNiceNumber) {
        if (search == null) {
            return null;
        }
        double lScale = aNiceNumber ? NiceNumber.niceScale(anInvScale, true) : anInvScale;
        return search.getFittedCenter(dispWin.getWidth(), dispWin.getHeight(), dispWin.getDpi(),
                                      aLong, aLat, lScale, null, getLargest);
    }

    /**
     * Sets centre, scale and sheet, lays out map box, geographic box and view transform for the
     * window size, and redraws the layers that are on.
     */
    public void setView(double[] aCenter, double anInvScale, MapSheet aSheet) {
        // A null sheet or centre leaves the whole view unchanged and draws nothing.
        if (aSheet == null || aCenter == null) {
            return;
        }
        // Copied so the caller may reuse its array. resize passes this very array, which is
        // harmless.
        center[0] = aCenter[0];
        center[1] = aCenter[1];
        invScale = anInvScale;
        mapSheet = aSheet;

        Projection lProj = aSheet.getProjection();
        double lPixPrMeter = dispWin.getPixelPrMeter();
        mapBox = lProj.calcMapBox(dispWin.getWidth(), dispWin.getHeight(), lPixPrMeter,
                                  center[0], center[1], invScale);
        // The geographic box comes from the map box, so both cover the same window.
        geoBox = lProj.inv(mapBox);
        // Window pixels per map metre. Example: 3780 pixels per metre (96 dpi) at 1:50 000 gives
        // about 0.0756.
        double f = lPixPrMeter / invScale;
        // x' = f(x - minX) and y' = f(maxY - y). The map box's upper left corner lands on pixel
        // (0, 0), and y is flipped.
        viewTransform = new AffineTransform(f, 0, 0, -f, -mapBox.getMinX() * f,
                                            mapBox.getMaxY() * f);
        draw();
    }

    /**
     * Draws the layers that are on, in list order, into a new canvas of the window.
     */
    private void draw() {
        int w = dispWin.getWidth();
        int h = dispWin.getHeight();
        // BufferedImage rejects a width or height of zero, so a window not yet laid out is not
        // drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A new transparent canvas is made each time. The old image is replaced, not drawn over.
        BufferedImage lImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = lImage.createGraphics();
        Iterator<GisLayer> it = getLayersOnIterator();
        while (it.hasNext()) {
            GisLayer lLayer = it.next();
            // This is set on every layer that is on, even one without a presentation mapper.
            lLayer.setMapSheet(dispWin, mapSheet);
            lLayer.setDisplayRegion(dispWin, mapBox, geoBox, invScale, null);
            PresentationMapper lPres = lLayer.getPresentationMapper();
            if (lPres != null) {
                lPres.draw(g2d, dispWin, this, viewTransform, lLayer.getDisplayIterator(dispWin));
            }
        }
        // Disposed before the image is handed to the window.
        g2d.dispose();
        dispWin.setCanvasImage(lImage);
        dispWin.repaint();
    }

    /**
     * @param map out: the map coordinates of the pixel
     * @param geo out: {longitude, latitude} of the pixel
     */
    public void getMapGeoCoords(int x, int y, double[] map, double[] geo) {
        double[] lDev = {x, y};
        try {
            // This fails only when f is 0. Before any setView the transform is the identity.
            viewTransform.inverseTransform(lDev, 0, map, 0, 1);
        } catch (NoninvertibleTransformException e) {
            Log.warning("No view for " + x + "," + y);
            // map and geo are left as they were.
            return;
        }
        getProjection().inv(map, geo);
    }

    /**
     * Takes pairs of {longitude, latitude} to window pixels.
     * @return dev, or null when the projection fails
     */
    public double[] geoToDevCoords(double[] geo, double[] dev) {
        Projection lProj = getProjection();
        if (lProj == null) {
            return null;
        }
        // Number of pairs. An odd last value is ignored.
        int n = geo.length / 2;
        try {
            lProj.fwd(geo, 0, dev, 0, n, 2);
        } catch (RuntimeException e) {
            return null;
        }
        // One unprojectable point makes the whole result null, though dev may already hold
        // projected values.
        for (int i = 0; i < n * 2; i++) {
            if (Double.isNaN(dev[i]) || Double.isInfinite(dev[i])) {
                return null;
            }
        }
        // Transformed in place, on the first n pairs only.
        viewTransform.transform(dev, 0, dev, 0, n);
        return dev;
    }
}
