package no.welraria.giscore;

/**
 * Filter som ut fra skala avgjør om bladobjekter skal tegnes
 *
 */
public class PresentationScaleFilter implements CommonFilter {
   
  private PresentationMapper PM;
  private double invScale;

  /**
   * Constructor
   */
  public PresentationScaleFilter(PresentationMapper aPM, double anInvScale) {
    PM = aPM; 
    invScale = anInvScale;
  }

  public boolean accept(CommonModel cm) {
  // Non-leaf models always pass so their children can still be checked; leaves are passed to the
  // mapper's scale rule.
  if(cm.isLeaf())
    {
     GisLeafModel lLeaf = (GisLeafModel) cm;
     return PM.doDraw(lLeaf, invScale);
    }
  else return true;
  }
};
