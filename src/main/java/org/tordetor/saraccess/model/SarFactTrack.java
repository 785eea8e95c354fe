package org.tordetor.saraccess.model;

import java.util.Calendar;
import java.util.List;

/**
 * removePos finds an entry by its timeInPos, so two positions with the same time cannot be told
 * apart.
 */
public interface SarFactTrack extends SarFact
{

    /**
     * Returns the list of track positions that defines the track.
     */
    public List<TimePos> getTrack();


    public String getStyle();

    public int getTrackType();


    //set of setTrack methods
    public void setTrack(List<TimePos> list, boolean force);
    public void setTrack(List<TimePos> list, String name, boolean force);
    /**
     * tracktype is passed as a String here, while getTrackType returns int.
     */
    public void setTrack(List<TimePos> list, String style, String tracktype, boolean force);
    public void setTrack(List<TimePos> list, java.util.Calendar expirationTime, String  aSource, boolean force);
    public void setTrack(List<TimePos> list, String aSource, java.util.Calendar expirationTime, String name, boolean liveservice);

    public void setTrack(List<TimePos> list, String style, String tracktype, java.util.Calendar expirationTime, String aSource, boolean liveservice);


    public void setName(String aVal, boolean liveservice);

    public void setStyle(String aVal, boolean liveservice);

    /**
     * adds a trackposition to the track. The timepos must have an not null value for
     * latitude and longitude (obviously)
     * @param pos
     */
    public void addPos(TimePos pos);
    

    /**
     * removes a trackposition from the track. the method will use the timeInPos set on the pos to locate the pos.
     * @param pos
     */
    public void removePos(TimePos pos);

    public String getName();
}
