package no.welraria.geo.hilbert;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import no.welraria.geo.projection.MapBox;
import no.welraria.util.NiceNumber;

/**
 * Maps scaled map coordinates onto a Hilbert curve of MAX_DEPTH levels, giving each point a long
 * key and each query box a short list of key ranges.
 */
public class Hilbert {

	/**
	 * Row is the parent's rotation, column the child's position in splitInFour order; the value is
	 * that child's step along the curve, 0 to 3.
	 */
	static byte[][] hilbertIndexTable = { 
		{0,3,1,2} , 
	    {2,1,3,0} , 
	    {0,1,3,2} , 
	    {2,3,1,0} 
	};

	/**
	 * Row is the parent's rotation, column the child's curve step; the value is the rotation
	 * handed to that child.
	 */
	static byte[][] hilbertRotationTable = {
		{2,0,0,3} , 
	    {3,1,1,2} , 
	    {0,2,2,1} , 
	    {1,3,3,0} 
	};
	
	// Size of rectangle to store Hilbert Indexes on
	private static final int sizeRX = 1 << 21; 
	/**
	 * Keys and ranges are worked out on this fixed 2^21 square, whatever MAX_DEPTH is, so depths
	 * above 21 give cells of zero width.
	 */
	private static final int sizeRY = 1 << 21; 
	
	/**
	 * Shared by every instance; it holds no per-instance state, so instances with different depths
	 * and regions can use it together.
	 */
	static HilbertCell rootCell;
	
	private int  MAX_DEPTH;
	private long maxVal;
	private int noDigit;
	private DecimalFormat indexFormat;
	
	// Parameters used to scale coordinates so they can be mapped into Hilber Space
	// These parameters are set by setScale 
	private double scaleX;
	private double transX;
	private double scaleY;
	private double transY;
	
	static {
		HilbertBox hb = new HilbertBox(0,0,sizeRX, sizeRY);
	    // Make the rootCell 
		// A reference to the rootCell is used as the starting point when searching for ranges 
		rootCell = new HilbertCell(hb, 0, 0L, 0 ); 
	}
	
    public Hilbert(int maxDepth, MapBox region) {
    	
    	// The bigger the number the better the resolution, 
    	// that means we can distinguish between smaller objects
    	// but performance goes down
    	MAX_DEPTH = maxDepth;
    	
	    // Largest key at this depth: depth 3 gives 4^3 - 1 = 63.
	    maxVal = (long) Math.pow(2, MAX_DEPTH * 2) - 1;
    	// Number of decimal digits in maxVal, e.g. 2 for 63, so every key prints at the same
    	// width.
    	noDigit = NiceNumber.log10(maxVal)+1;

    	indexFormat = (DecimalFormat) NumberFormat.getNumberInstance();
	    StringBuffer pattern = new StringBuffer();
	    String subPat = "0";
	    for( int i = 0;  i < noDigit; i ++){
	      pattern.append(subPat);
	    }
	    // A pattern of all zeros pads with leading zeros, so formatted keys sort as text in the
	    // same order as numbers.
	    indexFormat.applyPattern( pattern.toString() );

	    // Set parameters for scaling
	    this.setScale(region);
    }
    
    /**
     * Stretches the region across the whole Hilbert square; points outside the region scale to
     * coordinates outside it.
     */
    private void setScale(MapBox region){
		scaleX = sizeRX / region.getWidth();
	    transX = region.getX();

	    scaleY = sizeRY / region.getHeight();
	    transY = region.getY();

    }
    
    private int getScaledX(double x){
    	return (int) ((x - transX) * scaleX);
    }
    
    private int getScaledY(double y){
    	return (int) ((y - transY) * scaleY);
    }
    
    //get the quadrant in which current sub-region fall, by parents rotation info.
    static int hilbertInd(int zIndex,HilbertCell pParent){
    	return hilbertIndexTable[pParent.rotation][zIndex];
    }

    //get the quadrant with higher hilbert order, by parents rotation info.
    static int hilbertRot(int zIndex,HilbertCell pParent){
    	// The rotation is looked up by curve step, not by position, so the index lookup has to
    	// come first.
    	int hIndex = hilbertIndexTable[pParent.rotation][zIndex];
    	return hilbertRotationTable[pParent.rotation][hIndex];
    }

    public String indexToString(long index){
    	return indexFormat.format(index);
    }
    
    /**
     * Adds, in curve order, the ranges of cells at the given depth that touch the query. Returns
     * false once the range list is full.
     */
    private boolean subtreeRanges(HilbertBox pQuery,
    								  int depth,
    								  HilbertRangeList pRangeList,
    								  HilbertCell pCell
    								  ) {
        if ( !pCell.overlap(pQuery)) {
            // no overlap with this subtree, we bail out
            return true;
        }
        if (pCell.depth   >= depth) {
            //walking depth reached the search depth. return current range;
            long begin = pCell.keyPrefix << (MAX_DEPTH - pCell.depth) * 2;
            long end   = begin + ( 1L << (MAX_DEPTH - pCell.depth) * 2) - 1;
            return pRangeList.addRange(new HilbertRange(begin,end));
        }
        // split into four child cells
        HilbertCell[] childCell = pCell.splitInFour();
        int[] hilbertOrder = new int[4];
        int i,j;
        for (i = 0; i < 4; i++) {
          // Inverts the index table so that hilbertOrder[step] gives the child position.
          hilbertOrder[ hilbertInd( i, pCell) ] = i;
        }
        // visit the children in Hilbert order
        for (i = 0; i < 4; i++) {
          j = hilbertOrder[ i ];
          if ( !subtreeRanges(pQuery,depth, pRangeList, childCell[j] ) ) {
              // too many ranges, give up at this depth
        	  return false;
          }
        }
		return true;
    }
    
    /**
     * Walks down to MAX_DEPTH, following the child that holds the point, and returns -1 when no
     * child holds it.
     */
    private long subtreeIndex(int x, int y, HilbertCell pCell ){
        if (pCell.depth >= MAX_DEPTH) {
            //walking depth reached the maximum depth. return current key;
            return pCell.keyPrefix ;
        }
        // split into four child cells and descend into the one containing the point
        HilbertCell[] childCell = pCell.splitInFour();

        int i;
        for (i = 0; i < 4; i++) {
        	// Edges are inclusive, so a point on a shared edge goes to the first child in array
        	// order.
        	if(childCell[i].box.contains(x,y)){
        		return subtreeIndex(x, y, childCell[i]);
        	}        	
        }
		return -1;
    }
    
    public long index(double aUserX, double aUserY){
    	int x = getScaledX(aUserX);
    	int y = getScaledY(aUserY);
    	return subtreeIndex(x,y, rootCell);
    }

    public String indexString(double aUserX, double aUserY){
    	return indexFormat.format(this.index(aUserX, aUserY));
    }

    public HilbertRangeList computeRanges(MapBox reg, int maxRange){
    	int minX = getScaledX(reg.getMinX());
		int minY = getScaledY(reg.getMinY());
		int maxX = getScaledX(reg.getMaxX());
		int maxY = getScaledY(reg.getMaxY());
		HilbertBox query = new HilbertBox(minX,minY,maxX,maxY);
		// Starts at full depth and goes one level coarser each time the list overflows; coarser
		// cells give fewer but wider ranges.
		int depth = MAX_DEPTH;
		HilbertRangeList rangeList = new HilbertRangeList(maxRange);
		// Test if to depth, find ranges
		while( ! subtreeRanges( query , depth, rangeList,  rootCell )){
	    	depth --;
	    	rangeList.clear();
		};
		return rangeList;
    }
    
	public static void main(String[] argv) {
		
	    MapBox world = new MapBox(0,0,8,8);
		Hilbert hb = new Hilbert(3, world);
		MapBox query = new MapBox(3.1,2.1,3.8,4.8);
		HilbertRangeList ranges = hb.computeRanges(query, 20);
		ranges.printRanges(hb);
		ranges = hb.computeRanges(query, 4);
		ranges.printRanges(hb);
		String index = hb.indexString(query.getMinX(), query.getMinY());
		System.out.println(" LL Index " + index);
		index = hb.indexString(query.getMinX(), query.getMaxY());
		System.out.println(" UL Index " + index);
		index = hb.indexString(query.getMaxX(), query.getMinY());
		System.out.println(" LR Index " + index);
		index = hb.indexString(query.getMaxX(), query.getMaxY());
		System.out.println(" UR Index " + index);
	}	
	
}
