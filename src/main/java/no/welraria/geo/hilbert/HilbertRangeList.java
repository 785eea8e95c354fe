/*
 * Fixed-capacity list of Hilbert key ranges. It is filled in ascending key order, and each new
 * range merges into the last one when they touch. When addRange returns false the caller must
 * clear the list and retry at a coarser depth.
 */
package no.welraria.geo.hilbert;

public class HilbertRangeList {

	private int maxRange;
	private int nextRange;
	private HilbertRange[] rangeList;
	
	public HilbertRangeList(int aMaxRange) {
		maxRange = aMaxRange;
		rangeList = new HilbertRange[maxRange];
		nextRange = 0;
	}
	
	/**
	 * Only the count is reset, and every reader stops at nextRange, so stale entries past it are
	 * ignored.
	 */
	public void clear(){
		nextRange = 0;
	}
	
	public boolean addRange(HilbertRange aRange){
		// The capacity check comes before the merge test, so a full list refuses even a range that
		// could have merged into its last entry.
		if(nextRange >= maxRange) {
			return false;
		}
		
		// Only the last entry is checked, so merging depends on ranges arriving in ascending key
		// order.
		if(nextRange > 0 && rangeList[nextRange-1].adjacent(aRange)){
			rangeList[nextRange-1].combine(aRange);
		}else {
			rangeList[nextRange] = aRange;
			nextRange ++;
		}
		
		return true;
		
	}

	public HilbertRange[] ranges(){
		// An empty list yields null rather than a zero-length array.
		if(nextRange == 0) return null;
		
		HilbertRange[] tmpRange = new HilbertRange[nextRange];
		System.arraycopy(rangeList, 0, tmpRange, 0, nextRange);
		return tmpRange;
	}	
	
	public void printRanges(Hilbert hb){
		System.out.println(" Hilbert ranges, number of ranges " + nextRange );
		for(int i = 0 ; i < nextRange ; i ++){
			HilbertRange hr = rangeList[i];
			System.out.println(" Begin: " + hb.indexToString(hr.begin) + 
					           " End: "   + hb.indexToString(hr.end)
					);
		}
		System.out.println();
	}

	/**
	 * Builds an OR filter with one AND clause per range, bounding hilbertCode by the zero-padded
	 * begin and end strings from the Hilbert instance.
	 */
	public String getLDAPranges(Hilbert aHilbert) {
		
	    StringBuffer lResult = new StringBuffer("(|");
	 	for(int i = 0 ; i < nextRange ; i ++){
		   HilbertRange lHilbertRange = rangeList[i];	
		   lResult.append("(&(hilbertCode>=" +  
		                   aHilbert.indexToString(lHilbertRange.begin) + ")" +
		                   "(hilbertCode<="  +
		                   aHilbert.indexToString(lHilbertRange.end) +     ")" +
		                   ")");		 
	 	}
	 	lResult.append(")");
		return lResult.toString();
	}
		
}
