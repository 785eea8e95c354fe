/*
 * Holds at most one displayed point under the layer root, swapped by setPos, plus a separate
 * latitude and longitude pair that setPosition stores and this class does not place in the tree.
 */
package no.welraria.giscore.layer;

import javax.swing.ImageIcon;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.giscore.AdvancedPresentation;
import no.welraria.giscore.CommonModel;
import no.welraria.giscore.DisplayWindowIF;
import no.welraria.giscore.GisLayer;
import no.welraria.giscore.GisNode;
import no.welraria.giscore.GisNodeModel;
import no.welraria.giscore.MapSheet;
import no.welraria.giscore.PresentationMapper;

public class SinglePointLayer extends GisLayer {
	GisNodeModel root;
	CommonModel pos=null;
	/**
	 * Both coordinates stay NaN until setPosition is first called.
	 */
	float latV=Float.NaN;
	float longV=Float.NaN;

	public SinglePointLayer(ImageIcon img, String name, String aPresentationFilename) {
		super(img, name, 2, aPresentationFilename);
		root = new GisNode(name, 1);
	}

	public SinglePointLayer(ImageIcon img, String name, String aPresentationFilename, boolean isOn) {
		super(img, name, 2, aPresentationFilename,isOn, true);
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

	@Override
	protected void updateTree(DisplayWindowIF aWinId, MapBox aMapRegion,
		GeoBox aGeoRegion, double anInvScale) {
	}

	@Override
	public void setMapSheet(DisplayWindowIF aWinId, MapSheet aMapSheet) {
	}
	
	/**
	 * Removes the previous point before adding the new one, so the root holds one point at most;
	 * passing null just clears it.
	 */
	public void setPos(CommonModel aPoint) {
		if (pos!=null)
			root.removeObject(pos);
		if (aPoint!=null)
			root.addObject(aPoint);
		pos=aPoint;
	}
	
	public void setPosition(float aLatV, float aLongV){
		latV=aLatV;
		longV=aLongV;
	}
	
	public float getLat(){
		return latV;
	}
	
	public float getLong(){
		return longV;
	}
	/**
	 * Writes longitude to index 0 and latitude to index 1, the reverse of the setPosition argument
	 * order; the array needs at least two slots.
	 */
	public void getPosition(float[] retVal){
		retVal[1]=latV;
		retVal[0]=longV;
	}

}
