/*
 * Draws a drag rectangle that is square in geographic coordinates. The two screen corners go
 * through the current DisplaySetting to geographic coordinates, an axis-aligned box is formed from
 * their min and max, and its four corners go back to device coordinates. Under a projection the
 * outline can appear as a non-rectangular quadrilateral on screen. All coordinate and point arrays
 * are allocated once in the constructor and reused on every redraw.
 */
package no.welraria.giscore;

import java.awt.Graphics;

public class GeoRectangleRubberDraw extends RubberDraw {
    private GisDisplay gisDisp;
    private DisplayWindowIF dispWin;
    private double[] mapCoord;
    private double[] startGeo;
    private double[] endGeo;
    private double[] geoCoord;
    private double[] devCoord;

    private int[] xPoints;
    private int[] yPoints;

    /**
     Creates a rubber draw for a rectangle in geographic coordinates.
     @param aGisDisp the display giving the current display setting
     @param aDispWin the window ID
     */
    public GeoRectangleRubberDraw(GisDisplay aGisDisp, DisplayWindowIF aDispWin) {
        gisDisp = aGisDisp;
        dispWin = aDispWin;
        mapCoord = new double[2];
        startGeo = new double[2];
        endGeo = new double[2];
        xPoints = new int[5];
        yPoints = new int[5];
        // Four corners as x,y pairs; devCoord has the same layout for the device results.
        geoCoord = new double[8];
        devCoord = new double[8];
    }

    @Override
	public void drawStartEndShape(Graphics g, int startX, int startY, int endX,
            int endY) {
        // Looks up the display setting on every draw, so a change of theme or setting takes effect
        // on the next drag move.
        DisplaySetting dispSet =
                gisDisp.getCurrentDispTheme().getCurrentDispSet(dispWin);

        dispSet.getMapGeoCoords(startX, startY, mapCoord, startGeo);
        dispSet.getMapGeoCoords(endX, endY, mapCoord, endGeo);
        // The corners go in the order (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY), which
        // makes a closed loop no matter which way the user drags.
        geoCoord[0] = geoCoord[2] = Math.min(
                startGeo[0], endGeo[0]);
        geoCoord[4] = geoCoord[6] = Math.max(
                startGeo[0], endGeo[0]);
        geoCoord[1] = geoCoord[7] = Math.min(startGeo[1], endGeo[1]);
        geoCoord[3] = geoCoord[5] = Math.max(startGeo[1], endGeo[1]);

        double[] devOutCoord = dispSet.geoToDevCoords(geoCoord, devCoord);

        // A null result draws nothing for this frame.
        if (devOutCoord == null) {
            return; // NOPMD
        }
        int l;
        for (int i = 0; i < 4; i++) {
            l = i << 1;
            xPoints[i] = (int) devOutCoord[l];
            yPoints[i] = (int) devOutCoord[l + 1];
        }
        // Repeating the first corner as the fifth point closes the outline.
        xPoints[4] = xPoints[0];
        yPoints[4] = yPoints[0];
        g.drawPolyline(xPoints, yPoints, 5);
    }
}
