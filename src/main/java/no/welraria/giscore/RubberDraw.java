package no.welraria.giscore;

import java.awt.Graphics;

/**
 * This class defines how rubber banded objects shall be drawn during creation.
 */
public abstract class RubberDraw
{
	/**
	 * Every method here does nothing or returns false, so a subclass overrides only the drawing
	 * steps it needs.
	 */
	public RubberDraw()
	{
	}//End RubberDraw
	/**
	 * See method in subclass
	 */
	public void drawBoundingShape(Graphics g, int x, int y, int width, int height)
	{
	}//End drawBoundingShape
	/**
	 * See method in subclass
	 */
	public void drawStartEndShape(Graphics g, int startX, int startY, int endX, int endY)
	{
	}//End drawStartEndShape
	/**
	 * See method in subclass
	 */
	public void drawEndShape(Graphics g, int x, int y)
	{
	}//End drawEndShape
	/**
	 * See method in subclass
	 */
	public void reset()
	{
	}//End reset
	/**
	 * See method in subclass
	 */
	public boolean isMoveReceiver()
	{
		// By default a drawer does not receive mouse moves, and subclasses return true to receive
		// them.
		return false;
	}//End isMoveReceiver
	/**
	 * See method in subclass
	 */
	public void prepare()
	{
	}//End prepare
}//End RubberDraw
