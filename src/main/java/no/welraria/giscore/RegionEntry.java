package no.welraria.giscore;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * This class represents one region and its coordinates.
 * Uses GeneralPath to represent the coordinates.
 */

public class RegionEntry
{
	private String name;
	private Rectangle2D bounds2D;
	private GeneralPath genPath;

	public RegionEntry(String aName, GeneralPath aGenPath)
	{
		name = aName;
		genPath = aGenPath;
		// The bounds are computed once, so later changes to the path object are not reflected
		// here.
		bounds2D = genPath.getBounds2D();
	}//End RegionEntry

	public String getName()
	{
		return name;
	}//End getName

	public Rectangle2D getBounds2D()
	{
		return bounds2D;
	}//End getBounds2D

	public boolean contains(double x, double y)
	{
		// The cheap bounding-box test runs first, so the full path test is done only for points
		// inside the box.
		if (bounds2D.contains(x, y))
			return genPath.contains(x, y);
		else
			return false;
	}//End contains

	public boolean intersects(double x, double y, double w, double h)
	{
		if (bounds2D.intersects(x, y, w, h))
			return genPath.intersects(x, y, w, h);
		else
			return false;
	}//End intersects

	public boolean contains(double x, double y, double w, double h)
	{
		if (bounds2D.contains(x, y, w, h))
			return genPath.contains(x, y, w, h);
		else
			return false;
	}//End contains
}//End RegionEntry
