package no.welraria.giscore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Use this class to hold information about all sublayers within
 * a layers.
 * A layer may be
 * <ul><li>switched on and off (use on)
 * <li> active (use active), ie drawn or not
 * </ul>
 * <p>
 * It is assumed that the components of the layer is subcomponent of the
 * main layer.
 *
 */
public class LayerHolder {

  /**
   * Ties the on/active state and the sub-component states to one GisLayer.
   */
  private GisLayer gisLayer;
  /**
   * Both stay null when the layer has no sub-components, so the component methods need a layer
   * that has them.
   */
  private Map subComp=null;
  private List compOn=null;

  private boolean active;
  private boolean on;

  public LayerHolder(GisLayer aGisLayer,boolean aActive, boolean aOn) {
    gisLayer = aGisLayer;
    if(gisLayer.hasSubComponents()) {
      subComp = new TreeMap();
      String[] comp = gisLayer.getSubComponents();
      for(int i=0;i<comp.length;i++) {
        // Every sub-component starts off; the default-on list then sets its own entries on, in a
        // sorted map.
        subComp.put(comp[i],Boolean.FALSE);
      }
      comp = gisLayer.getSubComponentsDefaultOn();
      compOn = new ArrayList();
      for(int i=0;i<comp.length;i++) {
        compOn.add(comp[i]);
        subComp.put(comp[i],Boolean.TRUE);
      }
    }
    active = aActive;
    on = aOn;
  }

  public GisLayer getGisLayer() {
    return gisLayer;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean aActive){
    active = aActive;
  }

  public boolean isOn() {
    return on;
  }

  public void setOn(boolean aOn){
    on = aOn;
  }

  /**
   * Keeps the list and the map in step and pushes the new on-list to the layer; turning on a name
   * already on adds it to the list a second time.
   */
  public void setComponentOn(String comp, boolean on) {
    if(!on) {
      compOn.remove(comp);
    } else {
      compOn.add(comp);
    }
    subComp.put(comp,(on ? Boolean.TRUE : Boolean.FALSE));
    gisLayer.setSubComponentsOn(getSubCompOn());
  }

  public String[] getSubCompOn() {
    return (String[]) compOn.toArray(new String[compOn.size()]);
  }

  public Map getSubComp() {
    return subComp;
  }

  public String getInfoUrl() {
    return gisLayer.getInfoUrl();
  }


}
