package no.welraria.giscore;

import no.welraria.geo.projection.MapBox;

public interface CommonModel
{
	
	/**
	 * Values returned by getCoordType.
	 */
	public static final int GEO_COORD = 1, MAP_COORD = 2;        
	
  /**
   * Returns a name for this object - does not have to be unique 
   * @return the name of this map object
   */
  public String getObjectName();

  /**
   * Returns an object-hirearcial name  
   * @return the path of this map object
   */
  public String getHieracialName();
 
  /**
   * <p>Does this model represent a leaf or another underlying model?
   * A GisLeafModel or GisCompositeModel
   * @see no.welraria.giscore.GisLeafModel
   * @see no.welraria.giscore.GisCompositeModel
   * Both those class have representations using Drawable2D
   * 
   * @return boolean true if this object is a leaf object 
   */
  public boolean isLeaf();
  
  /**
   * Returns the number of underlying leafs. Should be implemented so that it 
   * only includes elements drawable to the screen and thus not data that is 
   * turned off. 
   * @return the number of underlying leafs.
   */
  public int noLeafs();
  
  /**
   * Returns the type of coordinate system used by this model. 
   * Can be GeoLocation in geographical longitudes and latitudes or MapLocation 
   * in the projected coordinate system.
   * @return the type of coordinate system
   */
  public int getCoordType();
  
  /**
   * Checks if a given box is intersecting with a map box
   * 
   * @param aBox the box to check if intersecting with
   * @return true if intesecting false if not
   */
  public boolean intersectsWith(MapBox aBox);
  
  /**
   * Adds the layer to the given MapBox 
   * @param toBox the MapBox to add to
   */
  public void addTo(MapBox toBox);

  /**
   * Does this structur have data or is it empty
   * @return true if the structure has data
   */
  public boolean hasData();
  
  /**
   * Gets the parent structure 
   * @return the parent structure
   */
  public CommonModel getParentNode();
  
  /**
   * Gets the top structure 
   * @return the top structure
   */
  public GisNodeModel getRootNode();
  
  /**
   * Sets the parent structure of for this CommonModel 
   * @param aParent a new parent node
   */
  public void setParent(GisEventListner aParent);
  
  /**
   * Releases resources held by this model.
   */
  public void dispose();
  
  /**
   * Tells whether the model can be transformed.
   */
  public boolean canTransform();
  
  /**
   * Tells whether the model is static.
   */
  public boolean isStatic();
  
  /**
   * Can this model move to different places in the GIS model
   * 
   * @return true if it is possible to move the model
   */
  public boolean canMove();
  
  /**
   * Can this model be selected in the tree structure . 
   * 
   * @return true if it is possible to select the model
   */
  public boolean canSelect();

  /**
   * Tells whether the model can be edited.
   */
  public boolean canEdit();

}
