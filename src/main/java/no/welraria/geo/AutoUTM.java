package no.welraria.geo;

import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**
 * Implements AUTO:42001, Universal Transverse Mercator.
 * <p>
 * The reference longitude and latitude are passed on to {@link UTM}; the unit
 * parameter is ignored.
 */

public class AutoUTM extends AutoProjectionFactory
{
    public AutoUTM()
    {
        super(42001);
    }

    protected Projection getProjectionFromParamters(int aUnit, double aLon0, double aLat0)
    {
        // Longitude comes first here, the reverse of the Mercator factory.
        return new UTM(aLon0, aLat0);
    }
}
