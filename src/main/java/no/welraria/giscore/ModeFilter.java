/*
 * Accepts models by numeric mode. Mode 1 accepts every model, 2 those that can be selected, 3
 * those that can be transformed and 4 those that can be edited. Any other mode rejects everything.
 */
package no.welraria.giscore;

/**
 * Filter for selection based on mode.
 */
public class ModeFilter implements CommonFilter {
    
    int useMode;
    
    public ModeFilter(int anUseMode) {
        useMode = anUseMode;
    }
    
    public boolean accept(CommonModel cMod) {
        return checkMode(cMod,useMode);
    }
    
    public static boolean checkMode(CommonModel cMod,int mode) {
        boolean modeCH = false;
        
        switch (mode) {
            case 1 :
                modeCH = true;
                break;
            case 2 :
                modeCH = cMod.canSelect();

                break;
            case 3 :
                modeCH = cMod.canTransform();

                break;
            case 4 :
                modeCH = cMod.canEdit();
                break;
            default :
        }

        return modeCH;
    }

}
