package no.welraria.geo;

import no.welraria.geo.projection.NormalMercator;
import no.welraria.geo.projection.Projection;

/**
 * Implements AUTO:42400, Mercator.
 * <p>
 * The reference latitude and longitude are passed on to {@link NormalMercator};
 * the unit parameter is ignored.
 */

public class AutoMercator extends AutoProjectionFactory
{
    public AutoMercator()
    {
        super(42400);
    }

    protected Projection getProjectionFromParamters(int aUnit, double aLon0, double aLat0)
    {
        // Latitude comes first here, the reverse of the "unit,lon0,lat0" order parsed by the base
        // class.
        return new NormalMercator(aLat0, aLon0);
    }
}
