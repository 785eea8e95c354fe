package no.welraria.giscore;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.welraria.giscore.util.VectorDataIO;

/**
 * This class contains a list of RegionEntries.
 * It is used to get a region name from a given position.
 * It is used together with the RegionEntry class that contains a name and the
 * border of a region as a list of coordinates.
 */

public class RegionEntryList
{

	private List regionList;
	private Rectangle2D bounds2D;
	private String regionTypeName;

	public RegionEntryList(String aRegionTypeName)
	{
		regionList = new ArrayList();
		regionTypeName = aRegionTypeName;
		bounds2D = new Rectangle2D.Double();
	}//End RegionEntryList

	public String getRegionTypeName()
	{
		return regionTypeName;
	}//End getRegionTypeName

	public void addRegionEntry(RegionEntry re)
	{
		Rectangle2D inBounds = re.getBounds2D();
		// The combined bounds grow to include every added region. They start as an empty rectangle
		// at the origin, so the origin is always included.
		bounds2D.add(inBounds);
		regionList.add(re);
	}//End addRegionEntry

	/************************************************************************
	 * Returns the name of the region containing the position, or null
	 ***********************************************************************/
	public String getRegionName(double lon, double lat)
	{
		// A quick reject for positions outside all regions before the list is scanned.
		if (!bounds2D.contains(lon, lat))
			return null;

		// Regions are tested in the order they were added, and the first one that contains the
		// position wins when regions overlap.
		for (int i = 0; i < regionList.size(); i++)
		{
			RegionEntry re = (RegionEntry) regionList.get(i);
			if (re.contains(lon, lat))
				return re.getName();
		}
		return null;
	}//End getRegionName

	/************************************************************************
	 * For testing
	 ***********************************************************************/
	public static void main(String[] argv)
	{
		String polFile = "file:///F:\\Project\\HRS\\Grenser\\Politi\\PolitiDistrikt-4.area";
		String fyFile = "file:///F:\\Project\\HRS\\Grenser\\FylKom\\N2000fy.area";
		String koFile = "file:///F:\\Project\\HRS\\Grenser\\FylKom\\N2000ko.area";
		RegionEntryList polList = null;
		RegionEntryList fyList = null;
		RegionEntryList koList = null;
		long startTime = System.currentTimeMillis();
		try
		{
			// If any read fails, the lists that were not read stay null, and the lookups below
			// then throw.
			polList = VectorDataIO.readRegionEntryList(polFile, "Politidistrikt");
			fyList = VectorDataIO.readRegionEntryList(fyFile, "Fylke");
			koList = VectorDataIO.readRegionEntryList(koFile, "Kommune");
		}
		catch (IOException ie)
		{
			System.err.println(ie);
		}
		long stopTime = System.currentTimeMillis();
		int deltaTime = (int) (stopTime - startTime);
		double deltaSec = ((double) deltaTime) / 1000.0; 
		System.out.println("Read files in " + deltaSec + " sec");
		
		double lon = 10.0;
		double lat = 60.0;
		// Exactly two arguments replace the default position, given as longitude then latitude.
		if (argv.length == 2)
		{
			lon = Double.parseDouble(argv[0]);
			lat = Double.parseDouble(argv[1]);
		}
		
		String politidistrikt = polList.getRegionName(lon, lat);
		String kommune = koList.getRegionName(lon, lat);
		String fylke = fyList.getRegionName(lon, lat);
		System.out.println("For position, longitude: " + lon + " latitude: " + lat);
		System.out.println("Politidistrikt: " + politidistrikt);
		System.out.println("Kommune: " + kommune);
		System.out.println("Fylke: " + fylke);
	}//End main
	
}//End RegionEntryList
