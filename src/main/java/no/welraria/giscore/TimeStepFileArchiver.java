/*
 * Declares one query giving the current archive directory as a String.
 */
package no.welraria.giscore;

public interface TimeStepFileArchiver {

	String getCurrentArchiveDir();

}
