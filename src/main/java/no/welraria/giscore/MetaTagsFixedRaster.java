/*
 * Holds the tag names that MetaReaderFixedRaster matches on the left of '=' in each metadata line,
 * plus the name of the metadata file looked up under a sheet's base URL. Matching uses equals, so
 * it is exact and case-sensitive.
 */
package no.welraria.giscore;

/**
 * Class with some Metadata constants for Raster functionality.
 */

public class MetaTagsFixedRaster{
    
    public static final String METAFILENAME    = "metadata.txt";
    public static final String ID              = "id";
    public static final String PROJECTION      = "projection";
    public static final String BBOX            = "boundingBox";
    public static final String DPI             = "dpi";
    public static final String ATTR            = "attributes";
    public static final String BASEURL         = "baseURL";
    public static final String INDEXFILENAME   = "indexFilename";
    public static final String SIZEEAST        = "sizeEast";
    public static final String SIZENORTH       = "sizeNorth";
    public static final String WIDTH           = "width";
    public static final String HEIGHT          = "height";
    public static final String COUNTEAST       = "countEast";
    public static final String COUNTNORTH      = "countNorth";
    /**
     * After this tag, the matrix rows follow on their own lines.
     */
    public static final String AVAILABILITY    = "availability";
     
}
