package no.welraria.geo;

import no.welraria.geo.projection.ARC;
import no.welraria.geo.projection.Projection;

/**
 * Implements AUTO:42401.
 * <p>
 * Only the reference latitude is passed on to the {@link ARC} projection; the unit
 * and longitude parameters are ignored.
 */

public class AutoARC extends AutoProjectionFactory
{
    public AutoARC()
    {
        super(42401);
    }

    /**
     * The SRS is built from the reference latitude only, so two AUTO:42401 strings that differ
     * only in unit or longitude yield equal projections.
     */
    protected Projection getProjectionFromParamters(int aUnit, double aLon0, double aLat0)
    {
        return new ARC(aLat0);
    }
}
