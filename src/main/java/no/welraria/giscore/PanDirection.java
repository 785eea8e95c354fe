/*
 * Numbers the eight compass directions 1 to 8, counter-clockwise from north through west, south
 * and east.
 */
package no.welraria.giscore;

public interface PanDirection
{
	public static final int NORTH=1;
	public static final int NORTH_WEST=2;
	public static final int WEST=3;
	public static final int SOUTH_WEST=4;
	public static final int SOUTH=5;
	public static final int SOUTH_EAST=6;
	public static final int EAST=7;
	public static final int NORTH_EAST=8;
}
