package no.welraria.giscore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComponent;

import no.welraria.geo.Location;
import no.welraria.giscore.layer.SinglePointLayer;
import no.welraria.giscore.layer.TimeLayer;

/**
 * This class keeps tracks of which GisLayers that are included in different
 * DisplaySettings. <BR>
 *
 * One and only one DisplaySetting is current. This implies one and only
 * one DisplayTheme is current.
 */
public class DisplayTheme
    implements GisEventListner {
    
    /**
     * Local and global layers and display settings are kept per display window.
     */
    String                                    themeName;
    Map<DisplayWindowIF, ArrayList<GisLayer>> localLayList;
    Map<DisplayWindowIF, ArrayList<GisLayer>> globalLayList;
    Map<DisplayWindowIF, ArrayList<DisplaySetting>> dispSets;
    
    List<GisLayer> timeLayers = new ArrayList<>();  
    /**
     * Cached union of all time steps; null means stale and rebuilt by getTimeSteps().
     */
    TreeSet<Date>  timeSet = null;
   
    
    private UpdateEventGenerator updE = new UpdateEventGenerator();
    private List   updateListeners = new ArrayList(); 
    private boolean        current = false;    
    private SinglePointLayer    centerposLayer = null;
    private SinglePointLayer    givenposLayer = null;
    private GisDisplay         gisDisp;
    /**
     * Long.MIN_VALUE marks "not set"; getStartTime() then returns the current time.
     */
    private long startTime = Long.MIN_VALUE;
    private boolean isGlobal;
    private boolean isEditable = true;
   
    /**
     * Constructor to use
     * @param aGisDisp Gis display
     * @param name Theme name
     */
    public DisplayTheme(GisDisplay aGisDisp, String name) {
      this(aGisDisp, name, false);
    } 
    
    public DisplayTheme(GisDisplay aGisDisp, String name, boolean aIsGlobal) {
      this.themeName = name;
      this.gisDisp = aGisDisp;
      this.localLayList = new HashMap<>();
      this.globalLayList = new HashMap<>();
      this.dispSets = new HashMap<>();
      this.isGlobal = aIsGlobal;
    }
    
    public GisDisplay getGisDisplay() {
        return this.gisDisp;
    }

    /**
     * Sets a time stamp for the creation of the theme. 
     */
    public void setStartTime(long aTime) {
       this.startTime = aTime;
    }
    
    
    
    /**
     * Sets the forwarded DisplaySetting for forwarded DisplayWindowIF.
     * @param aDispWin DisplayWindowIF
     * @param aDispSet DisplaySetting to set current
     */
    public void setCurrentDispSet   (DisplayWindowIF aDispWin, 
                                     DisplaySetting  aDispSet) {
       // A null setting is ignored and the current one stays unchanged.
       if (aDispSet != null) {
          DisplaySetting lDispSet = this.getCurrentDispSet(aDispWin);
          if (lDispSet != null) {
             lDispSet.setCurrent(false);
          }
          aDispSet.setCurrent(true);
          
          if (this.isCurrent()) {
            // Event code 2 means the current setting changed; listeners are only told while this
            // theme is current.
            updE.fireUpdated(UpdateEvent.UPD_SEL, aDispSet);
          }   
       }
    }
        
    /**
     * Sets the next DisplaySetting in the list as current to forwarded 
     * DisplayWindowIF. If the current DisplaySetting is the last one in the list
     * the DisplaySetting at the top of the list will be set to current.
     * @param aDispWin DisplayWindowIF
     */
    public void setNextDispSetCurrent(DisplayWindowIF aDispWin) {
       // Throws NullPointerException when the window has no settings, because listDispSet returns
       // null then.
       List lDispList = this.listDispSet(aDispWin);
       if (lDispList.isEmpty()) {
          return;
       }
       
       ListIterator lAllDispSet = lDispList.listIterator();
       boolean done = false;
       while (lAllDispSet.hasNext() && !done) {
          DisplaySetting lDispSet = (DisplaySetting) lAllDispSet.next();
          if (lDispSet.isCurrent()) {
             lDispSet.setCurrent(false);
             int index = lDispList.indexOf(lDispSet);
             // Wraps round: with 3 settings and index 2 current, index 0 becomes current. Nothing
             // happens if none is current.
             if (index == lDispList.size() - 1) {
                lDispSet = (DisplaySetting) lDispList.get(0);
             } else {             
                lDispSet = (DisplaySetting) lDispList.get(index + 1);
             }
             lDispSet.setCurrent(true);
             updE.fireUpdated(UpdateEvent.UPD_SEL, lDispSet);
             done = true;
          }
       }
    }

    /**
     * Sets the previous DisplaySetting in the list as current to forwarded 
     * DisplayWindowIF. If the current DisplaySetting is the first one in the list
     * the DisplaySetting at the bottom of the list will be set to current.
     * @param aDispWin DisplayWindowIF
     */
    public void setPrevDispSetCurrent(DisplayWindowIF aDispWin) {
       List lDispList = this.listDispSet(aDispWin);
       if (lDispList.isEmpty()) {
          return;
       }
       
       ListIterator lAllDispSet = lDispList.listIterator();
       boolean done = false;
       while (lAllDispSet.hasNext() && !done) {
          DisplaySetting lDispSet = (DisplaySetting) lAllDispSet.next();
          if (lDispSet.isCurrent()) {
             lDispSet.setCurrent(false);
             int index = lDispList.indexOf(lDispSet);
             // Wraps round the other way: index 0 moves to the last index.
             if (index == 0) {
                lDispSet = (DisplaySetting) lDispList.get(lDispList.size() - 1);
             } else {             
                lDispSet = (DisplaySetting) lDispList.get(index - 1);
             }
             lDispSet.setCurrent(true);
             updE.fireUpdated(UpdateEvent.UPD_SEL, lDispSet);
             done = true;
          }
       }
    }

    /**
     * sets status for current for the DisplayTheme
     * to forwarded boolean value, and sets all current DisplaySettings for 
     * forwarded DisplayWindowIFs to forwarded boolean value
     * @param aCurrent  boolean true if current
     * @param aDispWinList List of DisplayWindowIF for the display settings
     *        whose status should be set
     */
    public void setCurrent(boolean aCurrent, List aDispWinList) {
        this.current = aCurrent;
        // Setting false only clears the theme flag; the settings' own current flags are left as
        // they are.
        if (this.current) {
            Iterator lIt = aDispWinList.iterator();
            while (lIt.hasNext()) {
                DisplayWindowIF lDispWin = (DisplayWindowIF) lIt.next();
                if (lDispWin != null) {
                    DisplaySetting lDispSet =
                        this.getCurrentDispSet(lDispWin);
                    if (lDispSet != null) {
                        lDispSet.setCurrent(this.current);
                        // Detail windows report the new geographic box to the display.
                        if (lDispWin.isDetail() && lDispSet.getGeoBox() != null) {
                            this.getGisDisplay().currDetailSettingUpdated(lDispSet.getGeoBox());
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets current DisplaySetting for forwarded DisplayWindowIF
     * @param aDispWin DisplayWindowIF
     * @return DisplaySetting or null
     */
    public DisplaySetting getCurrentDispSet(DisplayWindowIF aDispWin) {
       DisplaySetting lDispSet = null;
       
       ArrayList<DisplaySetting> lDispSetList = this.dispSets.get(aDispWin);
       if (lDispSetList != null) {
          Iterator<DisplaySetting> lAllDispSet = lDispSetList.iterator();
          while (lAllDispSet.hasNext()) { 
             lDispSet = lAllDispSet.next();
             // Lists are keyed by window, so this test only guards against a setting filed under
             // another window.
             if (lDispSet.getDisplayWindow() == aDispWin) {
               if (lDispSet.isCurrent()) {
                 return lDispSet;
               }
             }
          }
       }
       
       return null;
    }
    
    public long getStartTime() {
      // With no start time set, each call returns a new current time.
      if (this.startTime == Long.MIN_VALUE) {
         return System.currentTimeMillis();
      }
       
      return this.startTime;
    }
    
    public String getName() {
        return this.themeName;
    }
    
    public boolean isCurrent() {
        return this.current;
    }
    
    public boolean isGlobal() {
      return this.isGlobal;
    }
    
    /**
     * Adds the forwarded DisplaySetting.
     * @param aDispSet DisplaySetting to add
     */
    public void addDispSet(DisplaySetting aDispSet) {
       DisplayWindowIF lDispWin = aDispSet.getDisplayWindow();
       ArrayList<DisplaySetting> lDispSetList = this.dispSets.get(lDispWin);
       if (lDispSetList == null) {
          lDispSetList = new ArrayList<>();
          this.dispSets.put(lDispWin, lDispSetList);
       }
       
       // Duplicates are ignored. Event code 0 means added. The first setting of a window becomes
       // its current one.
       if (!lDispSetList.contains(aDispSet)) {
          lDispSetList.add(aDispSet);

          if (this.isCurrent()) {
              updE.fireUpdated(UpdateEvent.UPD_ADD, aDispSet);
          }
             
          if (lDispSetList.size() == 1) {
             this.setCurrentDispSet(lDispWin, aDispSet);
          }
       }
    }
    
    public void removeDispSet(DisplaySetting aDispSet) {
       
       ArrayList<DisplaySetting> lDispSetList = 
                             this.dispSets.get(aDispSet.getDisplayWindow());
       
       // The last setting of a window is never removed; a window with no list throws
       // NullPointerException. A current setting hands over to the next one before removal.
       if (lDispSetList.size() > 1 && lDispSetList.contains(aDispSet)) {
           if (aDispSet.isCurrent()) {
               this.setNextDispSetCurrent(aDispSet.getDisplayWindow());
           }
           lDispSetList.remove(aDispSet);
           updE.fireUpdated(UpdateEvent.UPD_DEL, aDispSet);
       } 
    }
    
    public void redraw(DisplayWindowIF aDispWin) {
       DisplaySetting lDispSet = this.getCurrentDispSet(aDispWin);
       if (lDispSet != null) {
          lDispSet.resize();
       }
    }
    
    public void resize(DisplayWindowIF aDispWin) {
       DisplaySetting lDispSet = this.getCurrentDispSet(aDispWin);
       if (lDispSet != null) {
          lDispSet.resize();
       }
    }

    
    /**
     * Returns the live list, or null for an unknown window.
     */
    public List listDispSet(DisplayWindowIF aDispWin) {
       return this.dispSets.get(aDispWin);
    }
    
    /**
     * Adds forwarded GisLayer to the list of local GisLayers and to 
     * forwarded DisplayWindowIF and adds GisLayer to all dispsets with forwarded 
     * DisplayWindowIF
     * @param aLayer GisLayer to add
     * @param aDispWin DisplayWindowIF
     */
    public void addLocalLayer(GisLayer aLayer, DisplayWindowIF aDispWin) {
       if (aLayer != null) {
          ArrayList<GisLayer> lLayerList = this.localLayList.get(aDispWin);
          if (lLayerList == null) {
             lLayerList = new ArrayList<>();
             this.localLayList.put(aDispWin, lLayerList);
          }
          if (!lLayerList.contains(aLayer)) {
             lLayerList.add(aLayer);
          }
          // Runs even if the layer was already listed, so settings may receive it again and time
          // layers can be listed twice.
          this.addLayerToDispSets(aLayer, aDispWin);
       }
    }

    /**
     * Removes forwarded GisLayer from the list of local GisLayers and from 
     * forwarded DisplayWindowIF and removes GisLayer from all dispsets with 
     * forwarded DisplayWindowIF
     * @param aLayer GisLayer to remove
     * @param aDispWin DisplayWindowIF
     */
    public void removeLocalLayer(GisLayer aLayer, DisplayWindowIF aDispWin) {
       
       if (aLayer != null) {
          ArrayList lLayerList = this.localLayList.get(aDispWin);
          if (lLayerList != null) {
             lLayerList.remove(aLayer);
             this.removeLayerFromDispSets(aLayer, aDispWin);
          }
       }
    }

    /**
     * Adds forwarded GisLayer to the layer list of forwarded DisplayWindowIF
     * and adds GisLayer to all dispsets with forwarded DisplayWindowIF
     * @param aLayer GisLayer to add
     * @param aDispWin DisplayWindowIF
     */
    public void addGlobalLayer(GisLayer aLayer, DisplayWindowIF aDispWin) {
       ArrayList<GisLayer> lLayerList = this.globalLayList.get(aDispWin);
       if (lLayerList == null) {
          lLayerList = new ArrayList<>();
          this.globalLayList.put(aDispWin, lLayerList);
       }
       if (!lLayerList.contains(aLayer)) {
          lLayerList.add(aLayer);
          this.addLayerToDispSets(aLayer, aDispWin);
       }
    }

    /**
     * Removes forwarded GisLayer from the layer list of forwarded
     * DisplayWindowIF and removes GisLayer from all dispsets with 
     * forwarded DisplayWindowIF
     * @param aLayer GisLayer to remove
     * @param aDispWin DisplayWindowIF
     */
    public void removeGlobalLayer(GisLayer aLayer, DisplayWindowIF aDispWin) {
       
       if (aLayer != null) {
          ArrayList lLayerList = this.globalLayList.get(aDispWin);
          if (lLayerList != null) {
              if (lLayerList.contains(aLayer)) { 
                 lLayerList.remove(aLayer);
                 this.removeLayerFromDispSets(aLayer, aDispWin);
              }
          }
       }
    }

    /**
     * List of local GisLayers for forwarded window
     * @param aDispWin DisplayWindowIF
     * @return array of GisLayers, or null if the window has none
     */
    public GisLayer[] listLocalLayer(DisplayWindowIF aDispWin) {

       ArrayList<GisLayer> lLayerList = this.localLayList.get(aDispWin);
       if (lLayerList != null) {
          GisLayer[] lLayers = new GisLayer[lLayerList.size()];
          return lLayerList.toArray(lLayers);
       }
       
       return null;
    }

    /**
     * List of global GisLayers for forwarded window
     * @param aDispWin DisplayWindowIF
     * @return array of GisLayers, or null if the window has none
     */
    public GisLayer[] listGlobalLayer(DisplayWindowIF aDispWin) {

       ArrayList<GisLayer> lLayerList = this.globalLayList.get(aDispWin);
       if (lLayerList != null) {
          GisLayer[] lLayers = new GisLayer[lLayerList.size()];
          return lLayerList.toArray(lLayers);
       }
       
       return null;
    }

    /**
     * List of local and global GisLayers for forwarded window
     * @param aDispWin DisplayWindowIF
     * @return zero length array or GisLayers so far
     */
    public GisLayer[] listAllLayer(DisplayWindowIF aDispWin) {

       // The global layers are appended to a copy of the local list.
       ArrayList<GisLayer> lLayerList = new ArrayList<>(this.localLayList.getOrDefault(aDispWin, new ArrayList<>()));
       ArrayList<GisLayer> glob = this.globalLayList.get(aDispWin);
       if (glob != null) {
           lLayerList.addAll(glob);
       }
       if (lLayerList.size() > 0) {
           GisLayer[] lLayers = new GisLayer[lLayerList.size()];
           return lLayerList.toArray(lLayers);
       }
       return new GisLayer[0];
    }
    
    /**
     * List of local and global GisLayers for forwarded window
     * @param aDispWin DisplayWindowIF
     * @return zero length List or GisLayer so far
     */
    public List listAllLayerAsList(DisplayWindowIF aDispWin) {

        // As listAllLayer: the global layers are appended to a copy of the local list.
        ArrayList<GisLayer> lLayerList = new ArrayList<>(this.localLayList.getOrDefault(aDispWin, new ArrayList<>()));
        ArrayList<GisLayer> glob = this.globalLayList.get(aDispWin);
        if (glob != null) {
            lLayerList.addAll(glob);
        }
        if (lLayerList.size() > 0) {
            return new ArrayList<>(lLayerList);
        }
        return new ArrayList<>();
    }

    /**
     * Only here for subscribing GisEvent. Does nothing.
     */
    public void update(GisEvent aGisEvent) {

    }

   
    /**
     * Adds an UpdateListener.
     */
    public void addUpdateListener(UpdateListener updL){
        updE.addUpdateListener(updL);
    }

    
    public void removeUpdateListener(UpdateListener updL){
        updE.removeUpdateListener(updL);
    }

    /**
     * Returns a List containing JComponents being the edit buttons that
     * the layers of forwarded window provide for the forwarded edit
     * controller.
     */
    public List<JComponent> getEditButtons(DisplayWindowIF aWin, EditcontrollerInterface aeci){
        Iterator it = listAllLayerAsList(aWin).iterator();
        ArrayList<JComponent> lList = new ArrayList<>();
        while(it.hasNext()){
            GisLayer lLayer = (GisLayer)it.next();
            lList.addAll(lLayer.getEditButtons(aeci));
        }
        return lList;
    }

    
    /**
     * Adds forwarded GisLayer to forwarded DisplayWindowIF's all dispsets
     * @param aLayer GisLayer to add
     * @param aDispWin DisplayWindowIF
     */
    private void addLayerToDispSets(GisLayer aLayer, DisplayWindowIF aDispWin) {
       if (aLayer != null) {
          ArrayList<DisplaySetting> lDispSetList = this.dispSets.get(aDispWin);
          if (lDispSetList != null) {
             Iterator<DisplaySetting> lAllDispSet = lDispSetList.iterator();
             while (lAllDispSet.hasNext()) {
                DisplaySetting lDispSet =  lAllDispSet.next();
                lDispSet.addLayer(aLayer);
             }
          }
          // Add event (0) fires only while this theme is current.
          if (current) {
            updE.fireUpdated(UpdateEvent.UPD_ADD, aLayer);
          }
          
          if (aLayer instanceof TimeLayer) {
            this.timeLayers.add(aLayer);   
            this.timeSet = null;
          }
       }
    }
        
    /**
     * Removes forwarded GisLayer from all forwarded DisplayWindowIF's dispsets
     * @param aLayer GisLayer to remove
     * @param aDispWin DisplayWindowIF
     */
    private void removeLayerFromDispSets(GisLayer aLayer, 
                                          DisplayWindowIF aDispWin) {
       ArrayList<DisplaySetting> lDispSetList = this.dispSets.get(aDispWin);
       if (lDispSetList != null) {
          Iterator<DisplaySetting> lAllDispSet = lDispSetList.iterator();
          while (lAllDispSet.hasNext()) {
             DisplaySetting lDispSet =  lAllDispSet.next();
             lDispSet.removeLayer(aLayer);
             
             // Event code 1 (removed) fires once per setting, and regardless of whether the theme
             // is current.
             updE.fireUpdated(UpdateEvent.UPD_DEL, aLayer);
          }
       }
       
       if (aLayer instanceof TimeLayer) {
         this.timeLayers.remove(aLayer); 
         this.timeSet = null;
       }
    }

    /**
     * Sets all forwarded GisLayer to off in forwarded DisplayWindowIF's all 
     * dispsets
     * @param aLayer GisLayer to switch off
     * @param aDispWin DisplayWindowIF
     */
    private void turnLayerOffInDispSets(GisLayer aLayer, 
                                          DisplayWindowIF aDispWin) {
       // Iterates a copy so settings may change the window's list while layers are switched off.
       ArrayList<DisplaySetting> lDispSetList = this.dispSets.get(aDispWin) == null
             ? null : new ArrayList<>(this.dispSets.get(aDispWin));
       if (lDispSetList != null) {
          Iterator<DisplaySetting> lAllDispSet = lDispSetList.iterator();
          while (lAllDispSet.hasNext()) {
             DisplaySetting lDispSet =  lAllDispSet.next();
             lDispSet.setLayerOn(aLayer, false);
          }
       }
       
    }

    
    /**
     * Detaches every layer from every setting before the setting is deleted; globalLayList is not
     * cleared.
     */
    public void deleted() {
       Iterator it = dispSets.values().iterator();
       
       while (it.hasNext()) {
           Iterator diIt = ((ArrayList)it.next()).iterator();
           while (diIt.hasNext()) {
              DisplaySetting lDs = (DisplaySetting)diIt.next();
              Iterator lit = localLayList.values().iterator();
              while (lit.hasNext()) {
                  Iterator arIt = ((List)lit.next()).iterator();
                  while (arIt.hasNext()) {
                     lDs.removeLayer((GisLayer)arIt.next()); 
                  }
              }
              lit = globalLayList.values().iterator();
              while (lit.hasNext()) {
                   Iterator arIt = ((List)lit.next()).iterator();
                   while (arIt.hasNext()) {
                      lDs.removeLayer((GisLayer)arIt.next()); 
                   }
              }
              lDs.deleted();
           }
       } 
       localLayList.clear();
       dispSets.clear();	
    }
    
    /**
     * Sets the center position layer, if not already set, and adds it as a
     * local layer to the forwarded window
     * @param aLayer layer
     * @param aDispWin DisplayWindowIF
     */
    public void setCenterposLayer(SinglePointLayer aLayer, DisplayWindowIF aDispWin) {
        // Only the first layer is kept; later calls are ignored, including their window.
        if (centerposLayer == null) {
            centerposLayer = aLayer;
            addLocalLayer(centerposLayer, aDispWin);
        }
    }
    
    /**
     * Returns the center position layer
     * @return layer
     */
    public GisLayer getCenterposLayer(){
        return centerposLayer;
    }
    
    /**
     * Sets the given position layer, if not already set
     * @param aLayer layer
     */
    public void setGivenPosLayer(SinglePointLayer aLayer) {
        if (givenposLayer == null) {
            givenposLayer = aLayer;
        }
    }
    
    /**
     * Returns the given position layer
     * @return layer
     */
    public SinglePointLayer getGivenPosLayer(){
        return givenposLayer;
    }
    
    
    /**
     * Set center position
     * @param latV Latitude in decimal format
     * @param longV Longitude in decimal format
     */
    public void setCenterPos(float latV, float longV){
        if (centerposLayer != null) {
           // The presentation is reloaded from "centerpos.xml" on every call. Note the argument
           // order: longitude before latitude.
           PresentationMapper presMap = new AdvancedPresentation("centerpos.xml");
           GisPointStatic gps = new GisPointStatic(longV, 
                                                   latV, 0.0, 1, 
                                                   presMap.makeObjectAttribute("centerpos"),
                                                   Location.latLongToString(latV, longV));
           centerposLayer.setPos(gps);
       }
    }

    /**
     * Set given position
     * @param alat Latitude in decimal format
     * @param along Longitude in decimal format
     * @param dispWin DisplayWindowIF
     */
    public void setGivenPos(float alat, float along, DisplayWindowIF dispWin) {
       if (getGivenPosLayer() != null) {
           // Throws NullPointerException if the window has no current setting.
           getCurrentDispSet(dispWin).setLayerOn(getGivenPosLayer(), true);
           PresentationMapper presMap = new AdvancedPresentation("centerpos.xml");
           GisPointStatic gps = new GisPointStatic(along, 
                                                   alat, 0.0, 1, 
                                                   presMap.makeObjectAttribute("setcenterpos"),
                                                   "Angitt posisjon : " + Location.latLongToString(alat, along));
           getGivenPosLayer().setPos(gps);  
           getGivenPosLayer().setPosition(alat, along);
       }
    }
    
    /**
     * Dates are merged into a sorted set, so equal dates from several layers appear once.
     */
    public TreeSet getTimeSteps() {
      if (this.timeSet == null) {
          this.timeSet = new TreeSet<>();
      
          Iterator it = this.timeLayers.iterator();
          while (it.hasNext()) {
              Date[] lDates = ((TimeLayer) it.next()).getAllTimestepDates(); 
              for (int i = 0;i < lDates.length;i++) {
                  this.timeSet.add(lDates[i]);
              }
          }
      
      }
      return this.timeSet;
    } 
    
    public void setActiveTimeStep(Date aTime, int aTail) {
      Iterator it = this.timeLayers.iterator();
      while (it.hasNext()) {
          ((TimeLayer) it.next()).setVisibleTimestep(aTime, aTail);  
      }
    }
    

    public void removeTimeLayers(DisplayWindowIF dispWin){
       // Copies first because removeLocalLayer removes from timeLayers while iterating.
       List<GisLayer> lList = new ArrayList();
       lList.addAll(this.timeLayers);
       Iterator it = lList.iterator();
       while (it.hasNext()) {
          this.removeLocalLayer((GisLayer)it.next(), dispWin);
       }
    }

    public void setEditable(boolean aEdit) {
        this.isEditable = aEdit;
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public void turnLayerOff(GisLayer layer, DisplayWindowIF dw) {
        turnLayerOffInDispSets(layer, dw);

    }

}
