package no.welraria.giscore;

/**
 * Model for editing of multiple circles.
 */
public interface MultiCircleEditModel extends TransformModel {
    
    /**
     * Set multi circle data on model.
     * @param circle - the circle.
     * @param eastS - east position.
     * @param northS - north position.
     * @param radiusS - radius.
     * @param noCirclesS - number of circle points.
     */
    public void setMultiCircleData(GisMultiCircle circle,double eastS,
    double northS,double radiusS,int noCirclesS);
    
}
