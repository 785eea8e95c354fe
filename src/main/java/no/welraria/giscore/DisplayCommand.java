package no.welraria.giscore;

import java.awt.Cursor;

import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.view.JOptionPaneExt;

/**
 * Command for setting the visible part of the gis display.
 */
public class DisplayCommand implements
                            Command {
    /**
     * Shared wait cursor shown while execute() redraws; set once in the static block below.
     */
    public static    Cursor   hourGlass; 

    private DisplaySetting    target;  // zoom or position change
    private double[]          center;  // new center for target display
    private double            inverseScale;  // new scale
    private MapSheet          sheet;   // new base
    private double[]          oldCenter;  // old center of target
    private double            oldInvScale;   // old scale of target
    private MapSheet          oldSheet;  // old base of target 
    private DisplayParameters dispPar; // Display parameter for 
    // geographical information   
    
    private static final double MIN_SCALE = Double.parseDouble(Props.getProperty("map.min.scale", "1000"));
    /**
     * Both limits are read once at class load; a non-numeric property value makes class
     * initialisation fail with NumberFormatException.
     */
    private static final double MAX_SCALE = Double.parseDouble(Props.getProperty("map.max.scale", "100000000"));

    static {
        hourGlass = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

    /**
     * Create a display command.
     * 
     * @param aTarget     display setting to zoom/pan.
     * @param aCentLong   longitude of new center of target.
     * @param aCentLat    latitude of new center of target.
     * @param anInvScale  inverse scale of new zoom level.
     * @param aDispPar    Parameter holder with new display parameters when
     *                    geographical information changes.
     */
    public DisplayCommand(DisplaySetting    aTarget,
                          double            aCentLong,
                          double            aCentLat,
                          double            anInvScale,
                          DisplayParameters aDispPar) {
        // Delegates with getLargest false and aNiceNumber true.
        this(aTarget, aCentLong, aCentLat, anInvScale, aDispPar, false);
    }

    public DisplayCommand(DisplaySetting    aTarget,
                          double            aCentLong,
                          double            aCentLat,
                          double            anInvScale,
                          DisplayParameters aDispPar,
                          boolean           getLargest) {
        this(aTarget, aCentLong, aCentLat, anInvScale, aDispPar, getLargest, true);
    }

    public DisplayCommand(DisplaySetting    aTarget,
                          double            aCentLong,
                          double            aCentLat,
                          double            anInvScale,
                          DisplayParameters aDispPar,
                          boolean           getLargest,
                          boolean           aNiceNumber) {
        target   = aTarget;
        dispPar  = aDispPar;

        // find new base
        double[] newScale = new double[1];
        // newScale is an out parameter; on success newScale[0] holds the scale actually chosen,
        // which replaces anInvScale below.
        sheet = target.findNewMapSheetAndScale(aCentLong, aCentLat, 
                                               anInvScale,  newScale, 
                                               getLargest,  aNiceNumber);
        
        // Fallback: clamp the requested scale into [MIN_SCALE, MAX_SCALE], move the center to a
        // valid one and look for a sheet once more.
        if (sheet == null) {
            // find new base silently failed, check max and min values
            // for scale, i.e. sanity check target scale
            if (anInvScale > MAX_SCALE) {
                anInvScale = MAX_SCALE;
            } 
            if (anInvScale < MIN_SCALE) {
                anInvScale = MIN_SCALE;
            }
            
            // check if center is valid
            double[] fittedCenter =
                target.findValidCenter(aCentLong, aCentLat, anInvScale, 
                                                       getLargest, aNiceNumber);
            if (fittedCenter != null) {
                aCentLong = fittedCenter[0];
                aCentLat  = fittedCenter[1];
                // okay, try again
                sheet = 
                    target.findNewMapSheetAndScale(aCentLong, aCentLat, 
                                                   anInvScale,  newScale,
                                                   getLargest,  aNiceNumber);
            }
        }

        // center and oldCenter are only allocated when a sheet was found; canExecute() is false
        // otherwise, so execute() never touches them while null.
        if (sheet != null) { // we found a (valid) new base for new scale 
            center       = new double[2];
            oldCenter    = new double[2];
            
            center[0] = aCentLong;
            center[1] = aCentLat;

            anInvScale = newScale[0];
        } 

        // With no sheet this keeps the clamped scale, or the caller's scale if the first lookup
        // succeeded but the retry was never reached.
        inverseScale = anInvScale;
    }

    /**
     * Clamps into [MIN_SCALE, MAX_SCALE]; e.g. with the default limits 500 becomes 1000. Does not
     * look up a new sheet for the new scale.
     */
    public void setInvScale(double aInvScale) {
        aInvScale = Math.min(aInvScale, MAX_SCALE);
        aInvScale = Math.max(aInvScale, MIN_SCALE);
        inverseScale = aInvScale;
    }

    /**
     * Does the actual redrawing of the display.
     */
    public void execute() {
        try {
            // Skips silently when no sheet was found or the scale is out of range.
            if (canExecute()) {
                DisplayWindowIF dispWin = target.getDisplayWindow();
                // The previous lock state is restored afterwards instead of unlocking, so nested
                // locks are kept.
                boolean lockstatus = dispWin.isLocked();
                dispWin.setLock(true);
                dispWin.setCursor(hourGlass);
                // Current display setting
                target.getCenter(oldCenter);   
                // The old view is saved before setView so unexecute() can restore it.
                oldInvScale = target.getInverseScale();
                oldSheet    = target.getMapSheet();
                System.currentTimeMillis();
                target.setView(center, inverseScale, sheet);
        
                // New spatial range/Center for the local or global map sheet.
                dispPar.setGeoParameters(sheet, center[0], 
                                                center[1], 
                                                inverseScale);
        
                // Cursor reset and lock restore are not reached if setView or setGeoParameters
                // throws; an OutOfMemoryError leaves the window locked with the wait cursor.
                dispWin.resetCursor();
                dispWin.setLock(lockstatus);
            }
        } catch (OutOfMemoryError ome) {
            JOptionPaneExt.showMessageDialog(null, 
                                             "Sara bør startes på nytt. Lite minne igjen",
                                             "Sara mangler minne",
                                             true, true, 0);            
            Log.printStackTrace(ome);
        }
    }

    /**
     * Restores the view that was shown before execute.
     */
    public void unexecute() {
        // Only meaningful after a successful execute(); otherwise the old fields are still null or
        // zero.
        target.setView(oldCenter, oldInvScale, oldSheet);
    }
    
    /**
     * Check if the DisplayCommand can perform an execute.
     * @return boolean true if the command finds a mapsheet, and the scale is OK
     */
    public boolean canExecute() {
        // Same range test as the constructor's clamp; both limits are inclusive.
        boolean retbool = true;
        if (sheet == null) {
            retbool = false;
        } else if (inverseScale > MAX_SCALE) {
            retbool = false;
        } else if (inverseScale < MIN_SCALE) {
            retbool = false;
        }

        return retbool;
    }

    /**
     * Check if the DisplayCommand can perform an unexecute.
     * @return boolean always false
     */
    public boolean canUnexecute() {
        // Undo is never offered through this flag even though unexecute() exists.
        return false;
    }
    
}
