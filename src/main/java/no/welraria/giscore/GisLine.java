package no.welraria.giscore;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**
 * The abstract super class for gis lines.
 * <p>
 * Although the gis shape data is projected the original data may consist of 
 * straight lines only if onlyStraightLines returns true. 
 * <p>
 * A typical usage is instanceof check to identify the data as a line.<br>
 * getGisShape(Projection) to get the data in the given projection.<br> 
 * 
 */
public abstract class GisLine extends GisLeaf {
    
    /** First of two points is closest */
    public static final int FIRST_CLOSE = 0;
    /** Second of two points is closest */
    public static final int SECOND_CLOSE = 1;
    /** The point is in between the two points. */
    public static final int INBETWEEN = -1;
    
    /** A map caching the projected data for each projection. Used to speed up
     * later redraw of line. */
    protected Map <String,GisShape> projShapeMap;
    
    /** A map caching the last projection used for each window. Used to speed up
     * later redraw of line. */
    protected Map <Object,Projection> winProjMap;

    /** True if the original data is straight lines only. */
    protected boolean onlyStright;

    
    /** Creates a new instance of GisLine with specified parameter.
     * Normally only called be subclasses.
     * @param anObjAttrStr The string identifying an object.
     * @param aName The name of the line. May be null.
     * @param aCoordType The type of the gis coordinates.
     * @param onlyStraight Is the original data is straight lines only.
     */ 
    public GisLine(String anObjAttrStr, String aName, int aCoordType, boolean onlyStraight) {
        super(anObjAttrStr,aName,aCoordType);
        onlyStright = onlyStraight;
        // init runs after the super constructor, so both maps exist before any other method can be
        // called on the new object.
        init();
    }

    /* (non-Javadoc)
     * @see no.welraria.giscore.GisLeaf#GisLeaf(no.welraria.giscore.ObjectAttribute, java.lang.String, int)
     */
    protected GisLine(ObjectAttribute anObjAttr, String aName, int aCoordType, boolean onlyStraight) {
        super(anObjAttr,aName,aCoordType);
        onlyStright = onlyStraight;
        init();
    }

    /** Inits the projection maps. */
    private void init() {
        // A capacity of 2 suits the usual case of only a few windows and projections per line.
        winProjMap = new HashMap <Object,Projection> (2);
        projShapeMap = new HashMap <String,GisShape> (2);
    }

    /* (non-Javadoc)
     * @see no.welraria.giscore.GisLeaf#getGisShape(no.welraria.geo.projection.Projection)
     */
    protected abstract GisShape getGisShape(Projection aProj);

    /** Does the original data consist of straight lines only?
     * @return True if original data contains straight lines only. */
    public boolean onlyStraightLines() {
        return onlyStright;
    }

    /** Is this line original data closed. That is, does both fisrt and last segment 
     * consist of a moveTo.
     * @return True if original is closed. */
    public abstract boolean isClosed();
    
    
    /** Must be called after data has been changed.
     */
    public void dataChanged() {
        // Cached projected shapes no longer match the changed data, so all projections must be
        // rebuilt. winProjMap is left as it is.
        projShapeMap.clear();
    }
    
    /**
     * Gets the GiShape for the given window using the given projection. Normally used by 
     * the gis view to draw the data.
     * 
     * @param aProj The window projection.
     * @param aWinId The windows id. 
     * @return  The projected gis shape or null if no data available or too small for given resolution.
     */ 
    public GisShape getGisShape(Projection aProj, Object aWinId) {
        GisShape lRetSh = null;
        String lProjId = aProj.getProjectionId();
        if (lRetSh == null) {
            // try get a projected copy of the data, using the window projection.
            Projection oProj = winProjMap.get(aWinId);
            // Projects the data again on every call. projShapeMap and winProjMap are only written
            // here, never read.
            lRetSh = getGisShape(aProj);
            projShapeMap.put(lProjId, lRetSh);
            winProjMap.put(aWinId, aProj);
        } 

        return lRetSh;
    }
    
    /* (non-Javadoc)
     * @see no.welraria.giscore.GisLeaf#getMapCoordText(double[], no.welraria.geo.projection.Projection)
     */
    @Override
    public void getMapCoordText(double[] coord, Projection aProj) {
        GisShape gs = getGisShape(aProj);
        // Fills coord with the lowest coordinate of the shape in the given projection.
        gs.getLowestCoordinate(coord);
    }

    /** Gets the  map coordinate closest to the point with given east, north.
     * @param east The east coordinate of the point.
     * @param north The north coordinate of the point.
     * @param aProj The projection the east, north is in.
     * @param coordArr the array where to put the coordinate.
     * @return The index of the coord in the iterator. -1 if not found.
     */
    public int getClosestCoord(float east, float north, Projection aProj, float[] coordArr) {
        GisShape gs = getGisShape(aProj);
        Coord2dIterator cit = gs.getMapCoordIterator();
        return getClosestCoord(east, north, cit, coordArr);
        
    }
    
    /** Gets the  map coordinate closest to the point with given east, north.
     * @param px The x coordinate of the point.
     * @param py The y coordinate of the point.
     * @param pi the path iterator to use.
     * @param coordArr the array where to put the coordinate.
     * @return The index of the coordinate closest to the point given. -1 if not found.
     */
    private int getClosestCoord(float px, float py, Coord2dIterator pi,
            float[] coordArr) {
        float[] point1 = new float[6];
        int seg;
        int index = -1;

        double minDist = 0D, dist;

        // Seeds the minimum with the first point that is not a close. The iterator is not advanced
        // here, so the second loop measures the same point again. That equal distance is not
        // smaller, so the seed stands.
        while(!pi.isDone()) {
            seg = pi.currentSegment(point1);
            // Close segments carry no coordinate, so they are skipped.
            if (seg == Coord2dIterator.SEG_CLOSE) {
                pi.next();
                continue;
            }
            coordArr[0] = point1[0];
            coordArr[1] = point1[1];
            index = pi.currentIndex();
            minDist = ptPtDistSq(px, py, point1[0], point1[1]);
            break;
        }
        while(!pi.isDone()) {
            seg = pi.currentSegment(point1);
            if (seg != Coord2dIterator.SEG_CLOSE) {
                dist = ptPtDistSq(px, py, point1[0], point1[1]);
                // The strict comparison keeps the earliest index when two points are equally
                // close. Squared distances compare the same way as true distances, so no square
                // root is needed.
                if (dist < minDist) {
                    minDist = dist;
                    coordArr[0] = point1[0];
                    coordArr[1] = point1[1];
                    index = pi.currentIndex();
                }
            }
            pi.next();
        }
        // Returns -1, and leaves coordArr untouched, when the iterator has no point other than
        // closes.
        return index;
    }
    
    /**
     * Returns the square of the point distance between the specified points.
     *
     * @param px the x coordinate of the first point
     * @param py the y coordinate of the first point
     * @param x1 the x coordinate of the second point
     * @param y1 the y coordinate of the second point
     * @return the square of the point distance between the two specified
     * points.
     */
    protected static final double ptPtDistSq(float px, float py, float x1, float y1)
    {
        // The differences are computed in float and only widened to double for the result, so very
        // large coordinates lose precision.
        float dx = x1 - px;
        float dy = y1 - py;
        return dx * dx + dy * dy;
    }
    
    /**
     * Gets the coordinate of the next point after the given coorinate index in this line.
     * @param pointInd The index of the point to get next for.
     * @param aProj The projection of the nect point.
     * @return The coordinates of next point or null if none.
     */
    public float[] getNextPoint(int pointInd, Projection aProj) {
        float[] point1 = new float[6];
        float[] lastMove = new float[2];
        int seg = Coord2dIterator.SEG_CLOSE;
        
        GisShape gs = getGisShape(aProj);
        Coord2dIterator cit = gs.getMapCoordIterator();

        while(!cit.isDone()) {
            seg = cit.currentSegment(point1);
            // lastMove holds the start of the current subpath. If the segment after pointInd is a
            // close, that start point is returned, so the next point of a closed ring wraps around
            // to its first point.
            if (seg == Coord2dIterator.SEG_MOVETO) {
                System.arraycopy(point1, 0, lastMove, 0, 2);
            }
            int segInd = cit.currentIndex();
            // Matches on iterator indices, so pointInd must be an index produced by the same
            // iterator, for example the value returned from getClosestCoord.
            if (segInd == pointInd + 1) {
                seg = cit.currentSegment(point1);
                if (seg != Coord2dIterator.SEG_CLOSE) {
                    System.arraycopy(point1, 0, lastMove, 0, 2);
                }
                // The returned array is newly allocated on each call, so the caller may keep or
                // modify it.
                return lastMove;
            }
            cit.next();
        }
        
        // Reaching this point means no segment had index pointInd+1. The exception is thrown only
        // when the last segment seen was a close.
        if (seg == Coord2dIterator.SEG_CLOSE) {
            throw new RuntimeException("Index to big. Closed line must have next");
        }
        
        
        return null;
    }
    
    /**
     * Gets the coordinate of the previous point before the given coorinate index in this line.
     * @param pointInd The index of the point to get previuos for.
     * @param aProj The projection of the previuos point.
     * @return The coordinates of previuos point or null if none.
     */
    public float[] getPreviousPoint(int pointInd, Projection aProj) {
        float[] point1 = new float[6];
        float[] prevPoint = new float[2];
        int seg = Coord2dIterator.SEG_CLOSE;
        
        
        GisShape gs = getGisShape(aProj);
        Coord2dIterator cit = gs.getMapCoordIterator();

        while(!cit.isDone()) {
            int segInd = cit.currentIndex();
            // If index pointInd-1 is a close, there is no coordinate to return, so the search goes
            // on.
            if (segInd == pointInd - 1) {
                seg = cit.currentSegment(point1);
                System.arraycopy(point1, 0, prevPoint, 0, 2);
                if (seg != Coord2dIterator.SEG_CLOSE) {
                    return prevPoint;
                } 
            } else {
                seg = cit.currentSegment(point1);
                if (seg == Coord2dIterator.SEG_MOVETO) {
                    // When pointInd is the start of a subpath, its previous point is the last
                    // point before that subpath's close. The scan runs forward to the close to
                    // find it.
                    if (segInd == pointInd) {
                        // simulated move to, which does not alter prevPoint
                        // get last point before the close and return it
                        float[] lastPoint = null;
                        while(!cit.isDone()) {
                            seg = cit.currentSegment(point1);
                            if (seg == Coord2dIterator.SEG_CLOSE) {
                                // Returns null if the close comes directly after the move.
                                return lastPoint;
                            }
                            if (lastPoint == null) {
                                lastPoint = new float[2];
                            }
                            System.arraycopy(point1, 0, lastPoint, 0, 2);
                            cit.next();
                        }
                    }
                    
                    
                }
            }
            
            cit.next();
        }
        
        // Returns null when no earlier point exists, for example at the start of an open line.
        return null;
    }
    
    /* (non-Javadoc)
     * @see no.welraria.giscore.GisData#addToMap(no.welraria.geo.projection.MapBox, no.welraria.geo.projection.Projection, java.lang.Object)
     */
    @Override
    public void addToMap(MapBox aBox, Projection aProj, Object aWinId) {
        float[] point1 = new float[6];
        int seg = Coord2dIterator.SEG_CLOSE;

        GisShape gs = getGisShape(aProj, aWinId);
        Coord2dIterator cit = gs.getMapCoordIterator();

        while(!cit.isDone()) {
            seg = cit.currentSegment(point1);
            // Close segments have no coordinate of their own and would add stale values to the
            // box.
            if (seg != Coord2dIterator.SEG_CLOSE) {
                aBox.add(point1[0], point1[1]);

            }
            cit.next();
        }
    }


    /*
    * Returns the square of the distance from a point to a line segment
    * given a PathIterator.
    * 
    */
    /**
     * @param east The east coord of point.
     * @param north The north coord of point.
     * @param bBox The map box, not used.
     * @param aProj The projection the east, north is in.
     * @param aWinId The id of the window for which the proximity is requested.
     * @param aScreenCoord The point on the screen we are looking for objects close to.
     *               may be null in that case the distance measurement is only a guess.
     * @return The square of the distance from line to point.
     */
    @Override
    public double getSqMapDist(float east, float north, MapBox bBox,
            Projection aProj, Object aWinId, Point2D aScreenCoord) {
        GisShape gs = getGisShape(aProj, aWinId);
        Coord2dIterator cit = gs.getMapCoordIterator();

        // Straight segments can be measured directly, which saves the cost of flattening.
        if (onlyStraightLines()) {
            // no need to flatten since the segments are all straight lines.
            return getSqDist(east, north, cit);
        }
        // Curved segments are replaced by straight chords no farther than 0.01 map units from the
        // curve, with at most 6 levels of subdivision. The distance is therefore measured to those
        // chords, not to the exact curve.
        PathIterator pi = new java.awt.geom.FlatteningPathIterator(cit,
        0.01, 6);

        return getSqDist(east, north, pi);
    }
    /**
     * Returns the smallest squared distance from the point to any segment, including the closing
     * segment of each subpath. Returns 0 if the iterator has no drawable segment, so an empty line
     * reads as distance zero.
     */
    private double getSqDist(float px, float py, PathIterator pi) {
        double minDist = 0D, dist;
        boolean gotFirst = false;
        float[] point1 = new float[6];
        int seg;

        float xf = 0.0F, x1 = 0.0F, yf = 0.0F, y1 = 0.0F;
        while(!pi.isDone()) {
            seg = pi.currentSegment(point1);
            // The start of each subpath is remembered in xf,yf so that a later close can measure
            // the segment back to it.
            if (seg == java.awt.geom.PathIterator.SEG_MOVETO) {
                xf = x1 = point1[0];
                yf = y1 = point1[1];
                
            } else if (seg == java.awt.geom.PathIterator.SEG_CLOSE) {
                // The close segment runs from the last point back to the subpath start. The
                // current point is left unchanged.
                dist = ptSegDistSq(x1, y1, xf, yf, px, py);
                if (!gotFirst) {
                    gotFirst = true;
                    minDist = dist;
                } else {
                    minDist = Math.min(minDist, dist);
                }
            } else {
                float x2 = point1[0];
                float y2 = point1[1];
                dist = ptSegDistSq(x1, y1, x2, y2, px, py);
                if (!gotFirst) {
                    gotFirst = true;
                    minDist = dist;
                } else {
                    minDist = Math.min(minDist, dist);
                }
                // The end of this segment becomes the start of the next one.
                x1 = x2;
                y1 = y2;
            }
            pi.next();
        }
        return minDist;
    }



    
    /** Returns the map coordinates on the given position give that this the 
     * map coord index is in. Normally called with the index returned by 
     * getNearestInd.
     * @param index Index to get the map coordinates for.
     * @param aProj The projection to get coord for.
     * map coordinates, that is in degrees.
     * @return The x, y map coordinates or null if not found.
     */
    public float[] getCoordForIndex(int index, Projection aProj) {
        // Indices come from the iterator of the projected shape, so an index taken in one
        // projection is only meaningful with the same shape data.
        GisShape gs = getGisShape(aProj);
        Coord2dIterator cit = gs.getMapCoordIterator();
        float[] point1 = new float[6];
        float[] outPoint = new float[2];

        while(!cit.isDone()) {
            if (cit.currentIndex() == index) {
                cit.currentSegment(point1);
                // Only the end point of the segment, in the first two slots, is copied. Returns
                // null if no segment has this index.
                System.arraycopy(point1, 0, outPoint, 0, 2);
                return outPoint;
            }
            cit.next();
        }

        return null;
    }
    
    /**
     * Gets the index of the coordiante on this line that most likly was what the mouse was 
     * pointing to. That is the closest coordinate on the line to the given east, north
     * coordinate in the given projection.
     * @param px The x coord of the point you whant the nearset coodinate on the line for.
     * @param py The y coord of the point you whant the nearset coodinate on the line for.
     * @param aProj The projection to find map coord near closest point in.
     * @param prevNextInd An array to fill with the previous and next index if we are 
     * inbetween two points. If no close line null otherwise the size must be 2, 
     * both indexes filled .
     * @return The index of the coordiate in the line that is the closest one. -1 if we are
     * not not inbetween two points, 0 if first of next index is closest 1 if second, where 
     * 1 would normally require that the line is not closed.
     */
    public int getNearestInd(float px, float py, Projection aProj, int[] prevNextInd) {
        GisShape gs = getGisShape(aProj);
        Coord2dIterator cit = gs.getMapCoordIterator();

        return getNearestInd(px, py, cit, prevNextInd);
        
    }    
    
    /**
     * Gets the index of the coordiante on this line that most likly was what the mouse was 
     * pointing to. That is the closest coordinate on the given coordinates to the given 
     * point.
     * @param px The x coord of the point you whant the nearset coodinate on the line for.
     * @param py The y coord of the point you whant the nearset coodinate on the line for.
     * @param coordArr The x, y coordinates of the points.
     * @param indArr The indexes of the points.
     * @param closed True if the line is closed.
     * @param closest The closest value to return if no closer segment is found.
     * @param first Holder for whether no segment has been measured yet.
     * @param minDist Holder for the minimum square distance found so far.
     * @param prevNextInd An array to fill with the previous and next index if we are 
     * inbetween two points. If no close line null otherwise the size must be 2, 
     * both indexes filled .
     * @return The index of the coordiate in the line that is the closest one. -1 if we are
     * not not inbetween two points, 0 if first of next index is closest 1 if second, where 
     * 1 would normally require that the line is not closed.
     */
    private int getNearestInd(float px, float py, float coordArr[], 
            int indArr[], boolean closed, int closest, boolean first[], 
            double[] minDist, int[] prevNextInd) {

        int closeInd = 0;
        int nextInd = 0;
        boolean got = false;
        // indArr holds n point indices and coordArr holds 2n values, giving n-1 segments. The
        // first and minDist holder arrays carry their state between calls, so several point runs
        // can be searched against a single running minimum.
        for (int i = 0; i < indArr.length -1; i++ ) {
            int pInd = i * 2;
            double dist = ptSegDistSq(coordArr[pInd], coordArr[pInd+1], 
                    coordArr[pInd+2], coordArr[pInd+3], px, py);
            if (first[0] ||  dist < minDist[0]) {
                minDist[0] = dist;
                first[0] = false;
                got = true;
                closeInd = indArr[i];
                nextInd = indArr[i+1];
                 closest = closePoint(coordArr[pInd], coordArr[pInd + 1], 
                        coordArr[pInd + 2], coordArr[pInd + 3], px, py);
            }
        }
        // Nothing here was closer than an earlier run, so the incoming closest value is returned
        // unchanged.
        if (!got ) {
            return closest;
        }

        if (!closed) {
            // On an open line, a point nearest the first end point gives that end index in both
            // slots.
            if (closeInd == indArr[0] && closest == FIRST_CLOSE) {
                prevNextInd[1] = prevNextInd[0] = closeInd;
                
            } else if (closeInd == indArr[indArr.length - 2] && 
                    closest == SECOND_CLOSE) {
                // Likewise, a point nearest the last end point gives closeInd+1, the last index,
                // in both slots.
                prevNextInd[0] = prevNextInd[1] = closeInd + 1;
            } else {
                prevNextInd[0] = closeInd;
                prevNextInd[1] = nextInd;
                closest = INBETWEEN;
            }
        } else {
            // A closed line has no ends, so the result is always the pair of indices around the
            // nearest segment.
            prevNextInd[0] = closeInd;
            prevNextInd[1] = nextInd;
            closest = INBETWEEN;
        }
            
        return closest;
    }

    /**
     * Gets the index of the coordiante on this line that most likly was what the mouse was 
     * pointing to. That is the closest coordinate on the orgignal line to the given east, north
     * coordinate in the original projection.
     * @param px The x coord of the point you whant the nearset coodinate on the line for.
     * @param py The y coord of the point you whant the nearset coodinate on the line for.
     * @param pi the path iterator to use.
     * @param prevNextInd An array to fill with the previous and next index if we are 
     * inbetween two points. If no close line null otherwise the size must be 2, 
     * both indexes filled .
     * @return -1 if inbetween the two points, 0 if the first is closest, 1 if the second.
     */
    private int getNearestInd(float px, float py, Coord2dIterator pi, 
            int[] prevNextInd) {
        
        double minDist = 0D, dist;
        boolean gotFirst = false, gotHere = false;
        int subSegNr = -1;
        float[] point1 = new float[6];
        int seg;
        float xf = 0.0F, x1 = 0.0F, yf = 0.0F, y1 = 0.0F;
        int ind1 = 0, ind2 = 0, firstInd = 0;
        
        int closest = 0;
        boolean prevWasMove = false;
        
        // First find the segment that is closest to the click point
        //
        int closeSegSec = 0;
        boolean closestClosed = false;
        int lastClose = 0, firstClose = 0;
        // Scans every segment and keeps the index pair of the nearest one in prevNextInd.
        // prevNextInd must be non-null with at least two slots.
        while(!pi.isDone()) {
            seg = pi.currentSegment(point1);
            if (seg == Coord2dIterator.SEG_MOVETO) {
                if (gotHere) {
                    lastClose = ind1;
                    gotHere = false;
                }
                xf = x1 = point1[0];
                yf = y1 = point1[1];
                ind1 = firstInd = pi.currentIndex();
                prevWasMove = true;
                subSegNr++;
            } else if (seg == Coord2dIterator.SEG_CLOSE) {
                // For a close, the pair is the last index of the subpath followed by its first
                // index, describing the segment that wraps back to the start.
                dist = ptSegDistSq(x1, y1, xf, yf, px, py);
                // Ties keep the earlier segment because the comparison is strict.
                if (!gotFirst || dist < minDist) {
                    gotFirst = true;
                    minDist = dist;
                    closest = closePoint(x1, y1, xf, yf, px, py);
                    prevNextInd[0] = ind1;
                    prevNextInd[1] = firstInd;
                    closeSegSec = seg;
                    firstClose = firstInd;
                    gotHere = true;
                }
                prevWasMove = false;
            } else {
                float x2 = point1[0];
                float y2 = point1[1];
                ind2 = pi.currentIndex();
                dist = ptSegDistSq(x1, y1, x2, y2, px, py);
                if (!gotFirst || dist < minDist) {
                    gotFirst = true;
                    minDist = dist;
                    closest = closePoint(x1, y1, x2, y2, px, py);
                    closeSegSec = seg;
                    firstClose = firstInd;
                    gotHere = true;
                    prevNextInd[0] = ind1;
                    prevNextInd[1] = ind2;
                }
                prevWasMove = false;
                x1 = x2;
                y1 = y2;
                // The end index of this segment becomes the start index of the next.
                ind1 = ind2;

            }
            pi.next();
        }
        return closest;
       
    }
    
   
    
    /* (non-Javadoc)
     * @see no.welraria.giscore.GisData#allInside(no.welraria.geo.projection.MapBox, no.welraria.geo.projection.Projection, java.lang.Object)
     */
    @Override
    public boolean allInside(MapBox bBox, Projection aProj, Object aWinId) {
        boolean allInside = true;
        float[] point1 = new float[6];
        int seg;

        GisShape gs = getGisShape(aProj, aWinId);
        Coord2dIterator cit = gs.getMapCoordIterator();

        // An empty line has no points outside the box, so it returns true.
        while(!cit.isDone()) {
            seg = cit.currentSegment(point1);

            // One point outside the box is enough to answer false. Points are tested, not
            // segments, so a curve may bend outside the box while still passing this test.
            if ((seg != Coord2dIterator.SEG_CLOSE) && (!bBox.contains(point1[0], point1[1]))) {
                return false;
            }

            cit.next();
        }

        return true;
    }
    
    
    /** 
     * Returns the square of the distance from a point to a line segment.
     * The distance measured is the distance between the specified
     * point and the closest point between the specified end points.
     * If the specified point intersects the line segment in between the
     * end points, this method returns <code>0.0</code>.
     *
     * @param X1 the X coordinate of the start point of the line
     *		segment
     * @param Y1 the Y coordinate of the start point of the line
     *		segment
     * @param X2 the X coordinate of the end point of the line
     *		segment
     * @param Y2 the Y coordinate of the end point of the line
     *		segment
     * @param PX the X coordinate of the point being measured against
     *		the line segment
     * @param PY the Y coordinate of the point being measured against
     *		the line segment 
     * @return the square of the distance from the point to the segment.
     */
    public static double ptSegDistSq(double X1, double Y1, double X2,
					 double Y2, double PX, double PY) {
        // Worked example: segment (0,0) to (2,0) and point (1,1) gives a first dot product of 2
        // and a second of 2, so projlenSq = 2*2/4 = 1 and the result is 1+1-1 = 1. Point (-1,0)
        // gives a dot product of -2 and the result (-1)^2 = 1.
        boolean firstClosest = false;
        boolean secondClosest = false;
	// Adjust vectors relative to X1,Y1
	// X2,Y2 becomes relative vector from X1,Y1 to end of segment
	X2 -= X1;
	Y2 -= Y1;
	// PX,PY becomes relative vector from X1,Y1 to test point
	PX -= X1;
	PY -= Y1;
	double dotprod = PX * X2 + PY * Y2;
	double projlenSq;
	// A dot product of zero or less means the projection falls at or before X1,Y1, so the squared
	// distance is just the length of PX,PY. This branch also covers a zero-length segment, which
	// keeps the later division by X2*X2+Y2*Y2 from ever dividing by zero.
	if (dotprod <= 0.0) {
            // PX,PY is on the side of X1,Y1 away from X2,Y2
            // distance to segment is distance from X1,Y1 to PX,PY
            projlenSq = 0.0;
            firstClosest = true;
            
	} else {
            // switch to backwards vectors relative to X2,Y2
            // X2,Y2 are already the negative of X1,Y1=>X2,Y2
            // to get PX,PY to be the negative of PX,PY=>X2,Y2
            // the dot product of two colinear vectors is
            // ||PX,PY|| * ||X2,Y2|| = PX*X2 + PY*Y2 = -PX2*X2 - PY2*Y2 
            // = -(PX2*X2 + PY2*Y2)
            PX = X2 - PX;
            PY = Y2 - PY;
            dotprod = PX * X2 + PY * Y2;
            // A dot product of zero or less means the projection falls at or beyond X2,Y2. PX,PY
            // now hold the vector from the test point to X2,Y2, so its length is the answer.
            if (dotprod <= 0.0) {
                // PX,PY is on the side of X2,Y2 away from X1,Y1
                // distance to segment is distance from X2,Y2 to PX,PY
                projlenSq = 0.0;
                secondClosest = true;
                
            } else {
                // PX,PY is between X1,Y1 and X2,Y2
                // dotprod is the length of the PX,PY vector
                // projected on the X2,Y2=>X1,Y1 vector times the
                // length of the X2,Y2=>X1,Y1 vector
                projlenSq = dotprod * dotprod
                    / (X2 * X2 + Y2 * Y2);
            }
        }
	// Distance to line is now the length of the relative point
	// vector minus the length of its projection onto the line
	double lenSq = PX * PX + PY * PY - projlenSq;
	return lenSq;
    }
    
    
    /** 
     * Returns the closest point from the given point to either end of a line segment.
     * 
     * @param X1 the X coordinate of the start point end point of the first line segment.
     * @param Y1 the Y coordinate of the start point end point of the first line segment.
     * @param X2 the X coordinate of the start point end point of the second line segment
     * @param Y2 the Y coordinate of the start point end point of the second line segment
     * @param PX the X coordinate of the point being measured against  the line segment.
     * @param PY the Y coordinate of the point being measured against the line segment. 
     * @return A <code>FIRST_CLOSE</code> for first point 
     * to be the closest one or <code>SECOND_CLOSE</code> for the second point, or 
     * <code>INBETWEEN</code> if the point is inbetween the two points.
     */
    public static int closePoint(double X1, double Y1, double X2,
					 double Y2, double PX, double PY) {
        int closest; 
	// Adjust vectors relative to X1,Y1
	// X2,Y2 becomes relative vector from X1,Y1 to end of segment
	X2 -= X1;
	Y2 -= Y1;
	// PX,PY becomes relative vector from X1,Y1 to test point
	PX -= X1;
	PY -= Y1;
	double dotprod = PX * X2 + PY * Y2;
	// This uses the same end tests as ptSegDistSq, so the two methods always agree about which
	// part of the segment the point falls on.
	if (dotprod <= 0.0) {
            // PX,PY is on the side of X1,Y1 away from X2,Y2
            // distance to segment is distance from X1,Y1 to PX,PY
            closest = FIRST_CLOSE;
            
	} else {
            // switch to backwards vectors relative to X2,Y2
            // X2,Y2 are already the negative of X1,Y1=>X2,Y2
            // to get PX,PY to be the negative of PX,PY=>X2,Y2
            // the dot product of two colinear vectors is
            // ||PX,PY|| * ||X2,Y2|| = PX*X2 + PY*Y2 = -PX2*X2 - PY2*Y2 
            // = -(PX2*X2 + PY2*Y2)
            PX = X2 - PX;
            PY = Y2 - PY;
            dotprod = PX * X2 + PY * Y2;
            if (dotprod <= 0.0) {
                // PX,PY is on the side of X2,Y2 away from X1,Y1
                // distance to segment is distance from X2,Y2 to PX,PY
                closest = SECOND_CLOSE;
                
            } else {
                // PX,PY is between X1,Y1 and X2,Y2
                // we are between
                closest = INBETWEEN;
 
            }
        }
        return closest;
    }
    
    /** Test main. */
    public static void main(String [] argv) {
        // a center point rectangle
 
        GeneralLine gl = new GeneralLine.Float();
        gl.moveTo(5, 5);
        gl.lineTo(6, 5);
        gl.lineTo(6, 6);
        gl.lineTo(5, 6);
        gl.closePath();
        GisLineStatic glss = new GisLineStatic("closed","testName",2, gl);
        
        GisLine gls = glss;
        Projection proj = new UTM(32, true);
        Object id = new String("tt");
        MapBox mBox = new MapBox();
        gls.addToMap(mBox, proj, id);
        float[] closePoint = new float[2];
        float[] prevPoint = null, nextPoint = null;

        
        // First always closed
        //
        int closeInd = gls.getClosestCoord(4.5F, 5F, proj, closePoint);
        
        prevPoint = gls.getPreviousPoint(closeInd, proj);
        nextPoint = gls.getNextPoint(closeInd, proj);
        
        prevPoint = nextPoint = null;
        closeInd = gls.getClosestCoord(4.5F, 6F, proj, closePoint);
        
        prevPoint = gls.getPreviousPoint(closeInd, proj);
        nextPoint = gls.getNextPoint(closeInd, proj);
        
 
        double minDist = gls.getSqMapDist(4.5F, 5.5F, null, proj, id, 
                new Point2D.Float(1F, 1F));
        
        int[] prevNext = new int[2];
        int closest = gls.getNearestInd(5F, 4.8F, proj, prevNext);
        closest = gls.getNearestInd(4.5F, 4.8F, proj, prevNext);
        closest = gls.getNearestInd(4.5F, 5.2F, proj, prevNext);
        closest = gls.getNearestInd(4.5F, 5.8F, proj, prevNext);
        closest = gls.getNearestInd(4.5F, 6.2F, proj, prevNext);
        closest = gls.getNearestInd(5F, 6.2F, proj, prevNext);
        closest = gls.getNearestInd(6.1F, 4.8F, proj, prevNext);
        closest = gls.getNearestInd(6.9F, 4.9F, proj, prevNext);
        // This point lies far from the square, so the result is still the nearest segment, however
        // distant it is.
        closest = gls.getNearestInd(.5F, 1.5F, proj, prevNext);
        float[] coord = gls.getCoordForIndex(prevNext[0], proj);
      
        
        
        GeneralLine gl2 = new GeneralLine.Float();
        gl2.moveTo(5, 5);
        gl2.lineTo(5, 6);
        gls = new GisLineStatic("open","testName",2, gl2);

        // Now line line
        //
        prevPoint = nextPoint = null;
        closeInd = gls.getClosestCoord(4.5F, 5F, proj, closePoint);
        
        prevPoint = gls.getPreviousPoint(closeInd, proj);
        nextPoint = gls.getNextPoint(closeInd, proj);
        
        prevPoint = nextPoint = null;
        closeInd = gls.getClosestCoord(4.5F, 6F, proj, closePoint);
        
        prevPoint = gls.getPreviousPoint(closeInd, proj);
        nextPoint = gls.getNextPoint(closeInd, proj);
        
 
        minDist = gls.getSqMapDist(4.5F, 5.5F, null, proj, id, 
                new Point2D.Float(1F, 1F));
    }
}
