/*
 * Inclusive span of Hilbert keys from begin to end. Two spans that touch end to end merge in
 * place, so 0..3 and 4..7 become 0..7.
 */
package no.welraria.geo.hilbert;

public class HilbertRange {

	long begin,end;
	
	public HilbertRange(long aBegin,long anEnd) {
		begin = aBegin;
		end = anEnd;
	}

	public boolean adjacent(HilbertRange aRange) {

		// Check if adjacent ranges 
		if(aRange.end+1 == begin) return true;
		if(aRange.begin == end+1) return true;

		return false;
	}

	
	public void combine(HilbertRange aRange) {

		// Combine two adjacent ranges 
		if(aRange.end+1 == begin) {
			begin = aRange.begin;
		} else if( aRange.begin == end+1 ){
			end = aRange.end;
		} else {
			System.err.println("ERROR, not adjacent celles");
		}
	}

	/**
	 * Gives end minus begin, one less than the number of keys, so 4..7 yields 3.
	 */
	public long lenght(){
		return end-begin;
	}
	
}
