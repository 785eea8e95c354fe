/*
 * Shared constants for the GIS. They cover Norwegian display names for layers, the XML settings
 * file and GIF icon name for each layer, a presentation directory read from configuration, and
 * fixed Dimension sizes. Layer-related constants share a prefix across groups, so IMAGE_NAME,
 * IMAGE_FILE and IMAGE_ICON belong to the same layer.
 */
package no.welraria.giscore;

import java.awt.Dimension;

import no.welraria.tools.Props;

/**
 * Holds the constants used in the gis.
 * This is to avoid magic numbers.
 */

public class GiscoreConst {

  // Names of layers used in interface.
  public static final String IMAGE_NAME = "Kart";
  /**
   * The display names are Norwegian words, and editing one changes the text shown for that layer.
   */
  public static final String GRATICULE_NAME = "Rutenett";
  public static final String NAME_NAME = "Navn";
  public static final String METERGRID_NAME = "UTM";
  public static final String OUTLINE_NAME = "Oversikt";
  public static final String TOOLBOX_NAME = "Verktøy";
  public static final String CENTERPOS_NAME = "Senterposisjon";
  public static final String GIVENPOS_NAME = "Angitt posisjon";
  public static final String TRACK_NAME = "Track";


  // The layersettings files.
  public static final String DRIFTSIM_FILE = "driftsim.xml";
  /**
   * Only the bare file name is given here, with no directory part. BORDER_FILE, HINDER_FILE and
   * SETTINGBOX_FILE have no matching name constant in this class.
   */
  public static final String IMAGE_FILE = "kart.xml";
  public static final String GRATICULE_FILE = "rutenett.xml";
  public static final String NAME_FILE = "navn.xml";
  public static final String METERGRID_FILE = "utm.xml";
  public static final String OUTLINE_FILE = "oversikt.xml";
  public static final String TOOLBOX_FILE = "verktoey.xml";
  public static final String SETTINGBOX_FILE = "settingbox.xml";
  public static final String TRACK_FILE = "track.xml";
  public static final String BORDER_FILE = "grenser.xml";
  public static final String HINDER_FILE = "lufthinder.xml";
  public static final String CENTERPOS_FILE = "centerpos.xml";

  // Name of the the file to use in guide
  public static final String DRIFTSIM_ICON = "driftsim.gif";
  /**
   * These two do not follow the layerXxx.gif naming used by the layer icons below.
   */
  public static final String TRACK_ICON = "track.gif";

  // Icon names.
  public static final String IMAGE_ICON = "layerBackground.gif";
  public static final String GRATICULE_ICON = "layerGrid.gif";
  public static final String NAME_ICON = "layerName.gif";
  public static final String METERGRID_ICON = "layerMeterGrid.gif";
  public static final String OUTLINE_ICON = "layerOutline.gif";
  public static final String TOOLBOX_ICON = "layerToolbox.gif";
  public static final String SNAPSHOT_ICON = "layerSnapShot.gif";
  public static final String CENTERPOS_ICON = "layerCenterPos.gif";
  public static final String SETCENTERPOS_ICON = "layerSetCenter.gif";
  /**
   * This is the same file name as SEARCH_NAME_ICON further down.
   */
  public static final String SEARCH_ICON = "layerSearch.gif";

  /**
   * This value is built once, when the class is first initialized, so later changes to the
   * property have no effect. If the lookup gives null, Java string concatenation produces
   * "null/presentation/".
   */
  public static final String PRESENTATION_DIR = Props.getProperty("sara.www.dir")+"/presentation/";

  // Standard Dimension set up
  public static final Dimension MARGIN_DIM = new Dimension(1,1);
  /**
   * Each name gives the size as width then height, so D123_31_DIM is 123 wide and 31 high.
   */
  public static final Dimension D10_10_DIM = new Dimension(10,10);
  public static final Dimension D123_31_DIM = new Dimension(123,31);
  public static final Dimension D250_28_DIM = new Dimension(250,28);
  public static final Dimension D500_28_DIM = new Dimension(500,28);
  public static final Dimension D220_28_DIM = new Dimension(220,28);
  public static final Dimension D40_28_DIM = new Dimension(40,28);
  /**
   * This is a square 28x28 size, the same height as the 28-high bar sizes above.
   */
  public static final Dimension ICO_BUTT_DIM = new Dimension(28,28);

  // Name search settings
  public static final String SEARCH_NAME_NAME = "Navn-søk";
  public static final String SEARCH_NAME_FILE = "navnsoek.xml";
  public static final String SEARCH_NAME_ICON = "layerSearch.gif";

}
