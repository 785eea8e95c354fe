/*
 * Keeps an ordered list of LayerHolder objects, each pairing a GisLayer with its own on and active
 * flags. addLayer inserts a holder at a position chosen from the layer's priority, and moveLayer
 * swaps a holder with another one of equal priority. Lookups match layers by identity. Every
 * change builds a new LinkedList and then replaces the field, so an iterator taken earlier keeps
 * walking the old list.
 */
package no.welraria.giscore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class LayerSetting {
	// A List of LayerHolder objects
	private List layerHoldList;

	public LayerSetting() {
		layerHoldList = new LinkedList();
	}

	public LayerSetting(GisLayer[] aLayArray) {
		this();
		for (int i = 0; i < aLayArray.length; i++)
			addLayer(aLayArray[i]);
	}

	public LayerSetting(LayerSetting aLayerSet) {
		// The list is new but the holders are shared, so on and active flags changed through one
		// setting show in the copy as well.
		layerHoldList = new LinkedList(aLayerSet.layerHoldList);
	}

	private LayerHolder findLayerHolder(GisLayer aGisLay) {
		ListIterator lAllLayHoldIter = layerHoldList.listIterator();
		while (lAllLayHoldIter.hasNext()) {
			LayerHolder lLayHold = (LayerHolder) lAllLayHoldIter.next();
			GisLayer lGisLay = lLayHold.getGisLayer();
			// Matches by reference, not equals, so an equal but distinct GisLayer is not found.
			if (lGisLay == aGisLay)
				return lLayHold;
		}
		return null;
	}

	private ListIterator findLayerIterator(GisLayer aGisLay) {
		ListIterator lAllLayHoldIter = layerHoldList.listIterator();
		while (lAllLayHoldIter.hasNext()) {
			LayerHolder lLayHold = (LayerHolder) lAllLayHoldIter.next();
			GisLayer lGisLay = lLayHold.getGisLayer();
			if (lGisLay == aGisLay)
				return lAllLayHoldIter;
		}
		return null;
	}

	void moveLayer(GisLayer aLayer, int aLayerMove) {
		LayerHolder layHold = findLayerHolder(aLayer);
		if (layHold == null)
			return;

		int oldPos = layerHoldList.indexOf(layHold);
		// The iterator sits just before the layer, so nextIndex is oldPos and previousIndex is
		// oldPos-1. Move 1 takes the index after the layer; the last layer does not move.
		ListIterator lLayerPos = layerHoldList.listIterator(oldPos);

		// UP example: with four holders and oldPos 2, nextIndex is 2 and 3 < 4, so newPos is 3;
		// with oldPos 3, 4 < 4 fails and the result is -1.
		int newPos = calcNewPos(aLayerMove, lLayerPos);

		// Do the move if we found a place to move!
		if (newPos >= 0)
			moveLayer(oldPos, newPos, layHold);
	}

	// Find possible new position for the layer, or -1 if it can not be moved.
	private int calcNewPos(int aLayerMove, ListIterator aLayIter) {
		int newPos = -1;
		switch (aLayerMove) {
		case LayerMove.UP:
			if (aLayIter.nextIndex() + 1 < layerHoldList.size())
				newPos = aLayIter.nextIndex() + 1;
			break;
		case LayerMove.DOWN:
			if (aLayIter.hasPrevious())
				newPos = aLayIter.previousIndex();
			break;
		case LayerMove.TOP:
			if (aLayIter.hasNext())
				newPos = layerHoldList.size() - 1;
			break;
		case LayerMove.BOTTOM:
			if (aLayIter.hasPrevious())
				newPos = 0;
			break;
		}
		return newPos;
	}

	private void moveLayer(int oldPos, int newPos, LayerHolder aLayHold) {
		if (checkPriority(oldPos, newPos, aLayHold)) {
			// The swap is done on a copy, and the field is replaced only afterwards, so iterators
			// already handed out are not disturbed.
			List layers = new LinkedList(layerHoldList);
			// The holder at newPos is read before set overwrites that slot, so it can be placed at
			// oldPos.
			LayerHolder oldLayHold = (LayerHolder) layers.get(newPos);
			layers.set(newPos, aLayHold);
			layers.set(oldPos, oldLayHold);
			layerHoldList = layers;
		}
	}

	/**
	 * The holder trades places with the one at newPos, so the priority order is kept only when
	 * both have the same priority.
	 */
	boolean checkPriority(int oldPos, int newPos, LayerHolder aLayHold) {
		int priority = aLayHold.getGisLayer().getPriority();
		LayerHolder otherHolder = (LayerHolder) layerHoldList.get(newPos);
		return priority == otherHolder.getGisLayer().getPriority();
	}

	void setLayerOn(GisLayer aLayer, boolean onOff) {
		LayerHolder lLayHold = findLayerHolder(aLayer);
		if (lLayHold != null)
			lLayHold.setOn(onOff);
	}

	boolean isLayerOn(GisLayer aLayer) {
		LayerHolder lLayHold = findLayerHolder(aLayer);
		// A layer that is not held counts as off.
		return lLayHold != null ? lLayHold.isOn() : false;
	}

	void setLayerActive(GisLayer aLayer, boolean active) {
		// Clears the first active holder found before setting this one; with active false the call
		// leaves no holder marked by it.
		LayerHolder activeHolder = getActiveLayerHolder();
		if (activeHolder != null)
			activeHolder.setActive(false);
		LayerHolder lLayHold = findLayerHolder(aLayer);
		lLayHold.setActive(active);
	}
	
	private LayerHolder getActiveLayerHolder() {
		Iterator lhi = layerHoldList.iterator();
		while (lhi.hasNext()) {
			LayerHolder layHold = (LayerHolder) lhi.next();
			if (layHold.isActive())
				return layHold;
		}
		return null;
	}

	GisLayer getActiveLayer() {
		LayerHolder activeHolder = getActiveLayerHolder();
		if (activeHolder != null)
			return activeHolder.getGisLayer();
		return null;
	}
	
	boolean isLayerActive(GisLayer aLayer) {
		LayerHolder lLayHold = findLayerHolder(aLayer);
		return lLayHold.isActive();
	}

	// Basic iterator for GisLayer
	Iterator<GisLayer> getLayersOnIterator() {
		// Collects only switched-on layers, in list order, into a separate list, so the returned
		// iterator does not follow later changes.
		List<GisLayer> onList = new LinkedList<GisLayer>();
		ListIterator lAllLayHoldIter = layerHoldList.listIterator();
		while (lAllLayHoldIter.hasNext()) {
			LayerHolder lLayHold = (LayerHolder) lAllLayHoldIter.next();
			if (lLayHold.isOn()) {
				GisLayer lGisLay = lLayHold.getGisLayer();
				onList.add(lGisLay);
			}
		}
		return onList.iterator();
	}

	Iterator getLayerHolderIterator() {
		return layerHoldList.iterator();
	}

	LayerHolder addLayer(GisLayer aLayer) {
		List layers = new LinkedList(layerHoldList);
		LayerHolder lLayHold = new LayerHolder(aLayer, aLayer.isDefaultActive(), aLayer.isDefaultOn());
		// Default case example: with held priorities [5, 3, 1] and a new priority of 3, lPos moves
		// past 5 and stops at the existing 3, giving [5, 3 new, 3, 1].
		int lPos = calcLayPos(aLayer.getPriority(), layerHoldList.size());
		layers.add(lPos, lLayHold);
		layerHoldList = layers;
		return lLayHold;
	}

	private int calcLayPos(int aPriority, int noLay) {
		int lPos = 0;
		switch (aPriority) {
		default:
			boolean found = false;
			while (!found) {
				if (lPos >= layerHoldList.size())
					found = true;
				else {
					if (aPriority < ((LayerHolder) layerHoldList.get(lPos))
							.getGisLayer().getPriority())
						lPos++;
					else
						found = true;
				}
			}
			break;
		case LayerPriority.BOTTOM:
			lPos = 0;
			break;
		case LayerPriority.TOP:
			// noLay is the current size, so TOP appends after every held layer.
			lPos = noLay;
			break;
		}
		return lPos;
	}

	void removeLayer(GisLayer aLayer) {
		LayerHolder lLayHold = findLayerHolder(aLayer);
		List layers = new LinkedList(layerHoldList);
		// For a layer that is not held, the holder is null and nothing is removed, but the field
		// is still replaced by a copy.
		layers.remove(lLayHold);
		layerHoldList = layers;
	}

	public List getLayerHolderListCopy() {
		// Callers get their own list to change, while the holders inside it are the same objects.
		return new ArrayList(layerHoldList);
	}
}
