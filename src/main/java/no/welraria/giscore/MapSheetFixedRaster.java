/*
 * Represents a map sheet whose raster is cut into a fixed grid of equally sized tiles, noXProt
 * columns east by noYProt rows north. Each tile is its own image file, located by baseURL plus a
 * name built by the IndexFileName. A requested box is clipped to mapBBox. Its corners are turned
 * into clamped column and row indices by eastToXInd and northToYInd. Every available tile inside
 * that inclusive index rectangle then yields a URL_GIS_Image carrying its URL and geographic box.
 * The listing, counting and coverage code all share the available matrix, indexed [east][north].
 * When that matrix is null, every tile counts as available.
 */
package no.welraria.giscore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
 * Class with Raster functionality.
 */
public class MapSheetFixedRaster extends MapSheet {
    
    /**
     * Pixel width and height of a single tile, handed to every URL_GIS_Image that is built.
     */
    private int width;
    private int height;
    /**
     * Geographic size of one tile in mapBBox units, used both to turn coordinates into indices and
     * to rebuild each tile's box.
     */
    private double sizeNorth;
    private double sizeEast;
    /**
     * Joined directly with the generated file name, so it must already end with whatever separator
     * the names need.
     */
    private String baseURL;
    private IndexFileName indFileName;
    /**
     * Per-tile availability indexed [east][north]; null means every tile exists.
     */
    private boolean[][] available;
    /**
     * Grid size in columns east and rows north; the index converters clamp to these bounds.
     */
    private int noXProt;
    private int noYProt;
    
    /**
     * Constructor.
     */
    
    public MapSheetFixedRaster(String anId, Projection aProj, MapBox aMBox, int aDpi, String[] aMapAttr,
            String aBaseURL, IndexFileName aIndFile, boolean[][] anAvail, double aSizeEast, double aSizeNorth, int aWidth,
            int aHeight, int aNoEast, int aNoNorth) {
        // The superclass receives the size and pixel width of one tile east, not totals for the
        // whole sheet.
        super(anId, aProj, aMBox, aSizeEast, aWidth, aDpi, aMapAttr);
        initialize(aBaseURL, aIndFile, anAvail, aSizeEast, aSizeNorth, aWidth, aHeight, aNoEast, aNoNorth);
    }
    
    private void initialize(String aBaseURL, IndexFileName aIndFile, boolean[][] anAvail, double aSizeEast,
            double aSizeNorth, int aWidth, int aHeight, int aNoEast, int aNoNorth) {
        baseURL      = aBaseURL;
        indFileName  = aIndFile;
        available    = anAvail;
        noXProt      = aNoEast;
        noYProt      = aNoNorth;
        sizeEast     = aSizeEast;
        sizeNorth    = aSizeNorth;
        width        = aWidth;
        height       = aHeight;
    }
    
    /**
     * Generates URL_GIS_Image between paramter bounding box and mapbox for this MapSheet.
     * @param bBox - bounding box of generation.
     * @return array of URL_GIS_Images.
     * @exception MalformedURLException if not possible.
     */
    
    public URL_GIS_Image[] getRasterURL(MapBox bBox) throws MalformedURLException {
        // Returns null rather than an empty array when the box misses the sheet or the overlap is
        // empty, so callers must test for null.
        if (!bBox.intersects(mapBBox)) {
            return null;
        }
        MapBox lIbox = mapBBox.createIntersection(bBox);
        
        if ((lIbox == null) || lIbox.isEmpty()) {
            return null;
        }
        
        // Example: with mapBBox starting at (0,0), tiles 1000 by 1000, and a clipped box from east
        // 1500 to 3200 and north 200 to 900, columns 1 to 3 of row 0 are listed.
        return makeURLregion(lIbox.getMinX(), lIbox.getMaxX(), lIbox.getMinY(), lIbox.getMaxY());
    }
    
    /**
     * Calculate Coverage of this MapSheet in relation to paramter bounding boox.
     * @param bBox - bounding box of coverage
     * @return coverage between 0 and 1.
     */
    
    
    public double getCoverage(MapBox bBox) {
        if (!bBox.intersects(mapBBox)) {
            return 0;
        }
        MapBox lIbox = mapBBox.createIntersection(bBox);
        
        if ((lIbox == null) || lIbox.isEmpty()) {
            return 0;
        }
        
        // The ratio is the summed area of available tiles lying inside bBox, divided by the full
        // area of bBox. Unavailable tiles and any part of bBox off the sheet therefore lower it.
        // Example: a 2000 by 1000 box over two 1000 by 1000 tiles, one available, gives 1000000 /
        // 2000000 = 0.5.
        double boxArea   = bBox.getHeight() * bBox.getWidth();
        double coverArea = calcCoverageArea(bBox);
        return coverArea / boxArea;
    }
    
    /**
     * The URL text is baseURL followed by the IndexFileName output for this column and row.
     */
    private final String makeURL(int aXInd, int aYInd) {
        String ustr = baseURL + indFileName.makeFileName(aXInd, aYInd);
        return ustr;
    }
    
    /**
     * utility function, copies content of missing files specified by filenames to be copied.
     * @param emptyFileName name for file template.
     * @throws IOException if copy fails.
     */
    
    public void copyEmptyFiles(String emptyFileName) throws IOException {

        // The template is given as a URL, but only its path part is opened as a local file.
        URL  empUrl  = new URL(emptyFileName);
         
         File empFile = new File(empUrl.getPath());
         // The template is read once into a buffer sized to the file's length.
         byte[] empData = new byte[(int) empFile.length()];
         FileInputStream fis = new FileInputStream(empFile);
         fis.read(empData);
         fis.close();
         FileOutputStream fos;
         
         // Every grid position is visited regardless of the availability matrix. A copy of the
         // template is written only where no file exists at the tile's path, so existing tiles are
         // never overwritten.
         for (int i = 0; i < noXProt; i++) {
            for (int j = 0; j < noYProt; j++) {
                 URL imUrl = new URL(makeURL(i, j));
                 File imFile = new File(imUrl.getPath());
                 if (!imFile.exists()) {
                     fos = new FileOutputStream(imFile);
                     fos.write(empData);
                     System.out.println("Make empty file: " + imFile.getAbsolutePath());                     
                     fos.close();
                 }
             }
         }
    }
    
    /**
     * The tile origin is the sheet origin plus index times tile size. Example: index (2,3), origin
     * (500,700) and tiles 1000 by 800 give a box at (2500,3100) that is 1000 by 800.
     */
    private MapBox makeMapBox(int aXInd, int aYInd) {
        double  x    = aXInd * sizeEast + mapBBox.getX();
        double  y    = aYInd * sizeNorth + mapBBox.getY();
        return new MapBox(x, y, sizeEast, sizeNorth);
    }
    
    private final URL_GIS_Image[] makeAllURL(int minX,int maxX,int minY,int maxY)
        throws MalformedURLException {
        
        // A first pass counts the available tiles over the same inclusive ranges, so the second
        // pass fills the array exactly with no null slots.
        URL_GIS_Image lAll[] = new URL_GIS_Image[countAvail(minX,maxX,minY,maxY)];
        
        int k = 0;
        
        // Both ranges are inclusive. Output runs column by column, with rows ascending inside each
        // column.
        for (int i = minX; i <= maxX; i++) {
            for (int j = minY; j <= maxY; j++) {
                if (isAvail(i, j)) {                    
                    URL_GIS_Image gm = new URL_GIS_Image(makeURL(i, j), makeMapBox(i, j), width, height);
                    lAll[k] = gm;
                    k = k+1;
                }
            }
        }
        
        return lAll;
    }
    
    /**
     * Indices must lie inside the matrix; callers obtain them from the clamping converters.
     */
    private final boolean isAvail(int eastInd, int northInd) {
        if (available == null) {
            return true;
        }
        
        return available[eastInd][northInd];
    }

    private final int countAvail(int minX, int maxX, int minY, int maxY) {
        int k = 0;
        
        for (int i = minX; i <= maxX; i++) {
            for (int j = minY; j <= maxY; j++) {
                if (isAvail(i, j)) {
                    k++;
                }
            }
        }
        
        return k;
    }
    
    /**
     * Truncates the offset from the sheet's south edge divided by tile height, then clamps it to
     * 0..noYProt-1. Points at or past the north edge land in the last row, and points below the
     * sheet land in row 0. Example: minY 0, sizeNorth 1000, noYProt 5 and north 5000 give 5,
     * clamped to 4.
     */
    private final int northToYInd(double aNorth) {
        double  lY  = (aNorth - mapBBox.getMinY()) / sizeNorth;
        int     lYi = (int) lY;
        lYi = Math.min(lYi, noYProt - 1);
        lYi = Math.max(lYi, 0);
        
        return lYi;
    }
    
    /**
     * Same mapping for columns: minX 100, sizeEast 250 and east 620 give 2.08, truncated to column
     * 2.
     */
    private final int eastToXInd(double aEast) {
        double lX  = (aEast - mapBBox.getMinX()) / sizeEast;
        int    lXi = (int) lX;
        lXi = Math.min(lXi, noXProt - 1);
        lXi = Math.max(lXi, 0);
        
        return lXi;
    }
    
    /**
     * Gives the fraction of tiles, not of area, that are available in the index rectangle spanning
     * the corners; for example, 3 of a 2 by 2 block gives 0.75.
     */
    private final double countCoverage(double aMinEast, double aMaxEast, double aMinNorth,
            double aMaxNorth) {
        int lXmin = eastToXInd(aMinEast);
        int lYmin = northToYInd(aMinNorth);
        int lXmax = eastToXInd(aMaxEast);
        int lYmax = northToYInd(aMaxNorth);
        
        int lTot = (lXmax - lXmin + 1) * (lYmax - lYmin + 1);
        int lGot = countAvail(lXmin, lXmax, lYmin, lYmax);
        
        return ((double) (lGot)) / lTot;
    }
    
    /**
     * Sums the area each tile shares with mBox, over the available tiles in the clamped index
     * rectangle of mBox.
     */
    private final double calcCoverageArea(MapBox mBox) {
        int lXmin = eastToXInd(mBox.getMinX());
        int lYmin = northToYInd(mBox.getMinY());
        int lXmax = eastToXInd(mBox.getMaxX());
        int lYmax = northToYInd(mBox.getMaxY());

        double totalArea=0.0;
        
        for (int i = lXmin; i <= lXmax; i++) {
            for (int j = lYmin; j <= lYmax; j++) {
                if (isAvail(i,j)) {
                    totalArea += calcCoverArea(i,j,mBox);
                }
            }
        }
        
        return  totalArea;
    }
    
    /**
     * Gives the area where this tile's box overlaps coverBox.
     */
    private double calcCoverArea(int xInd,int yInd,MapBox coverBox) {
        MapBox currBox  = makeMapBox(xInd,yInd);
        MapBox intersectBox = coverBox.createIntersection(currBox);
        
        return  intersectBox.getWidth() * intersectBox.getHeight();
    }
    
    /**
     * Converts the clipped coordinates to an inclusive index rectangle and lists the available
     * tiles in it.
     */
    private final URL_GIS_Image[] makeURLregion(double aMinEast, double aMaxEast,
            double aMinNorth, double aMaxNorth)  throws MalformedURLException {
        
        int lXmin = eastToXInd(aMinEast);
        int lYmin = northToYInd(aMinNorth);
        int lXmax = eastToXInd(aMaxEast);
        int lYmax = northToYInd(aMaxNorth);
        
        return makeAllURL(lXmin, lXmax, lYmin, lYmax);
    }

}
