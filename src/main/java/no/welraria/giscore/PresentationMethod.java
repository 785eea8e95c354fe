/*
 * String names of the presentation methods, each equal to its own constant name, so a method value
 * can be compared directly against these strings. Fields of an interface are implicitly public,
 * static and final.
 */
package no.welraria.giscore;

/**
 * PresentationMethod - navnene på presentasjonsmetodene
 */

public interface PresentationMethod {

    public final static String DEFAULT = "DEFAULT";
    public final static String NONE = "NONE";
    public final static String DRAWSHAPE = "DRAWSHAPE";
    public final static String DRAWSHAPEWITHSTRING = "DRAWSHAPEWITHSTRING";
    public final static String FILLSHAPE = "FILLSHAPE";
    public final static String FILLSHAPEWITHSTRING = "FILLSHAPEWITHSTRING";
    public final static String DRAWFILLEDSHAPE = "DRAWFILLEDSHAPE";
    public final static String DRAWFILLEDSHAPEWITHSTRING = "DRAWFILLEDSHAPEWITHSTRING";
    public final static String DRAWSTRING = "DRAWSTRING";
    public final static String DRAWIMAGE = "DRAWIMAGE";
    public final static String DRAWIMAGEWITHSTRING = "DRAWIMAGEWITHSTRING";
    public final static String DRAWPOINT = "DRAWPOINT";
    public final static String DRAWPOINTWITHSTRING = "DRAWPOINTWITHSTRING";
}
