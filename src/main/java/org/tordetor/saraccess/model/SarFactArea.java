package org.tordetor.saraccess.model;

import java.util.Calendar;
import java.util.List;

/**
 * Fact describing an area given as a polygon of positions.
 */
public interface SarFactArea extends SarFact
{
    /**
     * Returns the list of positions that defines the polygon.
     */
    public List<TimePos> getArea();

    //set of setArea methods
    //all of them may work by giving the area to a poly.
    public void setArea(List<TimePos> lst, boolean sendChange);

    /**
     * Every setArea overload takes the positions first and sendChange last. The Calendar and
     * source variants add when and from where the area came.
     */
    public void setArea(List<TimePos> lst, java.util.Calendar t, java.lang.String source, boolean sendChange);

    public void setArea(List<TimePos> area, int drawn, boolean sendChange);

    public void setArea(List<TimePos> area, int drawn, Calendar time, String source, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, int state, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, int state, Calendar t, String source, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, String name, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, String name, Calendar t, String source, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, boolean sendChange);

    public void setArea(List<TimePos> lst, String style, Calendar t, String source, boolean sendChange);

    /** how much of the circle that is drawn
     *
     * @return
     */
    public int getState();

    /** the selected style the line is drawn in
     *
     * @return
     */
    public String getStyle();

    /** line with  highzone etc.
     *
     * @return
     */

    public String getName();

}
