package no.welraria.giscore;

/**
 * Interface for model classes of editable lines.
 */
public interface LineEditModel extends TransformModel {
    /**
     * Set new coordinates in a line model.
     */
    void setCoordinates(GisLineEdit aLineEdit, GeneralLine aLine);
}
