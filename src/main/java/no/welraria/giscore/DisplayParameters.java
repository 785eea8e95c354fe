package no.welraria.giscore;

/**
 * Parameter holder for geographical information related to the displayed
 * map and centerpos.
 */
public class DisplayParameters {

    /**
     * Fields are package-private and read directly by other classes in the package.
     */
    String name;
    double centerLatitude;
    double centerLongitude;
    double inverseScale;
    String mapSheetId;
    boolean current;
    double defCenterLatitude;
    double defCenterLongitude;
    double defInverseScale;

    /**
     * A display parameters class.
     */
    public DisplayParameters(String aName) {
        name = aName;
    }

    /**
     * Sets the geographical parameters Sheet, center latitude, center longitude
     * and inverse scale.
     * @param sheet The map sheet for the geographical center position.
     * @param centLong Center longitude value.
     * @param centLat Center latitude value.
     * @param invScale Inverse scale value.
     */
    public void setGeoParameters(MapSheet sheet,
                                 double    centLong, 
                                 double    centLat, 
                                 double    invScale) {

        // A null sheet leaves all stored values unchanged.
        if (sheet != null) {
            centerLatitude  = centLat;
            centerLongitude = centLong;
            inverseScale    = invScale;
            mapSheetId      = sheet.getId();
           
            save();
        }
    }
   
    /**
     * Default view values, kept apart from the current ones.
     */
    public void setDefaultParameters(double    centLong, 
                                     double    centLat, 
                                     double    invScale) {
        defCenterLatitude  = centLat;
        defCenterLongitude = centLong;
        defInverseScale    = invScale;
        save();

    }

    public void setCurrent(boolean aCurrent){
        this.current = aCurrent;
        save();
    }

    // Persisting the parameters is not implemented.
    private void save() {
    }


    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public double getInverseScale() {
        return inverseScale;
    }


}
