package no.welraria.giscore;

import java.awt.image.BufferedImage;

import no.welraria.geo.projection.MapBox;

/**
 * A leaf holding an image that covers a box in map coordinates; PresentationMapper draws it
 * stretched over the device rectangle of that box.
 */
public abstract class GisImage extends GisLeaf {

    protected GisImage(ObjectAttribute anObjAttr, String aName, int aCoordType) {
        super(anObjAttr, aName, aCoordType);
    }

    /**
     * @return the box in map coordinates that the image covers, or null when not known
     */
    public abstract MapBox getMapBox();

    /**
     * May return null; SimplePresentation then draws nothing for this image.
     */
    public abstract BufferedImage getImage();
}
