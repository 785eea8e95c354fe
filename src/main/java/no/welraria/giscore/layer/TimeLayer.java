package no.welraria.giscore.layer;

import java.util.Date;

/**
 * Layer whose data is split into time steps that can be shown one at a time or all at once.
 */
public interface TimeLayer {
	/**
	 * Get the start time of the data displayed by this layer.
	 * @return The start Time
	 */
	public Date getMinDate();
	
	/**
	 * Get the end time of the data displayed by this layer.
	 * @return The end Time
	 */
	public Date getMaxDate();
	
	/**
	 * Get the smallest detail represented in the layer's time.
	 * @return The time step between data sets
	 */
	public long getDeltaTime();
	
	/**
	 * Set the currently visible time step.
	 * @param aMinTime
	 */
	public void setVisibleTimestep(Date aMinTime);
	
	/**
	 * Set the time stamp currently visible.
	 * 
	 * @param aMaxTime The maximum time stamp to show
	 * @param scale the current scale
	 */
	public void setVisibleTimestep(Date aMaxTime, int scale);
	
	/**
	 * By a call to this method all existing time steps will be 
	 * removed.
	 */
	public void clearTimeSteps();

	/**
	 * Returns the dates of all time steps
	 */
	public Date[] getAllTimestepDates();
	
	/**
	 * Sets all timesteps to visible
	 */
	public void setAllVisible();
}
