package no.welraria.geo;

/**
 * Class for doing bounding box calculations in 2D. The bounding box is defined by
 * two 2D points which define the minimum corner and the maximum corner.
 */
public class BoundingBox2D
{
    // defining points
    double minX, minY; // minimum corner
    double maxX, maxY; // maximum corner

    // intermediate variables
    boolean updated = true; // intermediate variables needs to be updated
    double cx, cy;          // center
    double d2x, d2y;        // half side length

    /**
    * Create a new instance of the class. The box is of zero size (it
    * is literally a point) ;
    *
    * @param X  The starting X coordinate of the box
    * @param Y  The starting Y coordinate of the box
    */
    public BoundingBox2D(double X, double Y)
    {
        maxX = X;
        minX = X;
        maxY = Y;
        minY = Y;
    }

    /**
    * Create a new instance of the class.
    */
    public BoundingBox2D(double minX, double maxX, double minY, double maxY)
    {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
    * Update the box to encompass given point.
    *
    * @param x  The X coordinate of the point to update the box
    * @param y  The Y coordinate of the point to update the box
    */
    public void update(double x, double y)
    {
        maxX = Math.max(maxX, x);
        minX = Math.min(minX, x);
        maxY = Math.max(maxY, y);
        minY = Math.min(minY, y);
        updated = true;
    }

    /**
    * Update this box to encompass given box
    */
    public void update(double minX, double maxX, double minY, double maxY)
    {
        this.maxX = Math.max(this.maxX, maxX);
        this.minX = Math.min(this.minX, minX);
        this.maxY = Math.max(this.maxY, maxY);
        this.minY = Math.min(this.minY, minY);
        updated = true;
    }

    /**
    * Update this box to encompass given box
    */
    public void update(BoundingBox2D bbox)
    {
        update(bbox.getMinX(), bbox.getMaxX(), bbox.getMinY(), bbox.getMaxY());
    }

    /**
    * Determine whether or not this box contains given point
    *
    * @param x x coordinate to check
    * @param y y coordinate to check
    *
    * @return <B>true</B> if the point is within the box.
    */
    public boolean contains(double x, double y)
    {
        // Edges count as inside; a zero-size box built from one point contains exactly that point.
        return ((x >= minX) && (x <= maxX) && (y >= minY) && (y <= maxY));
    }

    /**
    * Determine if both points of line is contained within the bounding box
    */
    public boolean containsLine(double x1, double y1, double x2, double y2)
    {
        return (contains(x1, y1) && contains(x2, y2));
    }

    /**
    * Determine whether or not this box contains given box completly
    *
    * @param bbox Boundigbox2D to check
    *
    * @return <B>true</B> if the given box is within this box.
    */
    public boolean contains(BoundingBox2D bbox)
    {
        return contains(bbox.getMinX(), bbox.getMaxX(), bbox.getMinY(), bbox.getMaxY());
    }

    /**
    * Determine whether or not this box contains given box completly
    */
    public boolean contains(double minX, double maxX, double minY, double maxY)
    {
        // Edge-touching boxes count as contained, so a box always contains itself.
        return (minX >= this.minX && maxX <= this.maxX && minY >= this.minY && maxY <= this.maxY);
    }

    /**
    * Distance from the given point to the box edge; positive inside the box,
    * negative outside.
    */
    public double distance(double aX, double aY)
    {
        double ldx = 0;
        double ldy = 0;

        // Inside the box the result is the distance to the nearest edge, e.g. (1,5) in box 0..10
        // gives 1.
        if (contains(aX, aY))
        {
            ldx = Math.min(maxX - aX, aX - minX);
            ldy = Math.min(maxY - aY, aY - minY);
            return Math.min(ldx, ldy);
        }

        // Outside, only the axes that exceed the box add to the distance, so a point beside an
        // edge gets the straight gap and a point off a corner gets the Euclidean gap, e.g. (13,14)
        // from corner (10,10) gives -5.
        if (aX < minX)
        {
            ldx = minX - aX;
        }
        else if (aX > maxX)
        {
            ldx = aX - maxX;
        }
            
        if (aY < minY)
        {
            ldy = minY - aY;
        }
        else if (aY > maxY)
        {
            ldy = aY - maxY;
        }

        return -Math.sqrt(ldx * ldx + ldy * ldy);
    }

    /**
    * intersectLine
    */
    public boolean intersectLine(double x1, double y1, double x2, double y2)
    {
        if (contains(x1, y1))
        {
            return true;
        }

        if (contains(x2, y2))
        {
            return true;
        }

        // TODO: need to find out if the line cuts the box

        return false;
    }

    /**
    * Check for intersection of given box
    */
    public boolean intersect(double minX, double maxX, double minY, double maxY)
    {
        double r1, r2;

        // The center and half sizes must be current before the test below.
        calculate();

        // This is a Minkowski test: the other box is grown by this box's half sizes and checked
        // against this box's center. Touching edges count as intersecting.
        r1 = minX - d2x;
        r2 = maxX + d2x;
        if (r1 <= cx && r2 >= cx)
        {
            r1 = minY - d2y;
            r2 = maxY + d2y;
            if (r1 <= cy && r2 >= cy)
            {
                return true;
            }
        }

        return false;
    }

    /**
    * Check for intersection of given box
    */
    public boolean intersect(BoundingBox2D bbox)
    {
        return intersect(bbox.getMinX(), bbox.getMaxX(), bbox.getMinY(), bbox.getMaxY());
    }
    
    /**
     * Calculate the area of intersection between this and a given bounding box
     * @param bbox the bounding box to compare against
     * @return the bounding box of the overlap between this and the given bounding box.
     *         null if this and the given bounding box don't intersect.
     */
    public BoundingBox2D calcIntersect ( BoundingBox2D bbox )
    {
    	// Touching boxes pass, so the result can have zero width or height.
    	if ( intersect( bbox ) )
    	{
	        double iMinX = Math.max( minX, bbox.minX );
	        double iMinY = Math.max( minY, bbox.minY );
	        double iMaxX = Math.min( maxX, bbox.maxX );
	        double iMaxY = Math.min( maxY, bbox.maxY );
	    	return new BoundingBox2D( iMinX, iMaxX, iMinY, iMaxY );
    	}
    	return null;
    }

    /**
    * Calculate useful parameters
    */
    private final void calculate()
    {
        // Recomputation happens only when coordinates changed since the last call.
        if (updated)
        {
            d2x = (maxX - minX) * 0.5;                       // half width of box
            cx = d2x + minX;                         // center X
            d2y = (maxY - minY) * 0.5;                       // half height of box
            cy = d2y + minY;                         // center Y

            updated = false;
        }
    }

    //-------------------------------------------------------------

    /**
    * Return box's area
    */
    public final double area()
    {
        return ((maxX - minX) * (maxY - minY));
    }

    // -------------------------------------------------------------

    /**
    * @return maxX box's maxX
    */
    public final double getMaxX()
    {
        return (maxX);
    }

    /**
    * @return minX box's minX
    */
    public final double getMinX()
    {
        return (minX);
    }

    /**
    * @return maxY box's maxY
    */
    public final double getMaxY()
    {
        return (maxY);
    }

    /**
    * @return minY box's minY
    */
    public final double getMinY()
    {
        return (minY);
    }
    
    /**
    * @return d2x box's half width
    */
    public final double getHalfWidth()
    {
        calculate();
        return (d2x);
    }

    /**
    * @return d2y box's half height
    */
    public final double getHalfHeight()
    {
        calculate();
        return (d2y);
    }

    /**
    * @return cx box's center X
    */
    public final double getCenterX()
    {
        calculate();
        return (cx);
    }

    /**
    * @return cy box's center Y
    */
    public final double getCenterY()
    {
        calculate();
        return (cy);
    }
}
