package no.welraria.giscore;

/**
 *  Placeholder idea
 */
public class LocalPresState {
}
