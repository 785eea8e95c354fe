/*
 * Builds a MapSheetFixedRaster from a plain-text metadata file named
 * MetaTagsFixedRaster.METAFILENAME, found under a base directory URL. createMapSheetFixedRaster
 * first resets the instance fields, then readMeta fills them from tag=value lines. The projection,
 * bounding box, attribute and index-file-name strings are parsed into objects before the sheet is
 * constructed. Because each call keeps its state in the instance fields, two reads must not run on
 * one reader at once. An availability line must come after countEast and countNorth, because the
 * matrix rows that follow it are sized from those counts.
 */
package no.welraria.giscore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import no.welraria.geo.projection.ARC;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;
import no.welraria.tools.Log;

/**
 * Class to read metadata
 */

public class MetaReaderFixedRaster {
    
    private String id;
    private String projectionStr;
    private String boundingBoxStr;
    private int dpi;
    private String attributeStr;
    private String baseURL;
    private String indexFilenameStr;
    private double sizeEast;
    private double sizeNorth;
    private int width;
    private int height;
    /**
     * The value -1 marks a count that has not been read yet; readMeta uses it to reject an
     * availability tag that arrives too early.
     */
    private int countEast  = -1;
    private int countNorth = -1;
    /**
     * Stays null when the file has no availability tag, which makes every tile count as available
     * in the resulting sheet.
     */
    private boolean[][] availabilityMatrix;
    
    /**
     * Create MapSheet with raster functionality based on DIR describd by baseURL.
     * 
     * @param aBaseURL name of base directory.
     * @return MapSheet with raster data.
     */

    
    
    public MapSheetFixedRaster createMapSheetFixedRaster(String aBaseURL) {
        // Clears values from any earlier call, so a tag missing from this file keeps its default
        // rather than stale data.
        init();
        URL lURL = null;
        try {
            // The metadata file sits directly under the base URL, and a string with no URL
            // protocol fails here.
            lURL = new URL(aBaseURL + "/" + MetaTagsFixedRaster.METAFILENAME);
        } catch (MalformedURLException ex) {
            Log.error("Meta file " + aBaseURL + "/" + MetaTagsFixedRaster.METAFILENAME + " not found");
            return null;
        }

        if ((lURL == null) || !readMeta(lURL)) {
            Log.error(lURL.toExternalForm() + " is not a legal meta file");
            return null;
        }

        Projection lProjection    = createProjectionFromString(projectionStr);
        MapBox     lBoundingBox   = createBoundingBoxFromString(boundingBoxStr);
        String[]   lAttributes    = createAttributesFromString(attributeStr);
        IndexFileName lIndexFileName = createIndexFileNameFromString(indexFilenameStr);

        // Attributes may be null; projection, bounding box and index file name are required.
        if ((lProjection == null) || (lBoundingBox == null) || (lIndexFileName == null)) {
            Log.error("Projection, boundingbox and indexfilename can not be null");
            return null;
        }

        // Uses the baseURL read from the file, not aBaseURL. Counts left unset arrive as -1.
        return new MapSheetFixedRaster(id, lProjection, lBoundingBox, dpi, lAttributes,
                baseURL, lIndexFileName, availabilityMatrix, sizeEast, sizeNorth,
                width, height, countEast, countNorth);
    }

    private void init() {
        id              = null;
        projectionStr   = null;
        boundingBoxStr  = null;
        dpi             = 0;
        attributeStr    = null;
        baseURL         = null;
        indexFilenameStr = null;
        sizeEast        = 0;
        sizeNorth       = 0;
        width           = 0;
        height          = 0;
        countEast       = -1;
        countNorth      = -1;
        availabilityMatrix = null;
    }
    
    
    /**
     * Returns false on a non-blank line without '=', on a number that fails to parse, or on a
     * rejected availability block. Blank lines are skipped.
     */
    private boolean readMeta(URL aURL) {
        try {
            BufferedReader lReader = new BufferedReader(new InputStreamReader(aURL.openStream()));

            String         lLine;
            while ((lLine = lReader.readLine()) != null) {
                // Skip empty lines
                if (lLine.trim().length() == 0) {
                    continue;
                }
                String lTag   = null;
                String lValue = null;
                // Split line at '='
                int lSeparator = lLine.indexOf("=");
                if (lSeparator == -1) {
                    return false;
                }

                lTag   = lLine.substring(0, lSeparator).trim();
                // Splits on the first '=' only, so a value may itself contain '='. A line ending
                // in '=' leaves lValue null.
                if (lSeparator + 1 < lLine.length()) {
                    lValue = lLine.substring(lSeparator + 1).trim();
                }

                if (MetaTagsFixedRaster.ID.equals(lTag)) {
                    id = lValue;
                } else if (MetaTagsFixedRaster.PROJECTION.equals(lTag)) {
                    projectionStr = lValue;
                } else if (MetaTagsFixedRaster.BBOX.equals(lTag)) {
                    boundingBoxStr = lValue;
                } else if (MetaTagsFixedRaster.DPI.equals(lTag)) {
                    dpi = Integer.parseInt(lValue);
                } else if (MetaTagsFixedRaster.ATTR.equals(lTag)) {
                    attributeStr = lValue;
                } else if (MetaTagsFixedRaster.BASEURL.equals(lTag)) {
                    // A baseURL of "." means the metadata file's own directory, that is, its URL
                    // up to and including the last '/'. Example: .../maps/metadata.txt gives
                    // .../maps/.
                    if (".".equals(lValue)) {
                        baseURL = aURL.toExternalForm();
                        int lIndex = baseURL.lastIndexOf("/");
                        baseURL = baseURL.substring(0, lIndex+1);
                    } else {
                        baseURL = lValue;
                    }
                    
                } else if (MetaTagsFixedRaster.INDEXFILENAME.equals(lTag)) {
                    indexFilenameStr = lValue;
                } else if (MetaTagsFixedRaster.SIZEEAST.equals(lTag)) {
                    sizeEast = Double.parseDouble(lValue);
                } else if (MetaTagsFixedRaster.SIZENORTH.equals(lTag)) {
                    sizeNorth = Double.parseDouble(lValue);
                } else if (MetaTagsFixedRaster.WIDTH.equals(lTag)) {
                    width = Integer.parseInt(lValue);
                } else if (MetaTagsFixedRaster.HEIGHT.equals(lTag)) {
                    height = Integer.parseInt(lValue);
                } else if (MetaTagsFixedRaster.COUNTEAST.equals(lTag)) {
                    countEast = Integer.parseInt(lValue);
                } else if (MetaTagsFixedRaster.COUNTNORTH.equals(lTag)) {
                    countNorth = Integer.parseInt(lValue);
                } else if (MetaTagsFixedRaster.AVAILABILITY.equals(lTag)) {
                    // A zero count is reported as an empty matrix. A count still at -1, or
                    // otherwise negative, means the tag came too early.
                    if (countEast <= 0 || countNorth <= 0) {
                        if (countEast == 0 || countNorth == 0) {
                            Log.error("Avalability matrix is empty");
                            return false;
                        }
                        Log.error("availability must be after countEast and countNorth");
                        return false;
                    }

                    // Matrix rows are taken from the same reader, so the outer loop resumes on the
                    // line after the last matrix row.
                    if (!readAvailabilityMatrix(lReader)) {
                        Log.error("Could not read availability matrix");
                        return false;
                    }
                } else {
                    // An unknown tag only logs a warning, and parsing continues.
                    Log.warning("Unknown tag " + lTag + " with value " + lValue + " in " +
                            aURL.toExternalForm());
                }
            }
            lReader.close();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return false;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        return true;
    }

    
    /**
     * Reads exactly countNorth lines, each holding countEast space-separated tokens. Line n fills
     * entries [column][n-1]. A token containing '0' becomes false, which wins even for "10".
     * Otherwise a token containing '1' becomes true. A token with neither digit is skipped with a
     * warning.
     */
    private boolean readAvailabilityMatrix(BufferedReader aReader) throws IOException {
        String lLine;
        int    lNumColumns;
        int    lNumRowsRead = 0;
        // A fresh matrix is allocated each time an availability tag is met.
        availabilityMatrix  = new boolean[countEast][countNorth];

        // Check the row count first so no line after the matrix is consumed
        while ((lNumRowsRead < countNorth) && ((lLine = aReader.readLine()) != null)) {
            lLine.trim();
            lNumRowsRead++;

            StringTokenizer lTokenizer = new StringTokenizer(lLine, " ");

            // The column count is checked against the raw tokens, before any of them are skipped.
            if ((lNumColumns = lTokenizer.countTokens()) != countEast) {
                Log.error("Line " + lNumRowsRead + " of " + "availability matrix contains only " + lNumColumns +
                          " columns, expected " + countEast);
                return false;
            }

            int                lColumnIndex = 0;
            while (lTokenizer.hasMoreTokens()) {
                String token = lTokenizer.nextToken();
                boolean avail = false;

                if (token.indexOf('0') != -1) {
                    avail = false;                  // 0
                } else if (token.indexOf('1') != -1){
                    avail = true;                   // 1
                } else {
                    Log.warning("No valid 1 or 0");
                    continue;
                }
                
                availabilityMatrix[lColumnIndex][lNumRowsRead - 1] = avail;
                lColumnIndex++;
            }
        }

        // The input ended before countNorth rows had been read.
        if (lNumRowsRead < countNorth) {
            Log.error("Availability matrix contains only " + lNumRowsRead + " rows, expected " +
                      countNorth);
            return false;
        }

        return true;
    }

    /**
     * Expects three ';'-separated parts: the kind, UTM or ARC, then a key=zone and a key=flag.
     * Only the text after each '=' is used; the keys are not checked. Example:
     * UTM;zone=32;north=true gives UTM zone 32 with the flag true. ARC uses only the zone.
     * Malformed input returns null.
     */
    private Projection createProjectionFromString(String aProj) {
        if ((aProj == null) || (aProj.length() == 0)) {
            return null;
        }

        StringTokenizer lTokenizer = new StringTokenizer(aProj, ";");
        int             lCount     = lTokenizer.countTokens();
        if (lCount != 3) {
            return null;
        }

        String prot = lTokenizer.nextToken();
        if (!prot.equals("UTM") && !prot.equals("ARC")) {
            return null;
        }

        String lToken = lTokenizer.nextToken();
        int    lSeparator = lToken.indexOf("=");
        if ((lSeparator == -1) || (lSeparator + 1 >= lToken.length())) {
            return null;
        }

        lToken = lToken.substring(lSeparator + 1);

        int lZone;
        try {
            lZone = Integer.parseInt(lToken);
        } catch (NumberFormatException ex) {
            return null;
        }

        lToken = lTokenizer.nextToken();
        lSeparator = lToken.indexOf("=");
        if ((lSeparator == -1) || (lSeparator + 1 >= lToken.length())) {
            return null;
        }

        lToken = lToken.substring(lSeparator + 1).trim();
        // Any value other than exactly "true" gives false.
        boolean lNorth = lToken.equals("true");

        if (prot.equals("UTM")) {
            return new UTM(lZone, lNorth);
        } else {
            if (prot.equals("ARC")) {
                return new ARC(lZone);
            } else {
                return null;
            }
        }
    }

    /**
     * Expects four ';'-separated numbers in the order east min, east max, north min, north max,
     * turned into an origin plus width and height. Example: 0;2000;0;1000 gives a box at (0,0)
     * that is 2000 wide and 1000 high.
     */
    private MapBox createBoundingBoxFromString(String aBoundingBox) {
        if ((aBoundingBox == null) || (aBoundingBox.length() == 0)) {
            return null;
        }

        StringTokenizer   lTokenizer = new StringTokenizer(aBoundingBox, ";");
        int               lCount     = lTokenizer.countTokens();
        if (lCount != 4) {
            return null;
        }

        try {
            double lEastMin  = Double.parseDouble(lTokenizer.nextToken());
            double lEastMax  = Double.parseDouble(lTokenizer.nextToken());
            double lNorthMin = Double.parseDouble(lTokenizer.nextToken());
            double lNorthMax = Double.parseDouble(lTokenizer.nextToken());

            return new MapBox(lEastMin, lNorthMin, lEastMax - lEastMin, lNorthMax - lNorthMin);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Splits on ';' and trims each part. The loop's update clause does the filling, so its body is
     * empty. Empty or null input gives null.
     */
    private String[] createAttributesFromString(String aAttribute) {
        if ((aAttribute == null) || (aAttribute.length() == 0)) {
            return null;
        }

        StringTokenizer lTokenizer = new StringTokenizer(aAttribute, ";");
        int             lCount     = lTokenizer.countTokens();
        if (lCount == 0) {
            return null;
        }

        int      lIndex = 0;
        String[] lAttributes;
        for (lAttributes = new String[lCount]; lTokenizer.hasMoreTokens();
                lAttributes[lIndex++] = lTokenizer.nextToken().trim()) {
            
        }

        return lAttributes;
    }

    /**
     * Expects nine ';'-separated parts: prefix, infix, postfix, x pattern, y pattern, start x,
     * start y, increment x and increment y. An eleven-part form adds directory levels and
     * directory base; without them both default to 1. Any other count, or a number that fails to
     * parse, gives null.
     */
    private static IndexFileName createIndexFileNameFromString(String aIndexFileName) {
        if ((aIndexFileName == null) || (aIndexFileName.length() == 0)) {
            return null;
        }

        StringTokenizer      lTokenizer = new StringTokenizer(aIndexFileName, ";");
        int                  lCount     = lTokenizer.countTokens();
        if ((lCount != 9) && (lCount != 11)) {
            return null;
        }

        String prefix   = lTokenizer.nextToken();
        String infix    = lTokenizer.nextToken();
        String postfix  = lTokenizer.nextToken();
        String xpattern = lTokenizer.nextToken();
        String ypattern = lTokenizer.nextToken();
        int    lStartX, lStartY, lIncX, lIncY, dirLevels = 1, dirBase = 1;

        try {
            lStartX = Integer.parseInt(lTokenizer.nextToken());
            lStartY = Integer.parseInt(lTokenizer.nextToken());
            lIncX   = Integer.parseInt(lTokenizer.nextToken());
            lIncY   = Integer.parseInt(lTokenizer.nextToken());

            // Check if there is any directory levels
            if (lCount == 11) {
                dirLevels = Integer.parseInt(lTokenizer.nextToken());
                dirBase   = Integer.parseInt(lTokenizer.nextToken());
            }
        } catch (NumberFormatException ex) {
            return null;
        }

        return new IndexFileName(prefix, infix, postfix, xpattern, ypattern, lStartX, lStartY,
                                 lIncX, lIncY, dirLevels, dirBase);
    }

        /**
         * Utility function, test main samle, not for class usage.
         * @param args - parameters for test.
         */
        
        public static void main(String[] args) {
            // Command-line helper that reads the sheet under args[0], then fills missing tiles
            // with copies of the file named by args[1], which must be written as a URL.
            if (args.length!=2) {
              Log.debug("Syntax: MetaReaderFixedRaster <directory> <empty file>");
              System.exit(0);
          } else {
          	  MetaReaderFixedRaster lReader = new MetaReaderFixedRaster();
                
                MapSheetFixedRaster lMapSheet = lReader.createMapSheetFixedRaster(args[0]);
                String emptyFile = args[1];
                
                try {
                  lMapSheet.copyEmptyFiles(emptyFile);
                } catch (IOException ie){
                    System.err.println();
                }
                // The sheet is printed even when copying threw an IOException.
                System.out.println(lMapSheet);
                System.exit(0);
          }
        }
}
