/*
 * Keeps a map layer of many points under one root node, which getRootNode hands to the display.
 * Points can be added one by one, replaced, removed or swapped in as a whole list. Leaves get a
 * PresSetEditAction so the user can edit their presentation, and that action reads the scale last
 * stored by updateTree. setUpdated raises a selection event for a single leaf.
 */
package no.welraria.giscore.layer;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.giscore.AdvancedPresentation;
import no.welraria.giscore.CommonModel;
import no.welraria.giscore.DisplayWindowIF;
import no.welraria.giscore.GisEvent;
import no.welraria.giscore.GisLayer;
import no.welraria.giscore.GisLeaf;
import no.welraria.giscore.GisLeafModel;
import no.welraria.giscore.GisNode;
import no.welraria.giscore.GisNodeModel;
import no.welraria.giscore.MapSheet;
import no.welraria.giscore.PresentationMapper;

public class MultiPointLayer extends GisLayer {
	protected GisNodeModel root = null;
	/**
	 * Inverse map scale from the last updateTree call; it stays 0 until the display has updated
	 * the layer once.
	 */
	private double currScale = 0;

	public void setCanEditPresentation(boolean canEditPresentation)
	{
		this.canEditPresentation = canEditPresentation;
	}
	
	/**
	 * Only addPos checks this flag; replacePos and setPos attach the edit action regardless of it.
	 */
	private boolean canEditPresentation = true;

	public MultiPointLayer(ImageIcon img, String name,
			String aPresentationFilename) {
		super(img, name, 2, aPresentationFilename);
		root = new GisNode(name, 1);
	}

	public MultiPointLayer(ImageIcon img, String name, String aPresentationFilename,
			boolean isDefOn, boolean isDefActive) {
		super(img, name, 2, aPresentationFilename, isDefOn, isDefActive);
		root = new GisNode(name, 1);
	}

	public MultiPointLayer(ImageIcon img, String name, String aPresentationFilename,
			int aPriority, boolean isDefOn, boolean isDefActive) {
		super(img, name, aPriority, aPresentationFilename, isDefOn, isDefActive);
		root = new GisNode(name, 1);
	}

	@Override
	protected PresentationMapper createPresentationMapper() {
		return new AdvancedPresentation(presentationFilename);
	}

	/**
	 * Returns the root node of the layer
	 */
	@Override
	public GisNodeModel getRootNode(DisplayWindowIF aWinId) {
		return root;
	}

	/**
	 * Remembers the current scale of the map
	 */
	@Override
	protected void updateTree(DisplayWindowIF aWinId, MapBox aMapRegion, GeoBox aGeoRegion, double anInvScale) {
		currScale = anInvScale;
	}

	@Override
	public void setMapSheet(DisplayWindowIF aWinId, MapSheet aMapSheet) {
	}

	/**
	 * The point is added to the root whatever the flag says. With editing on, a leaf gets the edit
	 * action, and a node passes it to its direct leaf children only, so deeper levels get none.
	 */
	public void addPos(CommonModel aPoint) {
		if (canEditPresentation) {
			if (aPoint instanceof GisLeaf)
				((GisLeaf) aPoint).addAction(new PresSetEditAction(
						(GisLeaf) aPoint, this));
			if (aPoint instanceof GisNodeModel) {
				Iterator it = ((GisNodeModel) aPoint).listObjects();
				if (it != null)
					while (it.hasNext()) {
						CommonModel gisNode = (CommonModel) it.next();
						if (gisNode instanceof GisLeaf)
							((GisLeaf) gisNode).addAction(new PresSetEditAction(
									(GisLeaf) gisNode, this));
					}
			}
		}
		root.addObject(aPoint);
	}
	
	public void replacePos(GisLeaf oldPoint, GisLeaf newPoint) {
		newPoint.addAction(new PresSetEditAction(newPoint, this));
		root.replaceObject(oldPoint, newPoint);
	}

	public double getCurrScale() {
		return currScale;
	}

	public void removePos(GisLeaf aPoint) {
		root.removeObject(aPoint);
	}

	/**
	 * Builds a fresh root from the list, whose elements must each be a GisLeaf. It hands both the
	 * old and the new root to updateRootNode before the field switches, so the old tree is still
	 * reachable there. An empty list leaves an empty root.
	 */
	public void setPos(List aList) {
		Iterator it = aList.iterator();
		GisNode lRoot = new GisNode(name, 1);
		while (it.hasNext()) {
			GisLeaf lNode = (GisLeaf) it.next();
			lRoot.addObject(lNode);
			lNode.addAction(new PresSetEditAction(lNode, this));
		}
		updateRootNode(root, lRoot);
		root = lRoot;
	}

	public void setUpdated(GisLeafModel aNode) {
		GisEvent newRootEvent = GisEvent.makeSelctionEvent(aNode);
		update(newRootEvent);
	}
}
