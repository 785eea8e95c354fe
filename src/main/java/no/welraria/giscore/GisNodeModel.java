package no.welraria.giscore;

import java.util.Iterator;

import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
 * A tree node that holds children and also listens to their events.
 */
public interface GisNodeModel extends CommonModel, GisEventListner{

   /** Returns map bounds of this part of the tree.
    * @return The bounding box in map coordinates, or null
    * if this part of the tree does not contain objects with bounds.
    */
   public MapBox getMapBounds2D(Projection aProj);

   /** Add the given object to the collection of objects of this node.
    * The node will be completed with the objects data.
    * The object's listener will be set to this node.
    */
   public void addObject(CommonModel anObject);

   /** Add all objects in the given node to this one.
    */
   public void addAllObject(GisNodeModel anNode);

   /**
    * Removes and disposes the object if it is a member; otherwise nothing happens.
    */
   public void removeObject(CommonModel anObject);

   /** Replace old object with new object in list.
    * @param oldObject Must be in collection of all objects.
    * @param newObject Collection can not contain this object before add
    */
   public void replaceObject(CommonModel oldObject, CommonModel newObject);

   public Iterator<CommonModel> listObjects();

   public boolean isEmpty();

   /** @return Number of children, one generation down */
   public int size();

}
