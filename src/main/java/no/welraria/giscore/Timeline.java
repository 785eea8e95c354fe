package no.welraria.giscore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import no.welraria.tools.Log;

/**
 * This class is a simple manager of a large number of possible gaps, also 
 * organized in "tracks" (usually for different datasets)
 * 
 * It takes a set of extents, saving the min and max for the whole timeline, for 
 * each individual track and the set of transitions (or the increment/step) for
 * each track
 * 
 * It can keep track of the "current" position, and offer functions for selecting the 
 * position closest to the current before or after.
 */
public class Timeline {
	/**
	 * fromTo, names and steps are parallel lists indexed by track number.
	 */
	private GenericList fromTo = new GenericList();
	private GenericList names = new GenericList();
	private Date minDate = null;
	private Date maxDate = null;
	private Date position = null;
	private TimeNavigatorListener timeDestination = null;
	private Date hiddenPosition = null;
	private boolean hidden = true;
	/**
	 * Each entry is either a Long step in milliseconds or a SortedSet of Dates, chosen by which
	 * addExtent created the track.
	 */
	private GenericList steps = new GenericList();
	private static Timeline activeTimeline = null;

	class GenericList extends ArrayList {
		
		public String getString(int ix) {
			return this.get(ix) instanceof String ? (String)this.get(ix) : null;
		}
		public Long getLong(int ix) {
			return this.get(ix) instanceof Long ? (Long)this.get(ix) : null;
		}
		public Date getDate(int ix) {
			return this.get(ix) instanceof Date ? (Date)this.get(ix) : null;
		}
		public Date[] getDates(int ix) {
			return this.get(ix) instanceof Date[] ? (Date[])this.get(ix) : null;
		}
		public SortedSet getSortedSet(int ix) {
			return this.get(ix) instanceof SortedSet ? (SortedSet)this.get(ix) : null;
		}
	};
	
	/** Get number of tracks with extents in the timeline */
	public int getTrackCount() {
		return fromTo.size();
	}
	
	/** Get start time of this track */
	public Date getFrom(int i) {
		return ((Date[])fromTo.get(i))[0];
	}

	/** Get end time of this track */
	public Date getTo(int i) {
		return ((Date[])fromTo.get(i))[1];
	}

	public String getName(int i) {
		return (String)names.get(i);
	}
	
	/** Get absolute start time of this timeline */
	public Date getMinDate() {
		return minDate;
	}
	
	/** Get absolute end time of this timeline */
	public Date getMaxDate() {
		return maxDate;
	}

	/** Set the time position of this timeline */
	public void setPosition(Date position) {
		this.position = position;
		// Listeners see the real position only while visible; when hidden they get null, but the
		// position is kept.
		if (timeDestination != null && !hidden)
			timeDestination.timeChanged(position);
		else if (timeDestination != null)
			timeDestination.timeChanged(null);
	}

	/** Add a one or more extents to timeline
	 * @param name Associate this track extent with a name. Several extents with the
	 *    same name are merged into one track, widening its extent and adding the dates
	 *    to its set of time-steps.
	 * @throws ArrayIndexOutOfBoundsException if dates is an empty array, i.e., length 0 
	 */
	public void addExtent(Date[] dates, String name) {
		// Takes the first and last elements as the extent, so dates must already be in ascending
		// order.
		Date d0 = dates[0];
		Date d1 = dates[dates.length-1];
		Date[] minmax = new Date[] {d0, d1};
		int old = names.indexOf(name);
		if (old == -1) {
			fromTo.add(minmax);
			names.add(name);
			steps.add(new TreeSet(Arrays.asList(dates)));
		} else {
			// Widens the stored array in place, so any caller holding it sees the change.
			Date[] oldDates = (Date[])fromTo.get(old);
			if (d0.compareTo(oldDates[0]) < 0)
				oldDates[0] = d0;
			if (d1.compareTo(oldDates[1]) > 0)
				oldDates[1] = d1;
			// Fails if the name was first added with a step; then this entry is a Long, not a set.
			SortedSet oldSet = steps.getSortedSet(old);
			oldSet.addAll(Arrays.asList(dates));
		}
		if (minDate == null || d0.compareTo(minDate) < 0)
			minDate = d0;
		if (maxDate == null || d1.compareTo(maxDate) > 0)
			maxDate = d1;
	}

	/** Add an extent <code>d0</code> to <code>d1</code> to timeline
	 * @param name Associate this track extent with a name. Several extents with the
	 *    same name are merged into one track, widening its extent; the last given
	 *    step replaces the earlier one.
	 */
	public void addExtent(Date d0, Date d1, long step, String name) {
		assert(d0 != null && d1 != null);
		Date[] dates = new Date[2];
		dates[0] = d0;
		dates[1] = d1;
		int old = names.indexOf(name);
		if (old == -1) {
			fromTo.add(dates);
			names.add(name);
			steps.add(new Long(step));
		} else {
			Date[] oldDates = (Date[])fromTo.get(old);
			if (d0.compareTo(oldDates[0]) < 0)
				oldDates[0] = d0;
			if (d1.compareTo(oldDates[1]) > 0)
				oldDates[1] = d1;
			// Replaces the old step, or an earlier date set, under the same name.
			steps.set(old, new Long(step));
		}
		if (minDate == null || d0.compareTo(minDate) < 0)
			minDate = d0;
		if (maxDate == null || d1.compareTo(maxDate) > 0)
			maxDate = d1;
	}

	/** Go to absolute minimum time position for this timeline */
	public boolean gotoStart() {
		if (minDate != null)
			setPosition(minDate);
		return minDate != null;
	}

	/** Go to absolute maximum time position for this timeline */
	public boolean gotoEnd() {
		if (maxDate != null)
			setPosition(maxDate);
		return maxDate != null;
	}

	/** Go to (closest) next position; the position becomes <code>null</code> if there is none */
	public boolean gotoNext() {
		Date closest = getClosest(true);
		setPosition(closest);
		return closest != null;
	}

	/** Go to (closest) previous position; the position becomes <code>null</code> if there is none */
	public boolean gotoPrev() {
		Date closest = getClosest(false);
		setPosition(closest);
		return closest != null;
	}
	
	/** Get closest to position in given direction */
	public Date getClosest(boolean forward) {
		return getClosest(getPosition(), forward);
	}
	
	/** Get closest to given <code>pos</code> in given direction */
	public Date getClosest(Date pos, boolean forward) {
		// The sentinels mark that no track gave a candidate; a real date at exactly these values
		// would be lost.
		long longResult = forward ? Long.MAX_VALUE : Long.MIN_VALUE;
		for (int i = 0; i < fromTo.size(); i++) {
			Date closest = getClosest(i, pos, forward);
			if (closest != null)
				longResult = forward ? 
						Math.min(closest.getTime(), longResult)
						: Math.max(closest.getTime(), longResult);
		}
		if (longResult != Long.MAX_VALUE && longResult != Long.MIN_VALUE)
			return new Date(longResult);
		return null;
	}
	
	/** Get closest in given direction in given <code>track</code>, starting at
	 * the current position */
	public Date getClosest(int track, boolean forward) {
		return getClosest(track, getPosition(), forward);
	}
	
	/** Get closest in given direction in given <code>track</code>, starting at 
	 * given <code>pos</code> */
	public Date getClosest(int track, Date pos, boolean forward) {
		Date result = null;
		if (pos == null)
			return null;
		// A position before the track start jumps forward to the start date.
		if (forward && pos.compareTo(fromTo.getDates(track)[0]) < 0)
			return fromTo.getDates(track)[0];
		// A position after the track end jumps back to the end date.
		if (!forward && pos.compareTo(fromTo.getDates(track)[1]) > 0)
			return fromTo.getDates(track)[1];
		Object o = steps.get(track);
		if (o instanceof Long)
			result = getClosestFLR(track, forward, pos);
		else
			result = getClosestDateSet(forward, track, pos);
		return result;
	}
	
	/** Method that takes care of step graph with date set */
	private Date getClosestDateSet(boolean forward, int track, Date pos) {
		Date result = null;
		if (forward) {
			// set result to the next of the set of dates
			SortedSet dates = steps.getSortedSet(track).tailSet(
					new Date(pos.getTime()+1));
			if (dates.size() > 0)
				result = (Date)dates.first();
		} else {
			// set result to the previous of the set of dates
			SortedSet dates = steps.getSortedSet(track).headSet(pos);
			if (dates.size() > 0)
				result = (Date)dates.last();
		}
		return result;
	}

	/** Closest method taking care of regular steps */
	private Date getClosestFLR(int track, boolean forward, Date pos) {
		Date result = null;
		long step = steps.getLong(track) * (forward ? 1 : -1);
		long startLong = fromTo.getDates(track)[0].getTime();
		long posLong = pos.getTime();
		long absStep = Math.abs(step);
		// Moving one step first avoids returning the current grid point. E.g. start 0, step 60,
		// pos 65: forward gives 120, backward gives 60.
		posLong += step;
		if (forward) {
			// Floors to the grid point at or before pos+step, so it lies after pos.
			double numsteps = Math.floor((posLong - startLong) / (double)absStep);
			result = new Date(startLong + Math.round(numsteps) * absStep);
			if (result.compareTo(fromTo.getDates(track)[1]) > 0)
				result = null;
		} else {
			// Ceils to the grid point at or after pos-step, so it lies before pos.
			double numsteps = Math.ceil((posLong - startLong) / (double)absStep);
			result = new Date(startLong + Math.round(numsteps) * absStep);
			if (result.compareTo(fromTo.getDates(track)[0]) < 0)
				result = null;
		}
		return result;
	}
	
	/** Return the time position of this timeline */
	public Date getPosition() {
		return position;
	}
	
	/** Return if this timeline is hidden */
	public boolean isHidden() {
		return hidden;
	}
	
	/** Set the listener for time changes in the timeline */
	public void setNavListener(TimeNavigatorListener timeDestination) {
		this.timeDestination = timeDestination;
	}
	
	/** Set the timeline to hidden or not */
	public void setHidden(boolean hide) {
		hidden = hide;
		// Re-sends the position so listeners follow a visibility change.
		if (timeDestination != null && !hidden)
			timeDestination.timeChanged(position);
		else if (timeDestination != null)
			timeDestination.timeChanged(null);
	}
	
	public static void main(String[] args) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Timeline timeline = new Timeline();
		timeline.setHidden(false);
		try {
			timeline.addExtent(df.parse("2004-06-10 00:00"), df.parse("2004-06-20 23:59"), 1000*60*60, "AIS");
			timeline.setPosition(df.parse("2004-06-01 12:00"));
			System.out.println(timeline.getClosest(0, df.parse("2004-06-10 12:05"), true));
			System.out.println(timeline.getClosest(0, df.parse("2004-06-10 12:05"), false));
			System.out.println("Loop:");
			for (int i = 0; i < 10; i++) {
				timeline.setPosition(timeline.getClosest(0, true));
				System.out.println(timeline.getPosition());
			}
			Date[] dates = new Date[] {
					df.parse("2004-06-10 12:00"),
					df.parse("2004-06-12 12:00"),
					df.parse("2004-06-14 12:00"),
					df.parse("2004-06-16 12:00")
			};
			timeline.addExtent(dates, "Vær2");
			Date[] dates2 = new Date[] {
					df.parse("2004-06-11 12:00"),
					df.parse("2004-06-13 12:00"),
					df.parse("2004-06-15 12:00"),
					df.parse("2004-06-17 12:00")
			};
			timeline.addExtent(dates2, "Vær2");
			System.out.println("Loop2:");
			for (int i = 0; i < 10; i++) {
				timeline.setPosition(timeline.getClosest(1, true));
				System.out.println(timeline.getPosition());
			}
			timeline.setPosition(df.parse("2004-06-10 12:00"));
			System.out.println("Loop3:");
			for (int i = 0; i < 10; i++) {
				timeline.setPosition(timeline.getClosest(true)); 
				System.out.println(timeline.getPosition());
			}
		} catch (ParseException e) {
			Log.printStackTrace(e);
		}
	}

	/** 
	 * Get the active timeline. It is initially <code>null</code>, 
	 * no timeline is active; a timeline must be set active explicitly.
	 */
	public static Timeline getActive() {
		return activeTimeline;
	}
	
	public static void setActive(Timeline timeline) {
		activeTimeline = timeline;
	}

	/**
	 * Advance current position of this timeline by <code>millis</code> milliseconds. If
	 * current position is not yet set, it can not be moved ahead so nothing happens.
	 */
	public void skip(long millis) {
		// Passes through setPosition so listeners are notified.
		if (position != null)
			setPosition(new Date(position.getTime() + millis));
	}
}
