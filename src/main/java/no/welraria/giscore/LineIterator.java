package no.welraria.giscore;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * An iterator for lines.  This is an abstract class with three sub classes
 * that all use different line model implementations.
 *
 */
public abstract class LineIterator implements Coord2dIterator {
    // The number of values needed for each segmenttype.  See PathIterator
    private static final int[] curvesize = {2, 2, 4, 6, 0};
    
    int currType;
    int typeIdx = 0;
    int pointIdx = 0;
    float[] tmpFloat;
    float[] mapCoord;
    int noCoord; // Number of coordpairs
    int noTypes; // Number of segment types
    AffineTransform at;
    ShapeData shapeData;
        


    private LineIterator(float[] someMapCoord) {
        mapCoord = someMapCoord;
        // Coordinates are x,y pairs, so 10 floats give 5 points. An odd trailing float is ignored.
        noCoord = mapCoord.length >> 1;

        tmpFloat = new float[2];          
    }
   
    /**
     * To create a line iterator.  Use an instance of one of
     * fo the LineIterator sub classes first an then call this method
     * in order to reuse the classes.
     * @param anAt the transformation to use after the view transform.
     * @param aShapeData metadata about the lines to iterate.
     */
    public void reset(AffineTransform anAt, ShapeData aShapeData) {
        // currType starts at 0, which is SEG_MOVETO, so every line begins with a move to the first
        // point.
        shapeData = aShapeData;
        if (shapeData == null)
            at = anAt;
        else {
            // The copy keeps a later change to the view transform out of this iteration.
            // Concatenation applies anAt first, so map coordinates go through anAt and then the
            // view transform.
            at = new AffineTransform(shapeData.getViewTransform());  // Clone just to be sure that it is immutable for this instance
            // Concatenate the transform in order to have the total transform in direct mapping from the map
            if (anAt != null)
                at.concatenate(anAt);
        }
        typeIdx = 0;
        pointIdx = 0;
        currType = 0;
    }
    
    /**
     * For closed lines, aka lines that will remain the same after
     * the endpoint is reached and next is pressed. The endpoint is 
     * actually never a real point, but just a line type indicating
     * that the point is repeated.
     */
    public static class Closed extends LineIterator {

        public Closed(float[] someMapCoord) {
            super(someMapCoord);

            noTypes = noCoord;
        }

        @Override
        public final boolean isDone() {
            // With n points the indexes 0..n are valid: n-1 lineTo's after the move plus one
            // close. So 4 points give 5 segments.
            if (typeIdx <= noCoord) 
                return false;
            else
                return true;
        }

        @Override
        public final void next() {
  
            typeIdx++;
            if (typeIdx <= noCoord -1) 
                currType = PathIterator.SEG_LINETO;
            else 
                currType = PathIterator.SEG_CLOSE; // This is just a line close that has the same  coordinatepair as the startpoint. The point is missing in pointCoords
            
            // SEG_CLOSE adds 0, so pointIdx never passes the last point.
            pointIdx += curvesize[currType];
        }
    }
    /**
     * For open lines, aka lines where the last point of course
     * is the end of the line, if next is pressed.
     */
    public static class Open extends LineIterator {
        public Open(float[] someMapCoord) {
            super(someMapCoord);
            
            noTypes = noCoord;
        }

        @Override
        public final boolean isDone() {
            // With n points the indexes 0..n-1 are valid: one move and n-1 lineTo's.
            if (typeIdx <= (noCoord - 1))
                return false;
            else
                return true;
        }

        @Override
        public final void next() {            
            currType = PathIterator.SEG_LINETO; // ONLY LINETO
            pointIdx += curvesize[currType];
            typeIdx++;
        }
    }

    /**
     * For indexed lines, meaning that they are described by
     * segmenttypes and fethced by deriving the current gitical 
     * point indexes from them.
     */
    public static class Indexed extends LineIterator {
        private byte[] segTypes;

        /**
         * @param someMapCoord the coordinates of the lines without any duplicates, 
         * end points or anything else than the map coordinates that are distinct on the map.
         * @param someSegTypes segmenttypes describing the lines
         */
        public Indexed(float[] someMapCoord, byte[] someSegTypes) {
            super(someMapCoord);
            segTypes = someSegTypes;
            noTypes = segTypes.length;
        }

        @Override
        public final boolean isDone() {
            if (typeIdx >= noTypes)
                return true;
            else
                return false;
        }

        @Override
        public final void next() {
            if (typeIdx >= noTypes)
                return;
            
            // Get the pointerindex or segment type of the next point
            int type = segTypes[typeIdx++];
            pointIdx += curvesize[type];
            if (typeIdx < noTypes)
                currType = segTypes[typeIdx];
        }
    }

    /**
     * These limits are not used anywhere in this class.
     */
    private static final int MIN_XY = -16384;
    private static final float MIN_XY_F = (float) MIN_XY;
    private static final double MIN_XY_D = (double) MIN_XY;
    private static final int MAX_XY = 16383;
    private static final float MAX_XY_F = (float) MAX_XY;
    private static final double MAX_XY_D = (double) MAX_XY;

    @Override
    public final int getWindingRule() {
        return PathIterator.WIND_NON_ZERO;
    }
   
    @Override
    public final int currentSegment(float coords[]) {
        // At the end nothing is copied, but the last type is still returned.
        if (typeIdx <= noTypes) {
            int numVal = curvesize[currType];
            if (at != null && numVal > 0) {
                // numVal/2 points are written, each an x,y pair. SEG_CLOSE has 0 values and copies
                // nothing.
                at.transform(mapCoord, pointIdx, coords, 0, numVal / 2);
            }
            else {
                System.arraycopy(mapCoord, pointIdx, coords, 0, numVal);
            }
        }
        return currType;
    }

    @Override
    public final int currentSegment(double coords[]) {
        if (typeIdx <= noTypes) {
            int numVal = curvesize[currType];
            if (at != null && numVal > 0) {
                at.transform(mapCoord, pointIdx, coords, 0, numVal / 2);
            }
            else {
                for (int i = 0; i < numVal; i++) {
                    coords[i] = (double)mapCoord[pointIdx+i];
                }
            }
        }
        return currType;
    }
    
    @Override
    public final int currentIndex() {
        return typeIdx;
    }
    
    @Override
    public final int[] fromToIndexes() {
        int[] indexes = new int[1];
        indexes[0] = typeIdx;
        return indexes;
    }
    
    @Override
    public final boolean canEdit() {
        return false;
    }
}
