/*
 * Holds icon image file names as constants, so callers refer to each image through a field instead
 * of repeating the literal name; letter case differs between names, so they must be used exactly
 * as written.
 */
package no.welraria.tools;

public class ICONAME {
	public final static String WELCOME_ICO = "Welcome.GIF";
	public final static String UP_ICO = "UP.GIF";
	public final static String DOWN_ICO = "DOWN.GIF";
	public final static String RED_ICO = "RED.GIF";
	public final static String GREEN_ICO = "GREEN.GIF";
	public final static String BLUE_ICO = "BLUE.GIF";
	public final static String YELLOW_ICO = "YELLOW.GIF";
	public final static String DIST_BEAR_ICO = "distbearing.gif";
	public final static String EAST_ICO = "EAST.GIF";
	public final static String WEST_ICO = "WEST.GIF";
	public final static String SEL_TAB_ICO = "selectedTab.GIF";
	public final static String CIRCLE_ICO = "circle.gif";
	public final static String MULT_CIRC_ICO = "multicircle.gif";
}
