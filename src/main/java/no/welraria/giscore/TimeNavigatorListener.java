/*
 * Receives Timeline position changes; timeChanged gets null while the timeline is hidden.
 */
package no.welraria.giscore;

import java.util.Date;

public interface TimeNavigatorListener {
    public void timeChanged(Date date);
    public void navStatusChanged();
}
