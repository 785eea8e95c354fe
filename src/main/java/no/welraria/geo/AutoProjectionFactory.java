/*
 * Parses a parameter string of the form "unit,lon0,lat0" into an int and two doubles and hands
 * them to the subclass hook, which builds the concrete projection. The number given to the
 * constructor only feeds the "AUTO:n" name that registries use as a lookup key.
 */
package no.welraria.geo;

import no.welraria.geo.projection.Projection;

/**
 * Factory for automatic SRS parameterization.
 * <p>
 * Parameters are given as "unit,lon0,lat0".
 */
public abstract class AutoProjectionFactory
{

    private int autoNumber;

    public AutoProjectionFactory(int autoNumber)
    {
        this.autoNumber = autoNumber;
    }

    public String getAutoSrsName()
    {
        return "AUTO:" + autoNumber;
    }

    public Projection getProjection(String SRSparamters)
    {
        String[] arr = SRSparamters.split(",");
        // Exactly three fields are required, so "9001,10" is rejected here, while non-numeric
        // fields fail later in the parse calls with NumberFormatException.
        if (arr.length != 3)
        {
            throw new RuntimeException("Invalid number of paramters");
        }
        int unit = Integer.parseInt(arr[0]);
        double lon0 = Double.parseDouble(arr[1]);
        double lat0 = Double.parseDouble(arr[2]);
        return getProjectionFromParamters(unit, lon0, lat0);
    }

    protected abstract Projection getProjectionFromParamters(int aUnit, double aLon0, double aLat0);
}
