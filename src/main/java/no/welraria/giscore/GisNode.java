package no.welraria.giscore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

/**
 * Tree node that keeps its children's combined bounding box, leaf count, and capability flags up
 * to date.
 */
public class GisNode implements GisNodeModel{

   /** Name used in file saving, may not be the actual name of the node. */
   protected String objectName;
   /** Indicate geographic (==1) or projected coordinates (==2).
    * Set from first coordinates added (or not yet).
    */
   protected int coordType;
   /** Bounding box. Same projection as coordType states.
    */
   protected MapBox bBox;
   /** Parent node. Can be null.
    */
   protected GisNodeModel parent;
   /** Listener, eventually the parent.
    */
   protected GisEventListner parListner;
   /** If any of the leafs have this property (by recursion), this is
    * set true.
    */
   protected boolean canTransf;
   /** True when transformation has started. Only used in edit functions  */
   protected boolean tranfStarted = false;
   /** If any of the leafs can be edited, this is
    * set true.
    */
   protected boolean canEd;
   /** If any of the leafs can be selected, this is
    * set true.
    */
   protected boolean canSel;
   /** A list of GisLeafs and GisNodes.
    */
   protected List<CommonModel> gisObjects;
   /** Number of leafs in this and all lower level nodes. */
   protected int noLeafs;


   public GisNode(String aName, int aCoordType){
      coordType = aCoordType;
      objectName = aName;
      bBox = newBox();
      gisObjects = new LinkedList<CommonModel>();
   }


   public boolean isLeaf(){
      return false;
   }


   public int getCoordType(){
      return coordType;
   }


   public int noLeafs(){
      return noLeafs;
   }


   /** Set the listener on this object only.
    * @param aParent The new listener, eventually parent
    */
   public void setParent(GisEventListner aParent){
      //The cast may fail if this is top object/node.
      parListner = aParent;
      // The listener may be something other than a node, for example at the top of the tree. In
      // that case parent keeps its previous value.
      try{
         parent = (GisNodeModel) aParent;
      } catch(ClassCastException cce){
         //The listner is not a node here.
      }
   }


   /** Set listener to null both here and recursively for all children */
   public void dispose(){
      parListner = null;
      parent = null;
      Iterator list = gisObjects.iterator();
      while(list.hasNext()){
         CommonModel cm = (CommonModel) list.next();
         cm.dispose();
      }
      // The children are disposed before the list is cleared, so their listeners are released all
      // the way down the tree.
      gisObjects.clear();
   }


   /** Send the given event to the listener, if any. */
   public void sendUpEvent(GisEvent anEvent){
      if(parListner != null)
         parListner.update(anEvent);
   }


   public String getObjectName(){
      return objectName;
   }


   public String getHieracialName(){
      String pt = ".";
      if(parent != null){
         StringBuffer sb = new StringBuffer(parent.getHieracialName());
         sb.append(pt);
         sb.append(objectName);
         return sb.toString();
      }
      else
         return objectName;
   }


   public synchronized boolean intersectsWith(MapBox aMBox){
      if(bBox != null)
         return bBox.intersects(aMBox);
      else
         return true;  //should be error, but lets avoid crash.
   }


   public void addTo(MapBox aMBox){
      if(bBox != null)
         aMBox.add(bBox);
   }


   /** Returns map bounds of this part of the tree.
    * @return The bounding box in map coordinates, or null
    * if this part of the tree does not contain objects with bounds.
    */
   public MapBox getMapBounds2D(Projection aProj){
      if(bBox != null){
         if (coordType == 2){
            return bBox;
         }
         else if(coordType == 1){
            // bBox is a GeoBox whenever coordType is 1, so this cast matches what newBox and
            // recalcBBox create.
            return aProj.fwd((GeoBox)bBox);
         }
      }
      return null;
   }


   public boolean hasData(){
      return false;
   }


   public CommonModel getParentNode(){
      return parent;
   }


   public GisNodeModel getRootNode(){
      GisNodeModel over = parent;
      if(over == null)
         return this;

      GisNodeModel now = this;

      // Walks up the tree until an object has no parent, and returns that top node.
      while(over != null){
         now = over;
         over = (GisNodeModel)now.getParentNode();
      }
      return now;
   }


   public boolean canTransform(){
      return canTransf;
   }


   public boolean canMove(){
      return canTransf;
   }


   public boolean isStatic(){
      return !(canTransform()||canEdit()||canSelect());
   }


   public boolean canSelect(){
      return canSel;
   }


   public boolean canEdit(){
      return canEd;
   }


   /** Control that coordinate type is not mixed.
    */
   private boolean setCheckCoordType(CommonModel anObject){
      // Coordinate type 0 means not yet set; the first child added decides the type, and later
      // children must match it.
      if(coordType == 0)
         coordType = anObject.getCoordType();
      else
         if(coordType != anObject.getCoordType())
            return false;// Bug! Error!
      return true;
   }


   /** Add the given object to the list of objects of this node.
    * The node will be completed with the objects data.
    * The object's listener will be set to this node.
    */
   public synchronized void addObject(CommonModel anObject){
      // A mismatch throws before anything changes. Note that the first child still fixes
      // coordType, even if it is then already a member.
      if(!setCheckCoordType(anObject))
         throw new RuntimeException("Wrong coordtype");
      // Duplicates are skipped, so no counts are doubled and no second add event is sent.
      if(!gisObjects.contains(anObject)){
         // bBox is null when the node was created with coordType 0, so it is made here once the
         // type is known.
         if(bBox == null)
            bBox = newBox();
         gisObjects.add(anObject);
         anObject.setParent(this);

         anObject.addTo(bBox);
         noLeafs += anObject.noLeafs();
         canTransf = canTransf || anObject.canTransform();
         canSel = canSel || anObject.canSelect();
         canEd = canEd || anObject.canEdit();

         GisEvent ge = GisEvent.makeAddObjectEvent(this, anObject);
         sendUpEvent(ge);
      }
   }


   /** Add all objects in the given node to this one.
    */
   public synchronized void addAllObject(GisNodeModel anNode){
      if(anNode == null)
         return;
      Iterator<CommonModel> list = anNode.listObjects();
      while(list.hasNext()){
         CommonModel cm = list.next();
         addObject(cm);
      }
   }


   private void updateAdd(CommonModel anObject){
      anObject.addTo(bBox);
      canTransf = canTransf || anObject.canTransform();
      canSel = canSel || anObject.canSelect();
      canEd = canEd || anObject.canEdit();
   }


   /** Replace old object with new object in list.
    * @param oldObject Must be in collection of all objects.
    * @param newObject Collection can not contain this object before add
    */
   public synchronized void replaceObject(CommonModel oldObject, CommonModel newObject){
      // If oldObject is not in the list, nothing happens and newObject is not added.
      boolean removed = gisObjects.remove(oldObject);
      if(removed){
         gisObjects.add(newObject);
         newObject.setParent(this);
         // The flags are recalculated because OR-ing in the new object's flags would keep stale
         // true values from the old one.
         recalcAll();
         noLeafs -= oldObject.noLeafs();
         noLeafs += newObject.noLeafs();

         GisEvent ge = GisEvent.makeReplaceObjectEvent(this, oldObject, newObject);
         sendUpEvent(ge);
      }
   }


   public synchronized void removeObject(CommonModel anObject){
      boolean removed = gisObjects.remove(anObject);
      if(removed){
         // The object is disposed before the remaining children are recalculated, and the removal
         // event still carries a reference to it.
         anObject.dispose();
         recalcAll();
         noLeafs -= anObject.noLeafs();

         GisEvent ge = GisEvent.makeRemoveObjectEvent(this, anObject);
         sendUpEvent(ge);
      }
   }


   public synchronized boolean isEmpty(){
      return gisObjects.isEmpty();
   }


   /** @return Number of children, one generation down */
   public synchronized int size(){
      return gisObjects.size();
   }


   private void recalcBBox(){
      if(coordType == 1)
         bBox = new GeoBox();
      else
         bBox = new MapBox();
      ListIterator list = gisObjects.listIterator();
      double[] forPoint = new double[2];
      while(list.hasNext()){
         CommonModel cm = (CommonModel) list.next();
         cm.addTo(bBox);
      }
   }


   /** Create a new MapBox or GeoBox set for given coordType.
    *@return New box or null if coordType is neither geographic nor projected.
    */
   private MapBox newBox(){
      MapBox newBox;
      if(coordType == 1){
         newBox = new GeoBox();
      } else if (coordType == 2) {
         newBox = new MapBox();
      }
      else
         newBox = null;
      return newBox;
   }


   private void recalcCanSelect(){
      ListIterator list = gisObjects.listIterator();
      canSel = false;
      while(list.hasNext()){
         CommonModel cm = (CommonModel) list.next();
         canSel = canSel || cm.canSelect();
      }
   }


   /** Recalculate properties depending on settings on all objects in node . */
   private void recalcAll(){
      ListIterator list = gisObjects.listIterator();
      canSel = false;
      canEd = false;
      canTransf = false;
      bBox = newBox();
      // With an unknown coordType the flags stay false and bBox stays null, even if there are
      // children.
      if(bBox == null)
         return;

      double[] forPoint = new double[2];
      while(list.hasNext()){
         CommonModel cm = (CommonModel) list.next();
         canTransf = canTransf || cm.canTransform();
         canSel = canSel || cm.canSelect();
         canEd = canEd || cm.canEdit();
         cm.addTo(bBox);
      }
   }


   public synchronized Iterator<CommonModel> listObjects(){
      return gisObjects.iterator();
   }


   public void update(GisEvent aGisEvent){
      int eventId = aGisEvent.getID();
      // Event ids are grouped by tens, so for example ids 20 to 29 all trigger a recalculation of
      // the bounding box.
      int mEvId = (eventId / 10) * 10;

      switch(mEvId){
         case 20 :
         recalcBBox();
         break;

         default :
      }
   }

}
