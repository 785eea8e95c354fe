/*
 * Loads map sheets (Kartblad), one per line of text from a URL, and indexes them by total index in
 * a map and by location through a coarse grid. While lines are read, calcStat grows the overall
 * bounding box and tracks the smallest, largest and summed sheet width and height. After reading,
 * calcGrid sets each cell to the largest sheet extent and marks the cells under each sheet's
 * corners. Point lookups test the overall box, then the last hit, then the grid mark, and only
 * then scan every sheet. The index buffer and lastKartblad are state shared between calls.
 */
package no.welraria.geo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.welraria.geo.projection.GeoBox;

public class KartbladList {
	
	/**
	 * Sheets in file order. The point lookup scans them front to back, so where sheets overlap the
	 * earlier line wins.
	 */
	private Kartblad[] kartbladList;
	

	/**
	 * Keyed by Integer total index. If a total index repeats, the map keeps the later line, while
	 * both stay in the array.
	 */
	private Map kartbladMap;

	private GeoBox allGeoBox;

	/**
	 * The last sheet found by point lookup, tried before the grid so runs of nearby points skip
	 * the scan.
	 */
	private Kartblad lastKartblad;

	private double minWidth;
	private double maxWidth;
	private double totWidth;
	private double minHeight;
	private double maxHeight;
	private double totHeight;

	private double minLongi;
	private double sizeLongi;
	private double minLati;
	private double sizeLati;
	private int noLongi;
	private int noLati;

	// Coarse grid marking the cells touched by a corner of any kartblad
	boolean avail[][];

	public KartbladList(URL anUrl) throws IOException {
		List readList = new ArrayList(730);
		Kartblad kb;

		kartbladMap = new HashMap(730);
		BufferedReader br = new BufferedReader(new InputStreamReader(anUrl.openStream()));
		allGeoBox = new GeoBox();
		String line;
		boolean first = true;
		while ((line = br.readLine()) != null) {
			kb = new Kartblad(line);
			// calcStat runs while first is still true, so the first sheet seeds min, max and
			// totals instead of being compared against zeros.
			calcStat(kb.getGeoBox(), first);
			first = false;

			readList.add(kb);
			kartbladMap.put(new Integer(kb.getTotalIndex()), kb);
		}

		kartbladList = new Kartblad[readList.size()];
		kartbladList = (Kartblad[]) readList.toArray(kartbladList);
		// The grid needs the final maxWidth, maxHeight and bounding box, so it is built only after
		// every line is read.
		calcGrid();
	}


	public Kartblad getKartblad(int anIndex, int aSubIndex) {
		int totIndex = Kartblad.calcTotalIndex(anIndex, aSubIndex);
		return (Kartblad) kartbladMap.get(new Integer(totIndex));
	}

	/**
	 * Scratch pair filled by calcIndex and reused by point lookups and grid building instead of
	 * allocating on each call.
	 */
	private int index[] = new int[2];

	public Kartblad getKartblad(double longitude, double latitude) {
		if (!allGeoBox.contains(longitude, latitude)) {
			return null;
		}

		if (lastKartblad != null && lastKartblad.contains(longitude, latitude)) {
			return lastKartblad;
		}

		calcIndex(longitude, latitude, index);
		// A cell is at least as large as any sheet, so a sheet overlaps at most two columns and
		// two rows, and its corners mark all of them. An unmarked cell therefore holds no sheet.
		if (!avail[index[0]][index[1]]) {
			return null;
		}

		for (int i = 0; i < kartbladList.length; i++) {
			if (kartbladList[i].contains(longitude, latitude)) {
				lastKartblad = kartbladList[i];
				return lastKartblad;
			}
		}
		return null;
	}

	/**
	 * Turns a sheet's digit indices into projected east and north, inverts them in place to
	 * longitude at index 0 and latitude at index 1, and throws if the result lies outside that
	 * sheet. Returns null when no sheet has that index.
	 */
	public double[] getLongitudeLatitude(int anIndex, int aSubIndex, int eastInd, int northInd) {
		Kartblad kb = getKartblad(anIndex, aSubIndex);
		if (kb != null) {
			double coords[] = new double[2];
			coords[0] = kb.getEastFrom3_100m_Digit(eastInd);
			coords[1] = kb.getNorthFrom3_100m_Digit(northInd);
			kb.inv(coords, coords);
			if (!kb.contains(coords[0], coords[1])) {
				throw new RuntimeException("coordinate not inside kartblad");
			}
			return coords;
		}
		return null;
	}

	/**
	 * The averages divide the running totals by the number of sheets.
	 */
	public void printStat() {
		System.out.println("Statitics");
		System.out.println("Number of kartblad: " + kartbladList.length);
		System.out.println();
		System.out.println("Longitude: Min " + allGeoBox.getMinX() + " Max " + allGeoBox.getMaxX());
		System.out.println("Latitide: Min " + allGeoBox.getMinY() + " Max " + allGeoBox.getMaxY());
		System.out.println();
		System.out.println("Height : Min " + minHeight + " Max " + maxHeight + " Avg "
				+ (totHeight / kartbladList.length));
		System.out.println("Width : Min " + minWidth + " Max " + maxWidth + " Avg "
				+ (totWidth / kartbladList.length));

		System.out.println("Grid: noX " + noLongi + " noY " + noLati + " Tot cells " + (noLati * noLongi));
		System.out.println();
	}

	private void setOneKartblad(Kartblad kb) {
		GeoBox gb = kb.getGeoBox();
		calcIndex(gb.getMinX(), gb.getMinY(), index);
		avail[index[0]][index[1]] = true;
		calcIndex(gb.getMaxX(), gb.getMinY(), index);
		avail[index[0]][index[1]] = true;
		calcIndex(gb.getMinX(), gb.getMaxY(), index);
		avail[index[0]][index[1]] = true;
		calcIndex(gb.getMaxX(), gb.getMaxY(), index);
		avail[index[0]][index[1]] = true;
	}

	private void calcStat(GeoBox gb, boolean first) {
		allGeoBox.add(gb);
		if (first) {
			double height = gb.getHeight();
			totHeight = height;
			minHeight = maxHeight = height;

			double width = gb.getWidth();
			totWidth = width;
			minWidth = maxWidth = width;
		} else {
			double h, w;
			h = gb.getHeight();
			w = gb.getWidth();
			minHeight = Math.min(minHeight, h);
			maxHeight = Math.max(maxHeight, h);
			totHeight += h;
			minWidth = Math.min(minWidth, w);
			maxWidth = Math.max(maxWidth, w);
			totWidth += w;
		}
	}

	// Grid cell size is the largest kartblad extent
	private void calcGrid() {
		sizeLati = maxHeight;
		sizeLongi = maxWidth;

		minLati = allGeoBox.getMinY();
		minLongi = allGeoBox.getMinX();

		// The extra cell keeps the top edge in range: width 10 and cell 3 give 3 + 1 = 4 columns,
		// and the maximum longitude maps to index 3.
		noLongi = (int) (allGeoBox.getWidth() / sizeLongi) + 1;
		noLati = (int) (allGeoBox.getHeight() / sizeLati) + 1;

		avail = new boolean[noLongi][noLati];

		for (int i = 0; i < kartbladList.length; i++) {
			setOneKartblad(kartbladList[i]);
		}
	}

	private void calcIndex(double longitude, double latitude, int[] ind) {
		// Truncation gives valid indices only for points inside allGeoBox, which is why
		// getKartblad checks the box first.
		ind[0] = (int) ((longitude - minLongi) / sizeLongi);
		ind[1] = (int) ((latitude - minLati) / sizeLati);
	}

	/**
	 * Round trip with the URL from the first argument: sheet digits to coordinates, back to a
	 * sheet and digits, then to coordinates again.
	 */
	public static void main(String argv[]) {
		KartbladList kbl = null;

		try {
			URL bladUrl = new URL(argv[0]);

			kbl = new KartbladList(bladUrl);
			kbl.printStat();
			double longLat[] = new double[2];
			double outLongLat[] = new double[2];
			double eastNorth[] = new double[2];

			System.out.println("-----------------------------");
			System.out.println("Start: 1916 3 53 255");
			outLongLat = kbl.getLongitudeLatitude(1916, 3, 53, 255);
			System.out.println("Ut: Longitude " + outLongLat[0] + " Latitude " + outLongLat[1]);
			Kartblad kb = kbl.getKartblad(outLongLat[0], outLongLat[1]);
			System.out.println("Kartblad: " + kb.getKartbladCoordinates(outLongLat, " "));
			int eastNorthInd[] = kb.getEastNorth100m(outLongLat);
			longLat = kbl.getLongitudeLatitude(kb.getIndex(), kb.getSubIndex(), eastNorthInd[0], eastNorthInd[1]);
			System.out.println("Etter: Longitude " + longLat[0] + " Latitude " + longLat[1]);
			System.out.println("-----------------------------");

		} catch (Exception ex) {
			System.err.println(ex);
		}
	}

}
