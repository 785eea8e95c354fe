/*
 * Builds, once at class load, a static registry of map sheet searches from configuration
 * properties. It hands them out by kind, by description or as defaults. The static block fills
 * searchMapList in a fixed order: the land index search, then WMS servers (from an XML config file
 * or from built-in defaults), then the air index search, then one sea search per presentation
 * style. The typed fields point at the same objects held in the list, so getters and list lookups
 * agree. Land, WMS config and air sources that fail to build are logged or left null and skipped
 * rather than stopping the load.
 */
package no.welraria.giscore;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.welraria.geo.ConvenienceAutoProjFactory;
import no.welraria.geo.projection.Projection;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;
import no.welraria.tools.Version;
import no.welraria.tools.XmlTool;
import no.welraria.webmap.WmsLayerDescriptor;
import no.welraria.webmap.WmsSearch;
import no.welraria.webmap.WmsServerDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DefaultSheetSearch
{
  /**
   * File name appended to the map.home directory to locate the land sheet index.
   */
  private static final String METAINDEX_FILENAME = "metaindex.txt";
  /**
   * File name appended to the air.map.home directory to locate the air sheet index.
   */
  private static final String AIRMETAINDEX_FILENAME = "airmetaindex.txt";
  
  /**
   * Set by the static block when the land index loads; stays null if map.cmaponly is Y or the load
   * fails.
   */
  private static SearchMapSheet landMapSearch;
  /**
   * Built-in WMS search, set only when no WMS config file is given and map.use.kartv is true.
   */
  private static SearchMapSheet kartV_landMapSearch;

  /**
   * Null when air.map.home is missing or empty, or when its index cannot be opened.
   */
  private static SearchMapSheet airMapSearch;
  /**
   * Either marked by name among configured servers or built from worldmap.url;
   * getDefaultOutlineSheet prefers it.
   */
  private static SearchMapSheet worldMapSearch;

  /**
   * Sea searches for the CMAP_BASE, CMAP_STANDARD and CMAP_FULL styles; all three are built from
   * the same cmap.url or all stay null.
   */
  private static SearchMapSheet seaMapSearchB;
  private static SearchMapSheet seaMapSearchS;
  private static SearchMapSheet seaMapSearchF;

  private static SearchMapSheet kongsbergSearch;
  
  /**
   * Every search built by the static block, in creation order; its first entry is the fallback
   * default.
   */
  private static List searchMapList = new ArrayList();
  
  
  /**
   * Runs once when the class is first used, so the configuration properties must be readable
   * before any getter is called.
   */
  static
  {
  	// map.home is read without a default and used directly, so it must be set when the class
  	// loads.
  	String lMetaIndex = 
  		Props.getProperty("map.home");
  
			// Adds a trailing slash when missing, so a base ending in maps becomes
			// maps/metaindex.txt rather than mapsmetaindex.txt.
			if(!lMetaIndex.endsWith("/"))
				lMetaIndex = lMetaIndex +"/";
  
			lMetaIndex = lMetaIndex + METAINDEX_FILENAME;
  
      // When map.cmaponly is Y in any case, every land, WMS and air source is skipped, and only
      // the sea searches below can be registered.
      if (Props.getProperty("map.cmaponly", "N").equalsIgnoreCase("Y"))
  			;
      else
      {
        try
  			{  
  				// A malformed URL is also an IOException, so a bad map.home is logged and
  				// landMapSearch stays null.
  				URL lURL = new URL(lMetaIndex);
  				landMapSearch = new SimpleMapSearch(lURL, "Landkart");
          searchMapList.add(landMapSearch);
  			}
  			catch(IOException ex)
  			{
  				Log.printStackTrace(ex);
  			}

        // One factory turns each SRS string below into a projection.
        ConvenienceAutoProjFactory mAutoProjFactory = ConvenienceAutoProjFactory.getInstance();
        // Use config file if present
        String wmsConfigUrlStr = Props.getProperty("wms.background.configfile.url");
        // A configured WMS file replaces the built-in servers entirely; the built-in list is used
        // only when this property is absent.
        if (wmsConfigUrlStr != null)
        {
          try
          {
            URL wmsUrl = new URL(wmsConfigUrlStr);
            Document wmsDoc = UrlTool.getXmlDocFromURL(wmsUrl, false);
            // Each wmsserver element becomes one search, added in document order.
            NodeList ln = wmsDoc.getElementsByTagName("wmsserver");
            Element element = null;
            for (int i=0; i<ln.getLength(); i++)
            {
              // Errors are caught per element, so a bad server entry is logged with its XML and
              // the remaining entries still load.
              try
              {
                element = (Element)ln.item(i);
                WmsServerDescriptor wsd = new WmsServerDescriptor(element);
                // The projection follows the SRS each server element declares.
                Projection projection = mAutoProjFactory.getProjectionFromSRS(wsd.getSrs());
                WmsSearch search = new WmsSearch(wsd, projection);
                // A server named verdenskart in any case, or whose name contains worldmap, becomes
                // the world map; if several match, the last one wins.
                if (wsd.getName().equalsIgnoreCase("verdenskart") || wsd.getName().indexOf("worldmap") > -1)
                  worldMapSearch = search;
                searchMapList.add(search);
              }
              catch(Exception e)
              {
                Log.warning(e.getMessage() + "\nError parsing wmsserverelement\n" + XmlTool.xmlElementToString(element));
              }
            }
          }
          catch(Exception e)
          {

            // Reached when the file itself cannot be fetched or parsed, so no configured servers
            // are added.
            Log.warning("unable to read wmslayerconfig");
          }
        }else
        {
          // Norge Kart
          if (Props.getProperty("map.use.kartv", "true").equalsIgnoreCase("true"))
          {
            // Layer names come from kartverket.layers as a comma-separated list, falling back to
            // this built-in list.
            String kartvLayers = Props.getProperty("kartverket.layers", "FKB_ADRESSE_PUNKT," +
                                                                        "FKB_BYGG_FLATE," +
                                                                        "FKB_BYGG_LINJE," +
                                                                        "FKB_GATENAVN," +
                                                                        "FKB_HOYDE_LINJE," +
                                                                        "FKB_MARKSLAG_FLATE," +
                                                                        "FKB_Stedsnavn_linje_ltema," +
                                                                        "FKB_Stedsnavn_punkt_ptema," +
                                                                        "FKB_VANN_FLATE," +
                                                                        "FKB_VANN_LINJE," +
                                                                        "FKB_VEGNETT_LINJE," +
                                                                        "N1000Elver," +
                                                                        "N1000Markslag," +
                                                                        "N1000Stedsnavn_linje," +
                                                                        "N1000Stedsnavn_punkt," +
                                                                        "N1000Vannflate," +
                                                                        "N1000Vannkontur," +
                                                                        "N1000Veger," +
                                                                        "N2000Elver," +
                                                                        "N2000Jernbane," +
                                                                        "N2000Markslag," +
                                                                        "N2000Stedsnavn_linje," +
                                                                        "N2000Stedsnavn_punkt," +
                                                                        "N2000Vannflate," +
                                                                        "N2000Vannkontur," +
                                                                        "N2000Veger," +
                                                                        "N250Elver," +
                                                                        "N250Hoydekurver," +
                                                                        "N250Jernbane," +
                                                                        "N250Markslag," +
                                                                        "N250Stedsnavn_punkt," +
                                                                        "N250Vannflate," +
                                                                        "N250Vannkontur," +
                                                                        "N250Veger," +
                                                                        "N5000Elver," +
                                                                        "N5000Fylkesnavn," +
                                                                        "N5000Markslag," +
                                                                        "N5000Vannflate," +
                                                                        "N5000Vannkontur," +
                                                                        "N500Elver," +
                                                                        "N500Hoydekurver," +
                                                                        "N500Jernbane," +
                                                                        "N500Markslag," +
                                                                        "N500Stedsnavn_linje," +
                                                                        "N500Stedsnavn_punkt," +
                                                                        "N500Vannflate," +
                                                                        "N500Vannkontur," +
                                                                        "N500Veger," +
                                                                        "N50Bebyggelse," +
                                                                        "N50Elver," +
                                                                        "N50Hoydekurver," +
                                                                        "N50Jernbane," +
                                                                        "N50Kommunegrenser," +
                                                                        "N50Markslag," +
                                                                        "N50Stedsnavn_linje," +
                                                                        "N50Stedsnavn_punkt," +
                                                                        "N50Vannflate," +
                                                                        "N50Vannkontur," +
                                                                        "N50Veger");
            List kartlayers = new ArrayList();
            // Names are split on commas without trimming, so spaces in the property become part of
            // a layer name.
            String[] lays = kartvLayers.split(",");
            for (int i=0; i<lays.length; i++)
            {
              String lay = lays[i];
              kartlayers.add(new WmsLayerDescriptor(lay,lay,"", true, false));
            }
            // The projection is built from the same SRS string the descriptor is given below, so
            // both must be changed together.
            Projection projection = mAutoProjFactory.getProjectionFromSRS("EPSG:32633");
            // The server address can be overridden with kartverket.map.url.
            String kartVUrl = Props.getProperty("kartverket.map.url", "http://basiswms.statkart.no/wmsconnector/com.esri.wsit.WMSServlet/NorgeKart");
            WmsServerDescriptor ws1 = new WmsServerDescriptor("Kartverket WMS Norge",
                                                              kartVUrl,
                                                              "",
                                                              "1.1.1", // WMSVersion
                                                              kartlayers,
                                                              null,
                                                              false,
                                                              false,
                                                              null,
                                                              "PNG", // format
                                                              "EPSG:32633"); // srs
            kartV_landMapSearch = new WmsSearch(ws1, projection);
            searchMapList.add(kartV_landMapSearch);
          }
          
          // world map layers
          String wordMapURL = Props.getProperty("worldmap.url");
          // Unlike the land layers, these names are trimmed, so "A, B" yields layers A and B.
          String worldMapLayers = Props.getProperty("worldmap.layers", "Bathymetry,Countries,Topography,Hillshading,Waterbodies,Inundated,Rivers,Streams,Railroads,Roads,Trails,Coastlines,Borders,Cities");
          // The world map search is created only when worldmap.url is set; otherwise
          // worldMapSearch stays null in this branch.
          if (wordMapURL != null)
          {
            List layers = new ArrayList();
            String[] lays = worldMapLayers.split(",");
            for (int i=0; i<lays.length; i++)
            {
              String lay = lays[i];
              layers.add(new WmsLayerDescriptor(lay.trim()));
            }
            // The SRS given here matches the projection built on the next line.
            WmsServerDescriptor ws = new WmsServerDescriptor("Verdenskart", Props.getProperty("worldmap.url", "http://wms.example/wms/request.asp"), "", "1.0.0", layers, null, false, false, null, "PNG", "EPSG:4326");
            Projection projection = mAutoProjFactory.getProjectionFromSRS("EPSG:4326");
            worldMapSearch = new WmsSearch(ws, projection);
            searchMapList.add(worldMapSearch);
          }
        }

        // Defaulting to the empty string makes a missing property and an empty one both disable
        // the air search.
        String lAirMetaIndex = Props.getProperty("air.map.home", "");

        if ((lAirMetaIndex == null) || (lAirMetaIndex.equals("")))
  			{
  					airMapSearch = null;
  			}
        else
        {
  				if(!lAirMetaIndex.endsWith("/"))
  					lAirMetaIndex = lAirMetaIndex +"/";

  				// Same trailing-slash rule as for map.home, so the index file is always looked up
  				// inside the directory.
  				lAirMetaIndex = lAirMetaIndex + AIRMETAINDEX_FILENAME;

          try
          {  
  					URL lURL = new URL(lAirMetaIndex);
  					airMapSearch = new SimpleMapSearch(lURL, "Flykart");
            searchMapList.add(airMapSearch);
          }
          catch(IOException ex)
          {
  					// Unlike the land index, a failure here is not logged; airMapSearch simply
  					// stays null.
  					airMapSearch = null;
  				}
        }
      }

      // The sea searches are set up even when map.cmaponly is Y, because this step sits outside
      // that branch.
      String CMapURL = Props.getProperty("cmap.url");
      
      if (CMapURL != null)
      {
        // One search per presentation style, added in the order base, standard, full, so they
        // follow every other source in the list.
        seaMapSearchB = new CMapSearch(CMapURL, CMapSheet.CMAP_BASE);
        seaMapSearchS = new CMapSearch(CMapURL, CMapSheet.CMAP_STANDARD);
        seaMapSearchF = new CMapSearch(CMapURL, CMapSheet.CMAP_FULL);
        searchMapList.add(seaMapSearchB);
        searchMapList.add(seaMapSearchS);
        searchMapList.add(seaMapSearchF);
      }
    }

  /**
   * Null when map.cmaponly is Y or the land index failed to load.
   */
  public static SearchMapSheet getLandSheetSearch()
  {
    return landMapSearch;
  }

  public static SearchMapSheet getAirSheetSearch()
  {
    return airMapSearch;
  }

  public static SearchMapSheet getWorldSheetSearch()
  {
    // Null when no configured server matched by name and worldmap.url was not used.
    return worldMapSearch;
  }

  /**
   * Any type other than the three CMAP constants falls back to the standard search; every result
   * is null when cmap.url is unset.
   */
  public static SearchMapSheet getSeaSheetSearch(int aType)
  {
    switch (aType)
    {
      case CMapSheet.CMAP_BASE :
      
        return seaMapSearchB;
      
      case CMapSheet.CMAP_STANDARD :
      
        return seaMapSearchS;
      
      case CMapSheet.CMAP_FULL :
      
        return seaMapSearchF;
      
      default :
      
        return seaMapSearchS;
    }
  }

  /**
   * Returns the shared static list itself, so additions or removals by a caller change what every
   * later lookup and default sees.
   */
  public static List getSearchMapList()
  {
    return searchMapList;
  }
  
  /**
   * Linear scan for the first search whose type description equals aDesc exactly; returns null
   * when none matches, as for a null aDesc.
   */
  public static SearchMapSheet getSearchMapSheet(String aDesc)
  {
    Iterator it = searchMapList.iterator();
    boolean found = false;
    SearchMapSheet sms = null;
    while (it.hasNext() && !found)
    {
      SearchMapSheet lSheet = (SearchMapSheet)it.next();
      if (lSheet.getTypeDescr().equals(aDesc))
      {
        found = true;
        sms = lSheet;
      }
    }
    return sms;
  }
  
  public static SearchMapSheet getDefaultSeachMapSheet()
  {
    // With feature set KR in any case, the full-style sea search is the default, which is null if
    // cmap.url is unset. Otherwise the first registered search is used, or null when the list is
    // empty.
    if (Version.getFeatureSet().equalsIgnoreCase("KR"))
    {
      return seaMapSearchF;
    }else
    {
      return searchMapList.size() > 0 ? (SearchMapSheet)searchMapList.get(0) : null;
    }
  }

  /**
   * Same KR rule as above; otherwise the world map search is preferred, then the first registered
   * search, then null.
   */
  public static SearchMapSheet getDefaultOutlineSheet()
  {
    if (Version.getFeatureSet().equalsIgnoreCase("KR"))
    {
      return seaMapSearchF;
    }
    else
    {
      if (worldMapSearch != null)
        return worldMapSearch;
      return searchMapList.size() > 0 ? (SearchMapSheet)searchMapList.get(0) : null;
    }
  }
  
}
