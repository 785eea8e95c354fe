package no.welraria.search;

import java.util.List;

import no.welraria.geo.projection.GeoBox;

/**
 * The interface that all controllers should implement in order to use the CMRSearch classes
 * The interface defines methods where the callback from the search results are stored and also methods that can be used
 * to retrieve relevant information from the calling controller
 * 
 */
public interface SearchControllerInterface
{

  /**
   * Gets the current view region of the detail maps.
   */
  public GeoBox getCurrDetailMapViewRegion();

  /**
   * Clears result.
   *
   * @param aSearchType       The type of search performed
   */
  public void searchClear(String aSearchType);


  /**
   * Sets the center of the map.
   *
   * @param   aPosition       Position to center detailmap on.
   * @param   aSearchType     The type of search performed.
   */
  public void searchCenter(List aPosition, String aSearchType);


  /**
   * The main search result callback method.
   *
   * @param   aResults        The SearchResults to show.
   * @param   aSearchType     The type of search performed.
   */
  public void searchRes(SearchResults aResults, String aSearchType);


  /**
   * Find the resource in the resourcetree.
   *
   * @param   aSearchType     The type of search to use.
   * @param   aResId          Id of resource to find.
   */
  public void searchSelect(String aSearchType, String aResId);
}
