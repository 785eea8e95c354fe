/*
 * Collects the dotted attribute keys the map uses for grid layers, names, facts, resources, tools
 * and tracks.
 */
package no.welraria.giscore;

public interface ObjectAttributeConst
{
    
    public static final String MAP = "map";
    /**
     * The line and text arrays list the same seven intervals in the same order, from one minute up
     * to fifteen degrees, so index i in one matches index i in the other.
     */
    public static final String[] GRID_GEO_LINE = {"grid.geo.line.min.01", "grid.geo.line.min.05", "grid.geo.line.min.15", "grid.geo.line.min.30", "grid.geo.line.deg.01", "grid.geo.line.deg.05", "grid.geo.line.deg.15"};
    public static final String[] GRID_GEO_TEXT = {"grid.geo.text.min.01", "grid.geo.text.min.05", "grid.geo.text.min.15", "grid.geo.text.min.30", "grid.geo.text.deg.01", "grid.geo.text.deg.05", "grid.geo.text.deg.15"};
    public static final String GRID_GEO_SCALE = "grid.geo.scale";
    /**
     * Eight UTM grid spacings ordered from 50 meters up to 100 kilometers.
     */
    public static final String[] GRID_UTM_LINE = {"grid.utm.line.meter.050", "grid.utm.line.meter.100", "grid.utm.line.meter.500", "grid.utm.line.km.001", "grid.utm.line.km.005", "grid.utm.line.km.010", "grid.utm.line.km.050", "grid.utm.line.km.100"};
    
    /**
     * Prefixes end in the separator so a name can be appended directly to form a full key.
     */
    public static final String NAME_N250_PREFIX="name.n250.";
    public static final String OPERATION="sara.fact.operation";
    public static final String CENTERPOS="centerpos";
    public static final String SETCENTERPOS="setcenterpos";
    

    public static final String FACT_AREA="sara.fact.area";
    public static final String FACT_TRACK="sara.fact.track";
    public static final String FACT_LOCATION="sara.fact.location";
    public static final String FACT_MARINECALL="sara.fact.marinecall";
    /**
     * One level deeper than FACT_MARINECALL, so a dotted-name match on the marinecall key also
     * covers it.
     */
    public static final String FACT_MARINECALL_DISTRESS="sara.fact.marinecall.distress";
    public static final String RESOURCE_PREFIX="sara.resource.";
    public static final String TOOLBOX_PREFIX="sara.toolbox.";
    public static final String SETTING_BOX="sara.settingbox";
    
    
    public static final String TRACK = "sara.track";
    

}
