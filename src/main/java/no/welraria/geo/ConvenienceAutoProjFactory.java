/*
 * Holds one lazily created instance that registers three AUTO factories and a fixed set of EPSG
 * projections in its constructor. Lookups go through getProjectionFromSRS, which picks the EPSG or
 * AUTO branch from the first four characters. EPSG names are served straight from a map. AUTO
 * strings carry their parameters after the first comma and are built by the matching factory on
 * first use, then kept in a small least-recently-used cache.
 */
package no.welraria.geo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

/**
 * Convenience projection factory for commonly used projections.
 * Currently implements certain AUTO definitions and EPSG:4326 a defualt projection.
 */
public class ConvenienceAutoProjFactory
{
    /**
     * Passing an empty typed array makes toArray return a String[] sized to the list.
     */
    private static String[] NO_STR_ARR = new String[0];

    private static ConvenienceAutoProjFactory factory = null;

    /**
     * Keyed by the "AUTO:n" name that each factory reports.
     */
    private Map mAutoProj = new HashMap();
    
    // cache of projections created from parameterized AUTO SRS strings
    private LinkedHashMap mLruAutoProjMap = new LinkedHashMap(20, 0.75f, true)
    {
        // The map is built in access order (third constructor argument true), so the eldest entry
        // is the least recently used one; the 21st distinct AUTO string evicts it, keeping at most
        // 20 projections.
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > 20;
        }
    };
    /**
     * Kept as a list so listings follow registration order.
     */
    private List mAutoNames = new ArrayList();
    
    private Map mEpsgProj = new HashMap();
    private List mEpsgNames = new ArrayList();
    

    /**
     * Filled on the first listSRSNames call, after which that same array is returned to every
     * caller.
     */
    private String[] mAllNames;
    private String mDefaultSRS;

    public static ConvenienceAutoProjFactory getInstance()
    {
        if (factory == null)
        {
            factory = new ConvenienceAutoProjFactory();
        }
        return factory;
    }
    
    private void saveAutoAuto(AutoProjectionFactory proj)
    {
        mAutoProj.put(proj.getAutoSrsName(), proj);
        mAutoNames.add(proj.getAutoSrsName());
    }

    private void saveAuto(String autoSrs, Projection aProj)
    {
        mLruAutoProjMap.put(autoSrs, aProj);
    }


    private void saveEpsg(String aSRS, Projection aProjection)
    {
        mEpsgProj.put(aSRS, aProjection);
        mEpsgNames.add(aSRS);
    }

    
    private AutoProjectionFactory getAutoProjByName(String name)
    {
        return (AutoProjectionFactory)mAutoProj.get(name);
    }
    
    public String[] listSRSNames()
    {
        if (mAllNames == null)
        {
            String[] autoNames =  (String[]) mAutoNames.toArray(NO_STR_ARR);
            String[] epsgNames =  (String[]) mEpsgNames.toArray(NO_STR_ARR);
            mAllNames = new String[ autoNames.length + epsgNames.length ];
            System.arraycopy(autoNames, 0, mAllNames, 0, autoNames.length);
            System.arraycopy(epsgNames, 0, mAllNames, autoNames.length, epsgNames.length);
        }

        return mAllNames;
    }

    public String getDefaultSRS()
    {
        return mDefaultSRS;
    }

    public Projection getProjectionFromSRS(String aSRS)
    {
        // Throws StringIndexOutOfBoundsException for strings shorter than four characters. The
        // prefix test ignores case, but the map lookups that follow are exact, so "epsg:4326"
        // passes here yet finds nothing.
        String nameSpace = aSRS.substring(0, 4);
        if (nameSpace.equalsIgnoreCase("EPSG"))
        {
            return getProjectionFromEpsgSrs(aSRS);
        }
        else if (nameSpace.equalsIgnoreCase("AUTO"))
        {
            return getProjectionFromAutoSrs(aSRS);
        }
        else
        {
            System.err.println("Invalid SRS name space; " + nameSpace);
        }
        return null;
    }


    private Projection getProjectionFromEpsgSrs(String epsgSRS)
    {
        Projection proj = (Projection)mEpsgProj.get(epsgSRS);
        if (proj != null)
        {
            return proj;
        }
        
        return null;
    }

    private Projection getProjectionFromAutoSrs(String autoSrs)
    {
        // The cache key is the whole string, parameters included, so each distinct parameter set
        // gets its own entry.
        Projection proj = (Projection)mLruAutoProjMap.get(autoSrs);
        if (proj != null)
        {
            return proj;
        }
        
        int ind = autoSrs.indexOf(',');
        if (ind < 0)
        {
            // badly formatted
            return null;
        }
        
        // is a standard auto
        String autoStr = autoSrs.substring(0, ind);
        
        AutoProjectionFactory autoProjection = getAutoProjByName(autoStr);
        if (autoProjection == null)
        {
            return null;
        }
        
        // A malformed parameter part throws from the factory before anything is cached.
        proj = autoProjection.getProjection( autoSrs.substring(ind+1) );
        saveAuto(autoSrs, proj);
        
        return proj;
    }


    /**
     * Registration order fixes the listing order: AUTO:42001, AUTO:42400 and AUTO:42401, then
     * EPSG:4326, then the UTM zones.
     */
    private ConvenienceAutoProjFactory()
    {
        addAuto42001();
        addAuto42400();
        addAuto42401();

        addEPSG4326();
        
        addEPSGutm();
    }
    
    private void addEPSG4326()
    {
        Projection projection = new DummyLatLonProjection();
        String SRS = "EPSG:4326";
        saveEpsg(  SRS, projection );
        // The first EPSG entry also becomes the default SRS.
        mDefaultSRS = SRS;
    }

    private void addEPSGutm()
    {
        // Zones 32 to 35 are registered under whatever name getEPSG reports for each one.
        UTM projection = new UTM(32, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(33, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(34, true);
        saveEpsg(projection.getEPSG(), projection);
        projection = new UTM(35, true);
        saveEpsg(projection.getEPSG(), projection);
    }


    private void addAuto42401()
    {
        AutoProjectionFactory autoProjectionFactory = new AutoARC();
        saveAutoAuto(autoProjectionFactory);
    }
    
    private void addAuto42400()
    {
        AutoProjectionFactory autoProjectionFactory = new AutoMercator();
        saveAutoAuto(autoProjectionFactory);
    }
    
    private void addAuto42001()
    {
        AutoProjectionFactory autoProjectionFactory = new AutoUTM();
        saveAutoAuto(autoProjectionFactory);
    }
    
    
    /**
     * Unlike listSRSNames, each call returns a new array.
     */
    public String[] getAutoSrsNames()
    {
        return (String[])mAutoNames.toArray(new String[mAutoNames.size()]);
    }

    public String[] getEpsgSrsNames()
    {
        return (String[])mEpsgNames.toArray(new String[mEpsgNames.size()]);
    }

    public String[] getSrsNames()
    {
        String[] autoNames = getAutoSrsNames();
        String[] epsgNames = getEpsgSrsNames();
    
        String[] srsNames = new String[autoNames.length + epsgNames.length];
        System.arraycopy(autoNames, 0, srsNames, 0, autoNames.length);
        System.arraycopy(epsgNames, 0, srsNames, autoNames.length, epsgNames.length);
        return srsNames;
    }
}
