package no.welraria.giscore;

import java.util.Iterator;

/**
 * Iterator over the objects of a GIS object tree.
 */
public interface GisIterator extends Iterator {
}
