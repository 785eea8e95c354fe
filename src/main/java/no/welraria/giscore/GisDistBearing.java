package no.welraria.giscore;

/**
 * Distance and bearing object; the type a DistBearingEditModel works on.
 */
public class GisDistBearing {
}
