package no.welraria.giscore;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Base for edit operations; every hook does nothing by default, so subclasses override only the
 * events they use.
 */
public abstract class ObjectEdit
{
    /**
     * Mode values passed to point, startEndPoint and region.
     */
    public static final int MOVED=2;
    public static final int RELEASED=3;
    public static final int CLICK=4;

    public void editStartEndPoint(Point aStartPoint, Point aEndPoint)
    {
    }

    public void clicked(int x, int y, MouseEvent me)
    {
    }

    public void point(int aMode, int x, int y, MouseEvent me)
    {
    }

    public void startEndPoint(int aMode, int stX, int stY, int endX, int endY)
    {
    }

    public void region(int aMode, int anchorX, int anchorY,
					final int width, final int height, MouseEvent me)
    {
    }
    public RubberDraw getRubberDraw()
    {
		return null;
    }

    /** Can this operation be aborted
	*/
    public boolean canAbort()
    {
		return true;
    }

    /** Aborts the operation.
    */
    public void abort()
    {
    }

    public GisLeaf getLeaf()
    {
		return null;
    }

    /** returns the cursor for the current position.
	*/
    public Cursor getCursor()
    {
        return Cursor.getDefaultCursor();
    }
    /**
     * Confirmation is on unless a caller turns it off.
     */
    private boolean confirm = true;

    /** when an operation is finished then should it be confirmed before executing it
    */
    public boolean confirmWhenFinished()
    {
        return confirm;
    }

    public void setConfirmationStatus(boolean aStatus)
    {
		confirm=aStatus;
    }

}
