package no.welraria.giscore;

import java.util.List;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;

/**
 * HOLDS A LIST OF ELEMENTS INSIDE (an approximate) BOUNDING BOX
 * and other basic info, such as an approximate inverse scale.
 * Static Root Nodes: Will produce a list of leafs and give them out when asked.
 * Dynamic Root Nodes: No list is produced.
 */
public class LeafInside {
	// Leafs inside the bounding box, only for static root nodes
	private List leafList = null;
	private GisNodeModel rootNode; // Source of Objects
	// Bounding box holder
	private MapBox bBox;
	private double invScale;
	private NameFilterList nameFilterList;

	public LeafInside(GisNodeModel aRootNode, MapBox aMapBox, GeoBox aGeoBox,
			double aInvScale, NameFilterList aNameFilterList) {
		// With a null root the object stays half-built: bBox and leafList are null.
		if (aRootNode == null) {
			System.err.println("Rootnode is null in LeafInside");
			return;
		}
		rootNode = aRootNode;
		// Coordinate type 1 selects the geographic box and type 2 the projected map box; any other
		// type is rejected.
		if (rootNode.getCoordType() == 1) {
			bBox = aGeoBox;
		}
		else if (rootNode.getCoordType() == 2) {
			bBox = aMapBox;
		}
		else {
			throw new RuntimeException("Coordtype not defined");
		}
		if (bBox == null) {
			throw new RuntimeException("bBox null");
		}
		invScale = aInvScale;
		nameFilterList = aNameFilterList;
		// Static roots get their leaves collected once here. Dynamic roots have a null
		// leafsInside().
		if (rootNode.isStatic()) {
			// 	Static?  then produce a list of leafs inside on batch
			leafList = leafsInside(rootNode, bBox, nameFilterList);
		} else  {
			leafList = null;
		}
	}

	public NameFilterList getNameFilterList() {
		return nameFilterList;
	}
	
	public double getInverseScale() {
		return invScale;
	}

	public MapBox getRegion() {
		return bBox;
	}
	
	public CommonFilter getRegionFilter() {
		return new RegionFilter(bBox);
	}
	
	public CommonFilter getScaleFilter(PresentationMapper presMap) {
		if (presMap != null)
			return presMap.makeFilter(invScale);
		else
			return null;
	}
	
	public GisNodeModel getRootNode() {
		return rootNode;
	}

	/**
	 * Reuses the box and filter from construction, so the new root must use the same coordinate
	 * type.
	 */
	public void updateRootNode(GisNodeModel aRootNode) {
		rootNode = aRootNode;
		if (rootNode.isStatic()) {
			// 	Static?  then produce a list of leafs inside on batch
			leafList = leafsInside(rootNode, bBox, nameFilterList);
		} else  {
			leafList = null;
		}
	}

	/**
	 * Checks whether a CommonModel event touches the bounding box.
	 * @return true if an object involved in the event intersects the bounding box
	 */
	public boolean handleEvent(CommonModel oldCm, CommonModel newCm,
			int eventId) {
		boolean changed = false;
		switch (eventId) {
		case GisEvent.ADD_OBJECT:
			changed = addObject(newCm);
			break;
		case GisEvent.REMOVE_OBJECT:
			changed = removeObject(oldCm);
			break;
		case GisEvent.REPLACE_OBJECT:
			changed = replaceObject(oldCm, newCm);
			break;
		}
		return changed;
	}

	private boolean addObject(CommonModel cm) {
		if (cm.intersectsWith(bBox)) {
			return true;
		}
		return false;
	}

	private boolean removeObject(CommonModel cm) {
		if (cm.intersectsWith(bBox)) {
			return true;
		}
		return false;
	}

	/**
	 * A replace counts if either the old or the new object touches the box, so moving an object
	 * out of view still reports a change.
	 */
	private boolean replaceObject(CommonModel oldCm, CommonModel newCm) {
		boolean changed = false;
		if (oldCm.intersectsWith(bBox)) {
			changed = true;
		}
		if (newCm.intersectsWith(bBox)) {
			changed = true;
		}
		return changed;
	}

	/**
	 * @return A list of Leafs that intersects with the linked BBox.
	 */
	public List leafsInside() {
		return leafList;
	}

	/**
	 * Makes a list of the leafs under aNode that intersect aBBox.
	 * The bounding box must be in the coordinate type of aNode.
	 */
	public static List leafsInside(CommonModel aNode, MapBox aBBox,
			NameFilterList aNameFilterList) {
		// All objects in one go
		CommonFilter cFilt = new RegionFilter(aBBox);
		// The two nulls are passed through unchanged.
		return ObjectTreeProcess.makeList(aNode, cFilt, null, null,
			aNameFilterList);
	}
}
