/*
 * Integer rectangle with inclusive bounds that serves as the extent of a Hilbert cell or query.
 * splitInFour halves it into four quadrants whose edges share the midlines. overlap and contains
 * test a box or a point against the bounds, with edges counting as inside.
 */
package no.welraria.geo.hilbert;

public class HilbertBox {

	int minX,minY,maxX,maxY;
	
	public HilbertBox(int aMinX,int aMinY,int aMaxX,int aMaxY) {
		minX = aMinX;
		minY = aMinY;
		maxX = aMaxX;
		maxY = aMaxY;
	}

	public HilbertBox[] splitInFour(){
		HilbertBox[] childBox = new HilbertBox[4];
		// Halving by shift rounds down, so for 0..7 the halves are 0..3 and 3..7, and the shared
		// midline lies in both children.
		int dx2 = (maxX-minX) >> 1;
		int dy2 = (maxY-minY) >> 1;
		int midX = minX + dx2;
		int midY = minY + dy2;

		// Put upper left child _id 2, 0
		childBox[0] = new HilbertBox(minX,midY,midX,maxY);
		// Put upper right child id 3, 1
		childBox[1] = new HilbertBox(midX,midY,maxX,maxY);
		// Put lower left child id 0, 2
		childBox[2] = new HilbertBox(minX,minY,midX,midY);
		// Put lower right child id 1, 3
		childBox[3] = new HilbertBox(midX,minY,maxX,midY);
		
		return childBox;
	}

	/**
	 * Boxes that only touch along an edge or corner count as overlapping, because every test is
	 * strict.
	 */
	public boolean overlap(HilbertBox aBox){
		if(aBox.minX > maxX) return false;
		if(aBox.maxX < minX) return false;
		if(aBox.minY > maxY) return false;
		if(aBox.maxY < minY) return false;
		return true;
	}
	
	/**
	 * True when this box's centre lies strictly inside the query box grown by half this box's
	 * width and height on each side.
	 */
	public boolean overlap2(HilbertBox aBox){
		int dx2 = (maxX-minX) >> 1;
		int dy2 = (maxY-minY) >> 1;
		int cx = minX + dx2;
		int cy = minY + dy2;
		if(cx > (aBox.minX-dx2) && cx < (aBox.maxX+dx2) &&
		   cy > (aBox.minY-dy2) && cy < (aBox.maxY+dy2)){
			return true;
		}
		return false;
	}

	public boolean contains(int x,int y){
		if(x < minX) return false;
		if(x > maxX) return false;
		if(y < minY) return false;
		if(y > maxY) return false;
		return true;
	}

	
}
