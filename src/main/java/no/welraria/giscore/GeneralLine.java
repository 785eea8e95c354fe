/*
 * Stores a path as a compact list of PathIterator segment codes plus a separate point store held
 * by the Float or Double subclass. Building methods such as moveTo, lineTo, quadTo, curveTo and
 * closePath append one code and that segment's points. Editing methods map a segment index to a
 * point position by summing curvesize over the codes before it. lastType tracks the code added
 * last, so repeated moves merge and repeated closes collapse. onlyStright records whether any
 * quadratic or cubic segment was ever added. Static helpers build circles, with an optional centre
 * cross and tick marks, from an Ellipse2D path.
 */
package no.welraria.giscore;

import java.awt.geom.Ellipse2D;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import no.welraria.geo.projection.Ellipsoid;
import no.welraria.util.Smart2DoubleArray;
import no.welraria.util.Smart2FloatArray;
import no.welraria.util.SmartByteArray;

/**
 * Class to store a collection of line segments and curves in an optimized way
 */
public abstract class GeneralLine {

    /**
     * One byte per segment, holding PathIterator codes 0 to 4; this is also what noSegments and
     * getNoSegments count.
     */
    protected SmartByteArray segCodeArr; // segment codes

    /**
     * Set by isClosed and by the constructor that builds default codes; it is not kept up to date
     * while segments are added.
     */
    protected int size;
    protected byte[] codes;
    /**
     * 127 matches no segment code, so the first moveTo on a fresh line always appends instead of
     * overwriting.
     */
    protected byte lastType = (byte) 127;
    /**
     * Cleared by quadTo, curveTo and curved codes passed to the constructor; removing segments
     * never sets it back to true.
     */
    protected boolean onlyStright = true;

    private static final double RADIANS_PER_DEGREE = Math.PI / 180.0;

    private static final byte SEG_MOVETO = (byte) PathIterator.SEG_MOVETO; //0
    private static final byte SEG_LINETO = (byte) PathIterator.SEG_LINETO; //1
    private static final byte SEG_QUADTO = (byte) PathIterator.SEG_QUADTO; //2
    private static final byte SEG_CUBICTO = (byte) PathIterator.SEG_CUBICTO; //3
    private static final byte SEG_CLOSE = (byte) PathIterator.SEG_CLOSE; //4

    public GeneralLine(int initialSize, int growthSize) {
        segCodeArr = new SmartByteArray(initialSize, growthSize);
    }

    /**
     * Builds the code list when segArr is null: a MOVETO, then LINETOs, and a trailing CLOSE when
     * closed. For example noSeg 4 with closed true gives 5 codes M L L L C. A supplied segArr is
     * used as given and leaves size at 0 and lastType at 127.
     */
    protected GeneralLine(byte[] segArr, int noSeg, boolean closed) {
        if (segArr == null) {
            if (closed) {
                // The close code carries no point, so it needs one extra slot beyond the point
                // count.
                noSeg++;
            }
            segArr = new byte[noSeg];
            segArr[0] = SEG_MOVETO;
            for (int i = 1; i < noSeg - 1; i++) {
                segArr[i] = SEG_LINETO;
            }
            if (closed) {
                segArr[noSeg - 1] = SEG_CLOSE;
                lastType = SEG_CLOSE;
            } else {
                segArr[noSeg - 1] = SEG_LINETO;
                lastType = SEG_LINETO;
            }
            size = noSeg;
        }
        // Scans every code so that a supplied array with QUADTO or CUBICTO marks the line as
        // curved.
        onlyStright = true;
        for (int i = 0; i < segArr.length; i++) {
            switch (segArr[i]) {
                case SEG_MOVETO:
                case SEG_LINETO:
                case SEG_CLOSE:
                    break;
                case SEG_CUBICTO:
                case SEG_QUADTO:
                    onlyStright = false;
                    break;
            }
        }
        segCodeArr = new SmartByteArray(segArr);
    }

    /**
     * Reuses one 6-double buffer, which is enough for a cubic segment's three points, and replays
     * each segment through the normal builders. A close code repeated by the iterator is collapsed
     * by closePath, and consecutive moves are merged by moveTo.
     */
    public void setFromPathIterator(PathIterator pi) {
        double[] segArr = new double[6];
        while (!pi.isDone()) {
            int segType = pi.currentSegment(segArr);
            switch (segType) {
                case SEG_MOVETO:
                    moveTo(segArr[0], segArr[1]);
                    break;
                case SEG_LINETO:
                    lineTo(segArr[0], segArr[1]);
                    break;
                case SEG_QUADTO:
                    quadTo(segArr[0], segArr[1], segArr[2], segArr[3]);
                    break;
                case SEG_CUBICTO:
                    curveTo(segArr[0], segArr[1], segArr[2], segArr[3],
                            segArr[4], segArr[5]);
                    break;
                case SEG_CLOSE:
                    closePath();
                    break;
                default:
            }
            pi.next();
        }
    }

    /**
     * Sums curvesize for every code before segIndex. For codes M L Q L, index 3 gives 2 + 2 + 4 =
     * 8; index 0 gives 0. Any index at or beyond the code count throws before the array is read,
     * which also covers an empty line.
     */
    public int getCoordIndex(int segIndex) {
        // Search through segecodes until we find the startindex for the last vertex.
        if (segIndex >= segCodeArr.size()) {
            throw new RuntimeException("Index to big");
        }
        int lTypeIdx = 0;
        int lPointIdx = 0;
        byte[] segTypes = segCodeArr.toArray();
        int lCurrType = segTypes[lTypeIdx];
        // Adds the size of the current code before advancing, so the code at segIndex itself is
        // never counted.
        while (lTypeIdx < segIndex) {
            lPointIdx += curvesize[lCurrType];
            lTypeIdx++;
            lCurrType = segTypes[lTypeIdx];
        }
        return lPointIdx;
    }

    /**
     * Returns the following vertex within the same subpath, or -1 at the end of a subpath or at a
     * new move. Before a close it wraps back to the subpath's move, including a first subpath that
     * starts at index 0.
     */
    public int getNextInd(int index) {
        // A close code returns the subpath's move. For codes M L L C, index 2 returns 0. An index
        // that is itself the move with a close right after returns -1, because the scan starts
        // below it.
        if (index + 1 >= segCodeArr.size()) {
            return -1;
        }
        int nextType = segCodeArr.value(index + 1);

        if (nextType == SEG_MOVETO) {
            return -1;
        }
        if (nextType == SEG_CLOSE) {
            // The next segment type is SEG_CLOSE
            // Wrap around to the move to that starts this subpath.
            int prevInd = index - 1;
            while (prevInd >= 0) {
                if (segCodeArr.value(prevInd) == SEG_MOVETO) {
                    // This is the right index.
                    return prevInd; // NOPMD
                }
                prevInd--;
            }
            return -1;
        }
        return index + 1;
    }

    /**
     * At a move it returns the vertex just before that subpath's close, so that a closed ring is
     * walked backwards. For M L L C, index 0 gives 2. It returns -1 when another move or the end
     * comes first. For any other code it returns index - 1 without checking its type.
     */
    public int getPreviousIndex(int index) {
        int thisType = segCodeArr.value(index);
        if (thisType == SEG_MOVETO) {
            // Find closepath
            int nextInd = index + 1;
            while (nextInd < segCodeArr.size()) {
                if (segCodeArr.value(nextInd) == SEG_CLOSE) {
                    // This is the last segcode which is type SEG_LINETO.
                    return nextInd - 1; // NOPMD
                } else if (segCodeArr.value(nextInd) == SEG_MOVETO) {
                    return -1;
                }
                nextInd++;
            }
            return -1;
        } else {
            return index - 1;
        }
    }

    /**
     * return the number of segments in the polyline
     */
    public int getNoSegments() {
        return segCodeArr.size();
    }

    public byte getSegmentType(int segIndex) {
        return segCodeArr.value(segIndex);

    }

    /**
     * Converts the segment index to a point position first, then reads that position from the
     * subclass's point store.
     */
    public double[] getPointData(int segIndex) {
        return getDoubleData(getCoordIndex(segIndex));
    }

    protected abstract double[] getDoubleData(int index);

    public abstract void replacePoint(int segIndex, double x, double y);

    /**
     * The point position and count are computed before the code is removed, because getCoordIndex
     * reads the codes still in place. A close code has size 0, so it removes no point data.
     */
    public void removePoint(int segIndex) {
        int segType = segCodeArr.value(segIndex);
        int coordInd = getCoordIndex(segIndex);
        int noCo = curvesize[segType] / 2;
        segCodeArr.remove(segIndex);
        removePointData(coordInd, noCo);
    }

    protected abstract void removePointData(int pointIndex, int noPdata);

    /**
     * Index 0 is rejected because every path must begin with a move.
     */
    public void insertLineTo(int index, double x, double y) {
        if (index == 0) {
            throw new IllegalPathStateException("First must be moveto ");
        } else {
            // The code is inserted first, so getCoordIndex(index) sums exactly the codes before
            // the new segment.
            segCodeArr.insert(index, SEG_LINETO);
            int coordInd = getCoordIndex(index);
            insertPointData(coordInd, x, y);
            int segSize = segCodeArr.size();
            // lastType changes only when the new segment becomes the last one, so closePath and
            // moveTo still see the right previous type.
            if ((segSize - 1) == index) {
                lastType = SEG_LINETO;
            }
        }
    }

    protected abstract void insertPointData(int segIndex, double x, double y);

    /**
     * return the polyline geometry
     */
    public abstract double[] getDoublePoints();

    public abstract float[] getFloatPoints();

    protected abstract void addPoint(double x, double y);

    public abstract Point2D getPoint(int index);

    protected abstract void setLastPoint(double x, double y);

    /**
     * Two moves in a row keep one MOVETO code and overwrite its point, so a path never holds an
     * empty subpath.
     */
    public void moveTo(double x, double y) {
        if ((lastType == SEG_MOVETO) && (noSegments() > 0)) {
            // Just set the new last point
            setLastPoint(x, y);
        } else {
            addPoint(x, y);
            segCodeArr.add(SEG_MOVETO);
        }
        lastType = SEG_MOVETO;
    }

    /**
     * Any earlier segment is enough here, including a close; it does not have to be a move.
     */
    public void lineTo(double x, double y) {
        if (noSegments() == 0) {
            throw new IllegalPathStateException("missing initial moveto ");
        } else {
            addPoint(x, y);
            segCodeArr.add(SEG_LINETO);
            lastType = SEG_LINETO;
        }
    }

    /**
     * Stores the control point and then the end point, which together take the 4 doubles that
     * curvesize gives for QUADTO.
     */
    public void quadTo(double x1, double y1, double x2, double y2) {
        if (noSegments() == 0) {
            throw new IllegalPathStateException("missing initial moveto ");
        } else {
            addPoint(x1, y1);
            addPoint(x2, y2);
            segCodeArr.add(SEG_QUADTO);
            lastType = SEG_QUADTO;
            onlyStright = false;
        }
    }

    /**
     * Stores two control points and then the end point, which take the 6 doubles that curvesize
     * gives for CUBICTO.
     */
    public void curveTo(double x1, double y1, double x2, double y2,
            double x3, double y3) {
        if (noSegments() == 0) {
            throw new IllegalPathStateException("missing initial moveto ");
        } else {
            addPoint(x1, y1);
            addPoint(x2, y2);
            addPoint(x3, y3);
            segCodeArr.add(SEG_CUBICTO);
            lastType = SEG_CUBICTO;
            onlyStright = false;
        }
    }

    /**
     * Adds no point data. A close straight after another close is dropped, so M L L C C is stored
     * as M L L C.
     */
    public void closePath() {
        if (noSegments() == 0) {
            throw new IllegalPathStateException("missing initial moveto ");
        } else {
            if (lastType != SEG_CLOSE) {
                // new SEG_CLOSE added only
                segCodeArr.add(SEG_CLOSE);
            }
            lastType = SEG_CLOSE;
        }
    }

    public boolean onlyStraightLines() {
        return onlyStright;
    }

    /**
     * Starts from an empty rectangle at the first point and grows it pair by pair, so the line
     * needs at least one point. Control points of curves are included, so the box can be larger
     * than the drawn curve.
     */
    public Rectangle2D getRectangle2D() {
        double[] pts = getDoublePoints();
        Rectangle2D bb = new Rectangle2D.Double(pts[0], pts[1], 0, 0);
        for (int i = 2; i < pts.length; i += 2) {
            double x = pts[i];
            double y = pts[i + 1];
            bb.add(x, y);
        }
        return bb;
    }

    protected static final int[] curvesize = {2, 2, 4, 6, 0};

    /**
     * Class to store a collection of line segments and curves
     *
     * This version saves memory by storing lists sharing the same length in the same array
     */
    public static class Float extends GeneralLine {

        /**
         * Holds coordinates as floats, so each value passed in is narrowed to single precision
         * when stored.
         */
        private Smart2FloatArray pointArr;

        /**
         * The point count is half the array length, for example 10 floats give 5 points for the
         * default codes.
         */
        public Float(float[] aCoordArr, byte[] aSegArr, boolean aClose) {
            super(aSegArr, aCoordArr.length / 2, aClose);
            pointArr = new Smart2FloatArray(aCoordArr);
        }

        public Float() {
            // Use default values (64,16)
            this(64);
        }

        public Float(int initialSize) {
            // Growth is a quarter of the initial size but at least 1, for example 64 gives 16 and
            // 2 gives 1.
            this(initialSize, Math.max(1, initialSize / 4));
        }

        public Float(int initialSize, int growthSize) {
            super(initialSize, growthSize);
            pointArr = new Smart2FloatArray(initialSize, growthSize);
        }

        public Float(PathIterator aPi) {
            this();
            setFromPathIterator(aPi);
        }

        @Override
        public void addPoint(double x, double y) {
            pointArr.add((float) x, (float) y);
        }

        ;

		@Override
		public void replacePoint(int segIndex, double aX, double aY) {
            // Get coordindex from segmentndex
            int coordInd = getCoordIndex(segIndex);
            pointArr.replace(coordInd, (float) aX, (float) aY);
        }

		@Override
		protected void removePointData(int pointIndex, int noPdata) {
            // Removes at the same pointIndex noPdata times.
            for (; noPdata > 0; noPdata--) {
                pointArr.remove(pointIndex);
            }
        }
		
		@Override
		protected void insertPointData(int segIndex, double aX, double aY) {
            pointArr.insert(segIndex, (float) aX, (float) aY);
            // Shift the others.
        }

        ;

		@Override
		public void setLastPoint(double x, double y) {
            pointArr.setLast((float) x, (float) y);
        }

		/**
		 * Widens the stored float pair into a new two-element double array.
		 */
		@Override
		public double[] getDoubleData(int index) {
            float[] fA = pointArr.value(index);
            double[] dA = new double[2];
            dA[0] = fA[0];
            dA[1] = fA[1];
            return dA;
        }

		@Override
		public Point2D getPoint(int index) {
            return pointArr.getPoint(index);
        }

        @Override
        public float[] getFloatPoints() {
            return pointArr.toArray();
        }

        /**
         * return the geometry of the polyline
         */
        @Override
        public double[] getDoublePoints() {
            // Copies the whole store into a new double array, widening each value.
            float[] inArr = pointArr.toArray();
            double[] outArr = new double[inArr.length];
            for (int i = 0; i < inArr.length; i++) {
                outArr[i] = inArr[i];
            }
            return outArr;
        }
    }

    /**
     * Same as Float but stores full double precision, so points read back exactly as they were
     * added.
     */
    public static class Double extends GeneralLine {

        private Smart2DoubleArray pointArr;



        /**
         * The point count is half the array length, as in the Float version.
         */
        public Double(double[] aCoordArr, byte[] aSegArr, boolean aClose) {
            super(aSegArr, aCoordArr.length / 2, aClose);
            pointArr = new Smart2DoubleArray(aCoordArr);
        }

        public Double() {
            // Use default values (64,16)
            this(64);
        }

        public Double(int initialSize) {
            // Growth is a quarter of the initial size but at least 1, as in the Float version.
            this(initialSize, Math.max(1, initialSize / 4));
        }

        public Double(int initialSize, int growthSize) {
            super(initialSize, growthSize);
            pointArr = new Smart2DoubleArray(initialSize, growthSize);
        }

        public Double(PathIterator aPi) {
            this();
            setFromPathIterator(aPi);
        }

        @Override
        public void addPoint(double x, double y) {
            pointArr.add(x, y);
        }

        @Override
        public void setLastPoint(double x, double y) {
            pointArr.setLast(x, y);
        }

        @Override
        public void replacePoint(int segIndex, double aX, double aY) {
            // Get coordindex from segmentndex
            int coordInd = getCoordIndex(segIndex);
            pointArr.replace(coordInd, aX, aY);
        }

		@Override
		protected void removePointData(int pointIndex, int noPdata) {
            for (; noPdata > 0; noPdata--) {
                pointArr.remove(pointIndex);
            }
        }
		
		@Override
		protected void insertPointData(int segIndex, double aX, double aY) {
            pointArr.insert(segIndex, aX, aY);
        // Shift the others.
        }

		@Override
		public Point2D getPoint(int index) {
            return pointArr.getPoint(index);
        }

        @Override
        public double[] getDoubleData(int index) {
            // Returns what the double store gives for that position, without copying.
            return pointArr.value(index);
        }

        /**
         * return the polyline geometry
         */
        @Override
        public double[] getDoublePoints() {
            return pointArr.toArray();
        }

        @Override
        public float[] getFloatPoints() {
            // Narrows each double to float in a new array, so precision can be lost.
            double[] inArr = pointArr.toArray();
            float[] outArr = new float[inArr.length];
            for (int i = 0; i < inArr.length; i++) {
                outArr[i] = (float) inArr[i];
            }
            return outArr;
        }
    }

    /**
     * return the number of segments in the polyline
     */
    public final int noSegments() {
        return segCodeArr.size();
    }

    /**
     * Refreshes the codes and size fields as a side effect. It returns true when any code after
     * the first is a close, even one that ends an earlier subpath, so M L C M L counts as closed.
     */
    public boolean isClosed() {
        codes = segCodeArr.toArray();
        size = segCodeArr.size();


        if (size > 1) {
            for (int i = 1; i < codes.length; i++) {
                if (codes[i] == SEG_CLOSE) {
                    return true;

                }
            }
            return false;
        }
        return false;
    }

    public byte[] getSegmentCodes() {
        return segCodeArr.toArray();
    }

    /**
     * Returns true when any code between the first and the last is not LINETO, or when the last is
     * neither LINETO nor CLOSE. Null or fewer than 2 codes give false. The first code is never
     * checked.
     */
    private boolean returnSegCodes(byte[] someCode) {
        if (someCode == null) {
            return false;
        }
        if (someCode.length < 2) {
            return false;
        }
        for (int i = 1; i < someCode.length - 1; i++) {
            if (someCode[i] != PathIterator.SEG_LINETO) {
                return true;
            }

        }

        byte code = someCode[someCode.length - 1];
        if (code != PathIterator.SEG_LINETO && code != PathIterator.SEG_CLOSE) {
            return true;
        }
        return false;
    }

    /**
     * Always builds a GeneralLine.Double. coordType 1 treats the centre as degrees and the radius
     * as metres; any other value uses one unit for both.
     */
    public static GeneralLine makeCircle(double cx, double cy, double radius,
            int coordType, boolean drawCenter) {
        GeneralLine genLine = new GeneralLine.Double();

        addCircle(genLine, cx, cy, radius, coordType);

        if (drawCenter) {
            addCenter(genLine, cx, cy, radius, coordType);
            addMarks(genLine, cx, cy, radius, coordType);
        }
        return genLine;
    }

    public static void addCenter(GeneralLine genLine, double cx, double cy,
            double radius,
            int coordType) {
        double tX;
        double tY;
        // coordType 1: coordinates in degrees, radius in meters
        if (coordType == 1) {
            // Converts the metre length into degree spans at latitude cy, so the cross arms differ
            // in x and y.
            tX = radius * 0.1 * Ellipsoid.getMeterToLongitude(cy);
            tY = radius * 0.1 * Ellipsoid.getMeterToLatitude(cy);
        } else {
            // Planar case: the arms are 10 percent of the radius, for example radius 100 draws
            // lines from cx - 10 to cx + 10 and from cy - 10 to cy + 10.
            tX = tY = radius * 0.1;
        }
        // Each arm is its own move-plus-line subpath, so the two arms are not joined.
        genLine.moveTo(cx - tX, cy);
        genLine.lineTo(cx + tX, cy);
        genLine.moveTo(cx, cy - tY);
        genLine.lineTo(cx, cy + tY);
    }

    /**
     * Adds four ticks, each 2 tX or 2 tY long, across the circle at its east, west, north and
     * south points. In planar units with radius 100 the east tick runs from cX + 90 to cX + 110.
     */
    public static void addMarks(GeneralLine genLine, double cX, double cY,
            double radius, int coordType) {
        double dX, dY, tX, tY;
        if (coordType == 1) {
            dX = radius * Ellipsoid.getMeterToLongitude(cY);
            dY = radius * Ellipsoid.getMeterToLatitude(cY);
            tX = radius * 0.1 * Ellipsoid.getMeterToLongitude(cY);
            tY = radius * 0.1 * Ellipsoid.getMeterToLatitude(cY);
        } else {
            dX = dY = radius; // NOPMD
            tX = tY = radius * 0.1;
        }
        // Each tick starts with moveTo, so it does not join the circle's path or the previous
        // tick.
        genLine.moveTo(cX + dX - tX, cY);
        genLine.lineTo(cX + dX + tX, cY);
        genLine.moveTo(cX - dX - tX, cY);
        genLine.lineTo(cX - dX + tX, cY);
        genLine.moveTo(cX, cY + dY - tY);
        genLine.lineTo(cX, cY + dY + tY);
        genLine.moveTo(cX, cY - dY - tY);
        genLine.lineTo(cX, cY - dY + tY);
    }

    /**
     * With coordType 1 the ellipse axes come from the metre-to-degree factors at cy, so in degrees
     * it is an ellipse that shows as a circle on the ground.
     */
    public static void addCircle(GeneralLine genLine, double cx, double cy,
            double radius, int coordType) {
        double dX;
        double dY;
        if (coordType == 1) {
            dX = radius * Ellipsoid.getMeterToLongitude(cy);
            dY = radius * Ellipsoid.getMeterToLatitude(cy);
            double tX = radius * 0.1 * Ellipsoid.getMeterToLongitude(cy);
            double tY = radius * 0.1 * Ellipsoid.getMeterToLatitude(cy);
        } else {
            dX = dY = radius; // NOPMD
            double tY = radius * 0.1;
        }
        double x = cx - dX;
        double y = cy - dY;
        double width = dX * 2;
        double height = dY * 2;
        // The ellipse path uses cubic segments, so a line that gets a circle reports
        // onlyStraightLines false.
        Ellipse2D ellps = new Ellipse2D.Double(x, y, width, height);
        PathIterator pi = ellps.getPathIterator(null);
        genLine.setFromPathIterator(pi);
    }

    /**
     * Exercises editing. The first pass has two subpaths of 5 and 4 codes, 9 in all, and edits the
     * last vertex at index 8. After the re-insert and closePath there are 10 codes, so the second
     * pass works on index 7.
     */
    public static void main(String[] argv) {
        GeneralLine gl;

        gl = new GeneralLine.Float();

        gl.moveTo(1, 1);
        gl.lineTo(2, 1);
        gl.lineTo(2, 2);
        gl.lineTo(1, 2);
        gl.closePath();

        gl.moveTo(5, 5);
        gl.lineTo(6, 5);
        gl.lineTo(6, 6);
        gl.lineTo(5, 6);

        int noSeg = gl.getNoSegments();
        int index = noSeg - 1;

        double[] oldPoint = gl.getPointData(index);
        double[] newPoint = new double[2];
        newPoint[0] = oldPoint[0] + 0.5;
        newPoint[1] = oldPoint[1] + 0.5;

        gl.replacePoint(index, newPoint[0], newPoint[1]);

        gl.removePoint(index);
        gl.insertLineTo(index, oldPoint[0], oldPoint[1]);
        gl.closePath();

        noSeg = gl.getNoSegments();
        index = noSeg - 3;

        oldPoint = gl.getPointData(index);

        gl.removePoint(index);
        gl.insertLineTo(index, oldPoint[0], oldPoint[1]);


    }
    

}
