/*
 * Wraps a leaf iterator in a LeafListProcess driven by one composite filter. Parts are added only
 * where they apply: mode (skipped for use mode 1), region, the attribute filter's reject and
 * accept parts, and the mapper's scale filter.
 */
package no.welraria.giscore;

import java.util.Iterator;

import no.welraria.geo.projection.MapBox;

public class Gis2DIterator {

    public static GisIterator make2DIterator(AttributeFilter aAtFilter,
            PresentationMapper aMapper,
            final Iterator anIter,
            final MapBox aRegion,
            final int anUseMode,
            final double anInvScale) {

        // Filters are added in a fixed order: mode, region, reject, accept, then scale.
        CompositeCommonFilter filter = new CompositeCommonFilter();
        // use mode 1 needs no mode filter
        if (anUseMode != 1) {
            filter.add(new ModeFilter(anUseMode));
        }
        if (aRegion != null) {
            filter.add(new RegionFilter(aRegion));
        }
        if (aAtFilter != null) {
            filter.add(aAtFilter.getRejectFilter());
            filter.add(aAtFilter.getAcceptFilter());
        }
        if (aMapper != null) {
            // The mapper builds its filter from the inverse scale passed in.
            filter.add(aMapper.makeFilter(anInvScale));
        }
        GisIterator comboIter = new LeafListProcess(anIter, filter);
        return comboIter;
    }
}
