/*
 * Draws the leaves handed in by PresentationMapper in black, or red when selected.
 * setDisplayAttributes picks the colour first, and the draw methods then use it for outline, fill,
 * point and text.
 */
package no.welraria.giscore;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The default look of plain layers: points as small circles with their text, lines drawn and
 * closed lines filled lightly, images as they are. Selected objects are drawn in red.
 */
public class SimplePresentation extends PresentationMapper {

    private static final int POINT_SIZE = 6;

    public SimplePresentation() {
    }

    protected void setDisplayAttributes(Graphics2D g2d, ObjectAttribute objAttr, boolean selected, int leafType) {
        // Only the selection flag counts here; the object attribute and leaf type do not change
        // the look.
        g2d.setColor(selected ? Color.red : Color.black);
    }

    protected void drawShape(Graphics2D g2d, GisShape shape, boolean closed, GisLine line, int x, int y) {
        if (closed) {
            Color lCol = g2d.getColor();
            // The fill keeps the outline's RGB at alpha 40 of 255. The original colour is restored
            // before drawing the outline so that the outline stays opaque.
            g2d.setColor(new Color(lCol.getRed(), lCol.getGreen(), lCol.getBlue(), 40));
            g2d.fill(shape);
            g2d.setColor(lCol);
        }
        g2d.draw(shape);
        String lText = line.getDisplayString();
        if (lText != null) {
            g2d.drawString(lText, x, y);
        }
    }

    protected void drawPoint(Graphics2D g2d, int x, int y, GisPoint point, int textX, int textY) {
        // A circle 6 pixels across centred on (x, y): 6/2 = 3, so it spans x-3 to x+3.
        g2d.fillOval(x - POINT_SIZE / 2, y - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
        String lText = point.getDisplayString();
        if (lText != null) {
            // The text is moved right by the point size to clear the circle.
            g2d.drawString(lText, textX + POINT_SIZE, textY);
        }
    }

    protected void drawImage(Graphics2D g2d, int x, int y, int width, int height, GisImage image, int textX, int textY) {
        if (image.getImage() != null) {
            // The image is stretched to the given device rectangle; the text position is not used
            // for images.
            g2d.drawImage(image.getImage(), x, y, width, height, null);
        }
    }
}
