package no.welraria.giscore;

/**
 * Decides whether a given model is accepted.
 */
public interface CommonFilter
{
  
  /**
   * Returns true if the model passes this filter.
   */
  public boolean accept(CommonModel anObject);
 	
}
