package no.welraria.giscore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.tools.Log;

/**
 * Base for a map layer: keeps one LeafInside per display window and forwards tree events only to
 * the listeners registered for the window whose leaf list handled them.
 */
public abstract class GisLayer implements  GisEventListner {
    private List<JComponent> buttonList = new ArrayList<JComponent>();
    private boolean isDefaultOn = true;
    private boolean isDefaultActive = false;
    protected Map<GisEventListner, DisplayWindowIF> eventListners = new HashMap<GisEventListner, DisplayWindowIF>();
    protected Map<DisplayWindowIF, LeafInside> leafListMap = new HashMap<DisplayWindowIF, LeafInside>(2);
    protected int priority;
    /**
     * Field initialisers run before the constructor body, so this placeholder always exists and is
     * then replaced in the public constructor.
     */
    protected ImageIcon icon = new ImageIcon(defaultImage,"");
    protected PresentationMapper presMap;
    protected String name;
    protected String presentationFilename;
    private static final BufferedImage defaultImage;
    private static int DEF_W=20;
    private static int DEF_H=20;
    private static int DEF_R = 240;
    private static int DEF_G = 40;
    private static int DEF_B = 40;

    static {
	// Built once per class load; every layer created without an icon shares this same image.
	defaultImage = new BufferedImage(DEF_W,DEF_H,BufferedImage.TYPE_INT_RGB);
	Graphics2D g2 = defaultImage.createGraphics();
	Color col = new Color(DEF_R,DEF_G,DEF_B);
	g2.setColor(col);
	g2.fill3DRect(0, 0, DEF_W, DEF_H, true);
    }
    
    /**
     * Private so that every layer goes through a constructor that sets name, priority and
     * presentation mapper.
     */
    private GisLayer() {};

    public GisLayer(ImageIcon img, String desc, int aPriority,
		    String aPresentationFilename) {
        this();
        name = desc;
        priority = aPriority;
	presentationFilename = aPresentationFilename;
	// Called from the constructor, so an overriding createPresentationMapper runs before subclass
	// fields are initialised and must not depend on them.
	presMap = createPresentationMapper();
        if (img != null) {
	    icon = img;
	}
        else {
	    icon = new ImageIcon(defaultImage,desc);
	}
    }

    public GisLayer(ImageIcon img, String desc, int aPriority,
		    String aPresentationFilename, 
		    boolean isDefOn, boolean isDefActive) {
	// Delegates first so icon, name and mapper are set before the default flags are overwritten.
	this(img, desc, aPriority, aPresentationFilename);
	isDefaultOn = isDefOn;
        isDefaultActive = isDefActive;
    }
    
    /**
       This method returns a NameFilterList that is used internally
       in the GisLayer for this GisLayer. This method is meant to
       be overridden by the extensions of GisLayer.
       By default this method returns null;
       
    */
    protected NameFilterList getLayerNameFilterList() {
	return null;
    }

    /**
       This method combines to NameFilterList and can thus be used
       to fuse NameFilterList from the GisLayer with NameFilterList from
       the Application.
     
    */
    private NameFilterList combineFilters(NameFilterList layerFilter, 
				       NameFilterList settingFilter) {
	// Either filter may be null; a single non-null one is returned as is, and only two filters are
	// combined.
	if (layerFilter == null && settingFilter == null) {
	    return null;
	}
	if (layerFilter == null) {
	    return settingFilter;
	}
	if (settingFilter == null) {
	    return layerFilter;
	}
	return layerFilter.addFilter(settingFilter);
    }
	
    public ImageIcon getImageIcon() {
        return icon;
    }

    /**
     * Add GisEventListener to this GisLayer. See documentation in
     * SharedModel.java. When will be a good idea to add gis event listner? 
     * When your GisLayer is associated with display window or
     * etc. 
     *
     */
    
    public void addGisEventListener(DisplayWindowIF aWinId,GisEventListner aGisListner) {
        // A listener is keyed once; adding it again for another window keeps the first window, so
        // sendUp with a window only reaches it for that first window.
        if (!eventListners.containsKey(aGisListner)) {
            eventListners.put(aGisListner,aWinId);
        }
    }

    public void removeGisEventListener(DisplayWindowIF aWinId,GisEventListner aGisListner) {
        if (eventListners.containsKey(aGisListner)) {
            eventListners.remove(aGisListner);
        }
    }

    /**
       Use this to set the display region. 
       If you want to set how invisible and unselectable objects
       with and without information should be drawn, i.e, you have 
       more than one GisNodeModel, you might wish to override this method,
       but please consider using leafListProcess instead.
       You should at least do a setParent. 
    */

    public void setDisplayRegion(DisplayWindowIF aWinId,MapBox aMapRegion,
				 GeoBox aGeoRegion,
				 double aInvScale,
				 NameFilterList aNameFilterList)

    {
	// With no region at all nothing changes, and the previous leaf list for the window stays in
	// place.
	if (aMapRegion == null && aGeoRegion == null) {
	    return;
	}

        // updateTree must run before getRootNode so the subclass can switch the tree for this
        // window.
        updateTree( aWinId, aMapRegion, aGeoRegion, aInvScale);
	GisNodeModel rootNode = getRootNode(aWinId);
	if (rootNode == null) {
	    Log.warning("Null root "+ toString());
	}
	else {
	    rootNode.setParent(this);
	}
	// The previous root is disposed only when it is a different object, so refreshing the region
	// of the same tree keeps it alive.
	LeafInside oldLeaf = leafListMap.get(aWinId);
	if (oldLeaf != null) {
	    GisNodeModel oldRoot = oldLeaf.getRootNode();
	    if ((oldRoot != null) && (oldRoot != rootNode)) {
		oldRoot.dispose();
	    }
	}
	NameFilterList nameFilterList = combineFilters(getLayerNameFilterList(),
						       aNameFilterList);
	// A new leaf list is stored even when the root is null; later iterator calls then return null.
	LeafInside leafList = new LeafInside(rootNode, aMapRegion, aGeoRegion, aInvScale,
					     nameFilterList);
        leafListMap.put(aWinId,leafList);
    }

    /**
     update the root node, that is this node might already have been set.
     */
    
    protected void updateRootNode(GisNodeModel oldRoot, GisNodeModel aRootNode) {
	// Only the leaf lists that used the old root are moved to the new root.
	Iterator leafListIter = leafListMap.values().iterator();
	while (leafListIter.hasNext()) {
	    LeafInside leafList = (LeafInside)leafListIter.next();
	    if (leafList.getRootNode() == oldRoot) {
		leafList.updateRootNode(aRootNode);
	    }
	}
	// Parent is set before the replace event is sent, so update can reach the new root through the
	// leaf lists now pointing to it.
	aRootNode.setParent(this);
	GisEvent newRootEvent  = GisEvent.makeReplaceObjectEvent(aRootNode, oldRoot, aRootNode);
	update(newRootEvent);
    }
    
    /**
       If you have several GisNodeModels associated with this
       GisLayer, you might need to have iterators for them.
       In this case, you might wish to override this method. If you
       just have one GisNodeModel for the GisLayer, you will be
       better off by overriding getRootNode.

    */
    
    public Iterator getSelectedIterator(DisplayWindowIF aWinId) {
	LeafInside leafList = leafListMap.get(aWinId);
	GisNodeModel rootNode = getRootNode(aWinId);
	// Callers receive null, not an empty iterator, when the window has no root or no leaf list.
	if (rootNode == null || leafList == null) {
	    Log.warning("Null root or leaflist " + toString());
	    return null;
	}
	NameFilterList nfl = leafList.getNameFilterList();
	// mode 2: selected objects
	CommonFilter modeFilter = new ModeFilter(2);
	CommonFilter selFilter = new SelectionFilter(true);
	// Mode filter is the region argument slot of makeList and the selection filter the composite
	// slot.
	return ObjectTreeProcess.makeList(rootNode,modeFilter,null, selFilter, nfl).iterator();
    }

    public Iterator getModeIterator(DisplayWindowIF aWinId,MapBox aSelInfoMapReg, 
				    GeoBox aSelInfoGeoReg, int mode) {
	LeafInside leafList = leafListMap.get(aWinId);
	GisNodeModel rootNode = getRootNode(aWinId);
	// Null when the window has never had a display region set.
	if (rootNode != null && leafList != null) {

	    return makeSelectInfoIterator(leafList,rootNode,aSelInfoMapReg,
					  aSelInfoGeoReg,mode);
	}
	else {
	    return null;
	}
    }

    /**
       make a composite filter that consists of a regionfilter, modefilter,
       presentation filter and attribute filters.
       
    */

    private CompositeCommonFilter makeFilter(MapBox region, double invScale, int mode) {
	CompositeCommonFilter compFilt = new CompositeCommonFilter();
	if (region != null) {
	    compFilt.add(new RegionFilter(region));
	}
	// mode 1 (show) needs no mode filter
	if (mode != 1) {
	    compFilt.add(new ModeFilter(mode));
	}
	if (getPresentationMapper() != null) {
	    compFilt.add(getPresentationMapper().makeFilter(invScale));
	}
	// Reject and accept filters are added as two separate members of the composite.
	if (getAttributeFilter() != null ) {
	    compFilt.add(getAttributeFilter().getRejectFilter());
	    compFilt.add(getAttributeFilter().getAcceptFilter());
	}

	return compFilt;

    }
    

    public  Iterator getDisplayIterator(DisplayWindowIF aWinId) {
	LeafInside leafList = leafListMap.get(aWinId);
	if (leafList == null) {
	    return null;
	}
	// An empty or null leaf list falls back to walking the whole tree restricted to the stored
	// region.
	List leafs = leafList.leafsInside();
	
 	// Region is left out here because the leaf list is already limited to the region; the tree
 	// walk adds its own region filter.
 	CompositeCommonFilter comFilt = makeFilter(null,leafList.getInverseScale(),1);
 	NameFilterList nfl = leafList.getNameFilterList();
	if (leafs == null || leafs.size() == 0) {
	    GisNodeModel rootNode = getRootNode(aWinId);
	    if (rootNode == null) {
		Log.warning("Null root " + toString());
		return null;
	    }
	    CommonFilter regFilt = new RegionFilter(leafList.getRegion());
	    Iterator leafIter = ObjectTreeProcess.makeList(rootNode,regFilt,null, comFilt, nfl).iterator();	
	    
	    return leafIter;
	}
	return new LeafListProcess(leafs.iterator(),comFilt);
    }

    /**
       @param mode Specifies if the objects of interest either or both
       show objects
       or hide objects.
       
       @return An iterator suitable for SelectInfo
       @see SelectInfo
       
    */
    
    private Iterator makeSelectInfoIterator(LeafInside leafList, GisNodeModel rootNode, 
					    MapBox aSelInfoMapReg, GeoBox aSelInfoGeoReg,int mode) {
	List leafs = leafList.leafsInside();
	CommonFilter regFilt = null;
	// coordinate type 1: geographic, 2: map
	if (rootNode.getCoordType() == 1){
	    regFilt = new RegionFilter(aSelInfoGeoReg);
	}
	else if (rootNode.getCoordType() == 2) {
	    regFilt = new RegionFilter(aSelInfoMapReg);
	}
 	CompositeCommonFilter comFilt = makeFilter(null,leafList.getInverseScale(),mode);
 	NameFilterList nfl =leafList.getNameFilterList();
	if (leafs == null || leafs.size() == 0) {
	    return  (ObjectTreeProcess.makeList(rootNode,regFilt,null, comFilt, nfl)).iterator();
	}
	// The leaf path has no separate region argument, so the selection region joins the composite
	// filter.
	comFilt.add(regFilt);
	return new LeafListProcess(leafs.iterator(),comFilt);
    }

    /**
       If you find giscore not to do correct propagation of events
       you may wish to override this or the other sendUp method.
       
    */
    protected void sendUp(GisEvent anEvent) {
	// The layer is stamped on the event before any listener sees it.
	anEvent.setGisLayer(this);
        Iterator dli = eventListners.entrySet().iterator();
        while (dli.hasNext()) {
            Map.Entry me = (Map.Entry)dli.next();
	    GisEventListner gel = (GisEventListner)me.getKey();
            gel.update(anEvent);
        }
    }

    protected void sendUp(GisEvent anEvent, DisplayWindowIF dispWin) {
	anEvent.setGisLayer(this);
        Iterator dli = eventListners.entrySet().iterator();
        while (dli.hasNext()) {
            Map.Entry me = (Map.Entry)dli.next();
            // Windows are compared by identity, not equals.
            if (dispWin == (DisplayWindowIF)me.getValue()) {
                GisEventListner gel = (GisEventListner)me.getKey();
                gel.update(anEvent);
            }
        }
    }
    


    /**
       Passes the event to the leaf lists sharing the event's root and
       forwards it to the listeners of each display whose leaf list handled it.
       
    */

    @Override
    public void update(GisEvent aGisEvent) {
	
	// Events come from objects of a tree; only leaf lists sharing that tree's root are offered the
	// event.
	int eventId = aGisEvent.getID();
	CommonModel lOldCm = aGisEvent.getOldGisObject();	
	CommonModel lNewCm = aGisEvent.getNewGisObject();	
	CommonModel lCm = (CommonModel)aGisEvent.getSource();
	GisNodeModel tRoot = lCm.getRootNode();
        LeafInside[] lLeafs = getAllLeafInside(tRoot);
	// No leaf list uses this root, so the event is dropped without reaching listeners.
	if (lLeafs == null) {
	    System.err.println("No leaf lists ");
	    return;
	}
	for (int i = 0; i < lLeafs.length; i++) {
	    // Window is looked up before handleEvent; each window's listeners get the event only when
	    // its own leaf list reports a change.
	    DisplayWindowIF dispWin = getDispWin(lLeafs[i]);
	    if (lLeafs[i].handleEvent(lOldCm,lNewCm,eventId)) {
		sendUp(aGisEvent,dispWin);
	    }
	}
    }

    /**
 
      This method synchronizes update from the root
      of an object tree with the leaf lists that are
      used for each display.
      
      If several changes are done in one go, and you
      try to rearrange the object structure, you might
      get problems. Therefore, it might be safe to loop
      the update mechanism in that order.
      
    */

    private LeafInside[] getAllLeafInside(GisNodeModel tRoot) {
	// Two passes over the map: the first counts matches to size the array exactly, the second
	// fills it; null when none match.
	int noLI = 0;
	Iterator dli = leafListMap.values().iterator();
        while (dli.hasNext()) {
            LeafInside li = (LeafInside)dli.next();
            // Roots are matched by identity.
            if (li.getRootNode() == tRoot) {
                noLI ++;
            }
        }
	if (noLI == 0) {
	    return null;
	}
	LeafInside[] lis = new LeafInside[noLI];
	noLI = 0;
	dli = leafListMap.values().iterator();
        while (dli.hasNext()) {
            LeafInside li = (LeafInside)dli.next();
            if (li.getRootNode() == tRoot) {
                lis[noLI] = li;
		noLI ++;
            }
        }
	return lis;
    }

    public int getPriority() {
        return priority;
    }

    private DisplayWindowIF getDispWin(LeafInside aLi) {
	// Reverse lookup by identity; null when the leaf list is no longer in the map.
	Iterator dli = leafListMap.entrySet().iterator();
	while (dli.hasNext()) {
	    Map.Entry me = (Map.Entry)dli.next();
	    LeafInside li = (LeafInside)me.getValue();
	    if (li == aLi) {
		return (DisplayWindowIF)me.getKey();
	    }
	}
	return null;
    }

    public JPanel getEditJpanel() {
        return null;
    }

    public AttributeFilter getAttributeFilter() {
        return null;
    }

    public PresentationMapper getPresentationMapper() {
        return presMap;
    }

    protected PresentationMapper createPresentationMapper() {
        return new SimplePresentation();
    }

    public  void reloadPresentation() {
	// Uses the mapper from construction; a subclass that returns null from
	// createPresentationMapper gets a NullPointerException here.
	presMap.reload();
    }

    /** This method retrives the GisNodeModel from this GisLayer.
	Note, if you have several GisNodeModels, just return one.
	If you want the correct contor you could override the method
	getHierarcialName for all concerned classes, see
	GisNodeModel and GisLeaf.
    
     @return the GisNodeModel to do the actual work.
     
      @param aWinId is a DisplayWindowId. The returned GisNodeModel will depend
      on which DisplayWindow you ask for.

    */

    public abstract GisNodeModel getRootNode(DisplayWindowIF aWinId);

    
    /**
     This method should tell the GisLayer which is the GisNodeModel, if such a
       thing exist, for the DisplayWindowIF
           
    */
    
    protected abstract void updateTree(DisplayWindowIF aWinId,MapBox aMapRegion, 
				       GeoBox aGeoRegion, double aInvScale);
    
    /**
       If you can have data on loctions from a national map server, then
       you might wish to override this method.
			                                   
       @param aMapSheet representing the information for the region that
       will be provided.
       
    */
    
    public abstract void setMapSheet(DisplayWindowIF aWinId,MapSheet aMapSheet);

    public void setEditButtons(List<JComponent> buttList) {
        // Stores a copy of the entries, so later changes to the caller's list are not seen; null
        // clears the buttons.
        buttonList.clear();
        if (buttList != null) {
            buttonList.addAll(buttList);
        }
    }
    
    public List<JComponent> getEditButtons(EditcontrollerInterface aeci) {
        // Returns the internal list itself; the argument is not used here.
        return buttonList;
    }

    public boolean isDefaultOn() {
	return isDefaultOn;
    }

    public boolean isDefaultActive() {
        return isDefaultActive;
    }

    public String getName() {
	return name;
    }

    public void setName(String aName) {
	name = aName;
    }

    /**
       Override methods below if your GisLayer contains groups.
       
    */
    
    /**
       @return true if you have groups with messageBufferLists.
       
    */

    public boolean hasSubComponents() {
	return false;
    }

    public String[] getSubComponents() {
	return null;
    }

    public String[] getSubComponentsDefaultOn() {
	return null;
    }

    public void setSubComponentsOn(String[] comp) {
    }

    public void readExtents(Timeline timeline) {

    }

    /**
       @return the url for the information on the GisLayer.
       
    */
    
    public String getInfoUrl() {
	return null;
    }


    public void timeChanged(Date newDate) {
    }

    public void updateMenu() {
    }

}
