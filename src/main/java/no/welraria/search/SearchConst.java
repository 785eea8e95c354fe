package no.welraria.search;

/**
 * This class contains constants used in the search package
 *
 */
public class SearchConst
{

  /* Defines different kind of searches */
  // Searches for all items of type given in searchTypes, eg. all resources
  public final static String SEARCHTYPE_AIS="ais";
  // Searches for item based on name, eg. a name text string.
  public final static String SEARCHTYPE_NAME="name";
  // Searches for resources based on semantic attributes
  public final static String SEARCHTYPE_RESOURCE="resource";
  // Nothing to search for, but get all static resources to populate the user interface
  public final static String SEARCHTYPE_STATIC_RESOURCES="staticResources";
  // Nothing to search for, but get all operations to populate the user interface
  public final static String SEARCHTYPE_OPERATION="operation";
  //Defines the type of items to search for
  public final static int ITEM_TYPE_FACT=0;
  /**
   * Item type codes are distinct ints from 0 (fact) to 6. A new type needs a number not yet used
   * here. These codes are separate from the search type strings above.
   */
  public final static int ITEM_TYPE_RESOURCE=1;
  public final static int ITEM_TYPE_OPERATION=2;
  public final static int ITEM_TYPE_MESSAGE=3;
  public final static int ITEM_TYPE_OBJECT=4;
  public final static int ITEM_TYPE_NAME=5;
  public final static int ITEM_TYPE_MARINECALL=6;
}
