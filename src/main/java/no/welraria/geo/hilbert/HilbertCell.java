/*
 * Quadtree node that pairs a HilbertBox with its depth, its Hilbert key prefix and its curve
 * rotation state. splitInFour builds the four children, looking up each child's curve position and
 * rotation in the Hilbert tables by this cell's rotation.
 */
package no.welraria.geo.hilbert;

public class HilbertCell {

	HilbertBox box;
	int depth;
	// The Key prefix is valid for the HilbertCell and all licie belows upto the maxDepth
	long keyPrefix;
	int rotation;
	
	public HilbertCell(HilbertBox aBox,int aDepth,long aKeyPrefix,int aRotation) {
		box = aBox;
		depth = aDepth;
		keyPrefix = aKeyPrefix;
		rotation = aRotation;
	}

	/**
	 * keyPrefix and rotation stay 0 here, and splitInFour sets them right after.
	 */
	public HilbertCell(HilbertBox aBox,int aDepth) {
		box = aBox;
		depth = aDepth;
	}
	
	public HilbertCell[] splitInFour(){
		HilbertCell[] childCell = new HilbertCell[4];
		int[] hilbertOrder = new int[4];
		HilbertBox[] childBoxes = box.splitInFour();
		int i,j;
		for(i = 0; i < 4; i++){
			childCell[i] = new HilbertCell(childBoxes[i],depth+1);
			// This inverts the table, so hilbertOrder[h] holds the quadrant index of the child at
			// Hilbert position h.
			hilbertOrder[Hilbert.hilbertInd(i, this)] = i;
			childCell[i].rotation = Hilbert.hilbertRot(i, this);
		}
		
		for(i = 0; i < 4; i++){
			j = hilbertOrder[ i ];
			// Each level adds two bits, so with parent key 5 the child at position 2 gets 5*4+2 =
			// 22.
			childCell[j].keyPrefix = (this.keyPrefix << 2) + i;
		}

		return childCell;
	}

	public boolean contains(int x,int y){
		return box.contains(x, y);
	}

	public boolean overlap(HilbertBox aBox){
		return box.overlap(aBox);
	}
	
}
