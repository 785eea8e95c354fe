package no.welraria.giscore;

import java.awt.geom.PathIterator;

/**
 * Allowes for Editing of coordinates in a PathIterator
 * 
 */
public interface Coord2dIterator extends PathIterator
{

	/**
	 * Gets the current index
	 * 
	 * @return the current index
	 */
  public int currentIndex();
	
	/**
	 * Gets the from and to indexes of the current segment 
	 * @return an integer array containing the from and to indexes (0 = from, 1 = to)
	 */
  public int [] fromToIndexes();
	
	/**
	 * Is is possible to edit this segment 
	 * @return true if it is possible to edit the segment
	 */
  public boolean canEdit();
	
}
