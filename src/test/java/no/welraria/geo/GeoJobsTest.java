/*
 * Checks the geo area end to end: coordinate round trips through each projection type, projection
 * lookup by SRS text, parsing and formatting of position text, a map sheet index read from a test
 * resource, and a Hilbert curve over an 8x8 grid. Some tests run a class's static main through
 * runMain and search the captured output, so they depend on the exact wording those mains print.
 * The factory singleton is the only shared object, and the test compares its cached AUTO
 * projection by identity.
 */
package no.welraria.geo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;


import org.junit.Test;

import no.welraria.geo.hilbert.Hilbert;
import no.welraria.geo.projection.ARC;
import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.Gdc_Coord_3d;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.NormalMercator;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;
import no.welraria.geo.projection.Utm_Coord_3d;

/**
 * One test per job of the geo area.
 */
public class GeoJobsTest {

	/**
	 * Calls the static main of the given class by reflection with System.out redirected into a
	 * UTF-8 buffer, then returns what was printed. The cast of args to Object makes invoke pass
	 * the array as the one String[] argument instead of spreading its elements as varargs.
	 * Restoring System.out in finally keeps a main that throws from leaving later output going
	 * into this buffer; such exceptions arrive wrapped in InvocationTargetException.
	 */
	private static String runMain(Class c, String[] args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			c.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	/** Points, arrays and boxes through UTM, Mercator, lat/lon and ARC. */
	@Test(timeout = 10000)
	public void projectsPointsAndBoxes() {
		// Published example (GeographicLib GeoConvert): 33.3N 44.4E is 38n 444140.54 3684706.36.
		UTM utm = new UTM(44.4, 33.3);
		// By standard UTM zoning, longitude 44.4 lies in zone floor((44.4 + 180) / 6) + 1 = 38,
		// and the 326 prefix marks a northern-hemisphere zone.
		assertEquals("EPSG:32638", utm.getSRS());
		double[] map = new double[2];
		utm.fwd(new double[] { 44.4, 33.3 }, map);
		assertEquals(444140.54, map[0], 0.01);
		assertEquals(3684706.36, map[1], 0.01);
		// Building the projection from a zone number and hemisphere flag must give the same
		// northing as the constructor that derives the zone from a point, checked here through the
		// Point2D overload.
		assertEquals(map[1], new UTM(38, true).fwd(new java.awt.geom.Point2D.Double(44.4, 33.3)).getY(), 1e-9);

		Projection[] projs = { new UTM(32, true), new UTM(10.0, -45.0), new NormalMercator(60, 10),
				new DummyLatLonProjection(), new ARC(4) };
		double[] geo = { 9.5, 60.25, 11.0, 61.5 };
		for (int i = 0; i < projs.length; i++) {
			Projection p = projs[i];
			// Only the UTM built from latitude -45 is southern, so it gets southern test points;
			// every other projection uses the northern ones.
			double[] lonLat = (p instanceof UTM && !((UTM) p).getHemisphereNorth()) ? new double[] { 9.5, -45.25, 11.0, -44.5 } : geo;
			double[] m = new double[4];
			double[] back = new double[4];
			p.fwd(lonLat, 0, m, 0, 2, 2);
			// After a forward projection and an inverse one, all four numbers (two lon/lat pairs)
			// must come back within 1e-7 degrees.
			p.inv(m, 0, back, 0, 2, 2);
			for (int k = 0; k < 4; k++) {
				assertEquals(p + " " + k, lonLat[k], back[k], 1e-7);
			}
			// The box runs from the first longitude and the lower latitude, 1.5 degrees wide and
			// 1.25 high, so the first test point is its lower-left corner in both the northern
			// case (9.5, 60.25) and the southern case (9.5, -45.25).
			GeoBox g = new GeoBox(lonLat[0], Math.min(lonLat[1], lonLat[3]), 1.5, 1.25);
			MapBox mb = p.fwd(g);
			// The containment check therefore tests a corner point, which requires the projected
			// box to include its boundary.
			assertTrue(p.toString(), mb.contains(m[0], m[1]));
			GeoBox g2 = p.inv(mb);
			// The inverse box only has to cover the original box, within 1e-6, not equal it.
			assertTrue(p + " " + g2, g2.getMinX() <= g.getMinX() + 1e-6 && g2.getMaxX() >= g.getMaxX() - 1e-6
					&& g2.getMinY() <= g.getMinY() + 1e-6 && g2.getMaxY() >= g.getMaxY() - 1e-6);
		}
	}

	/** Projections by SRS name. */
	@Test(timeout = 10000)
	public void projectionsBySrsName() {
		ConvenienceAutoProjFactory f = ConvenienceAutoProjFactory.getInstance();
		assertEquals("EPSG:4326", f.getDefaultSRS());
		assertTrue(f.getProjectionFromSRS("EPSG:4326") instanceof DummyLatLonProjection);
		// Zones 32 to 35 are the only UTM zones the factory knows, which is why EPSG:32636 gives
		// null further down.
		for (int zone = 32; zone <= 35; zone++) {
			Projection p = f.getProjectionFromSRS("EPSG:326" + zone);
			assertEquals("EPSG:326" + zone, p.getSRS());
			assertEquals(zone, ((UTM) p).getZone());
		}
		// AUTO:42001 with longitude 10 resolves to UTM zone floor(190 / 6) + 1 = 32, and a second
		// request with the same text returns the cached instance.
		Projection auto = f.getProjectionFromSRS("AUTO:42001,9001,10,60");
		assertEquals("EPSG:32632", auto.getSRS());
		assertSame(auto, f.getProjectionFromSRS("AUTO:42001,9001,10,60"));
		Projection merc = f.getProjectionFromSRS("AUTO:42400,9001,10,60");
		assertTrue(merc instanceof NormalMercator);
		double[] m = new double[2];
		// A Mercator centred on longitude 10 maps that longitude to x = 0.
		merc.fwd(new double[] { 10, 60 }, m);
		assertEquals(0.0, m[0], 1e-6);
		// The SRS text of the result writes its parameters as doubles, so "0" becomes "0.0".
		assertEquals("AUTO:42401,9001,0.0,60.0", f.getProjectionFromSRS("AUTO:42401,9001,0,60").getSRS());
		assertEquals(Arrays.asList(new String[] { "AUTO:42001", "AUTO:42400", "AUTO:42401", "EPSG:4326",
				"EPSG:32632", "EPSG:32633", "EPSG:32634", "EPSG:32635" }), Arrays.asList(f.listSRSNames()));
		// Unknown names are answered with null.
		assertNull(f.getProjectionFromSRS("EPSG:32636"));
		// An unknown AUTO code, an AUTO name without parameters and a name from another authority
		// all give null rather than an exception.
		assertNull(f.getProjectionFromSRS("AUTO:42999,9001,10,60"));
		assertNull(f.getProjectionFromSRS("AUTO:42001"));
		assertNull(f.getProjectionFromSRS("CRS:84"));
	}

	/** GeoBox.main runs its checks with assertions on and prints done. */
	@Test(timeout = 10000)
	public void geoBoxMainChecksWithAssertions() throws Exception {
		// A second copy of GeoBox is loaded from the same class location through a new loader
		// whose parent is the platform loader, so the application loader's copy (assertions off)
		// is not reused. The default assertion status has to be set before loadClass because a
		// class fixes its assertion status when it is initialized.
		URL classes = GeoBox.class.getProtectionDomain().getCodeSource().getLocation();
		URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader());
		loader.setDefaultAssertionStatus(true);
		Class c = loader.loadClass(GeoBox.class.getName());
		assertTrue(c.desiredAssertionStatus());
		assertEquals("done", runMain(c, new String[0]).trim());
		loader.close();
	}

	/** Position text and UTM conversion in Location. */
	@Test(timeout = 10000)
	public void positionText() throws Exception {
		// 59.5 is 59 degrees and 0.5 * 60 = 30 minutes, printed with two decimals; longitudes pad
		// the degrees to three digits.
		assertEquals("59\u00B030.00'N", Location.latitudeToString(59.5));
		// 0.258333333 * 60 = 15.5 minutes, so the longitude prints as 010°15.50'W.
		assertEquals("010\u00B015.50'W", Location.longitudeToString(-10.258333333));
		assertEquals("33\u00B018.00'S 044\u00B024.00'E", Location.latLongToString(-33.3, 44.4));
		assertEquals(59.5, Location.string2latitude("59\u00B030.00'N"), 1e-9);
		assertEquals(-10.258333333, Location.string2longitude("010\u00B015.50'W"), 1e-6);
		double[] r = new double[3];
		// The input is latitude;longitude;height with commas as decimal separators; when the
		// height is missing, as on the next call, it comes out as NaN.
		Location.convertPosition("59,5;10,25;100", r);
		assertArrayEquals(new double[] { 59.5, 10.25, 100 }, r, 1e-9);
		Location.convertPosition("59\u00B030.00'S;010\u00B015.00'E", r);
		assertArrayEquals(new double[] { -59.5, 10.25, Double.NaN }, r, 1e-9);
		// formatPosition adds the height with " m"; without a height the text still ends in the
		// separating space.
		assertEquals("59\u00B030.00'N 010\u00B015.00'E 100 m", Location.formatPosition("59.5;10.25;100"));
		assertEquals("59\u00B030.00'N 010\u00B015.00'E ", Location.formatPosition("59\u00B030'N;10\u00B015'E"));

		// GDCtoUTM takes latitude first. The tolerance is 1 m because of the float input and the
		// integer easting and northing passed to UTMtoGDC.
		Utm_Coord_3d u = Location.GDCtoUTM(33.3f, 44.4f);
		assertEquals(38, u.zone);
		assertTrue(u.hemisphere_north);
		assertEquals(444140.54, u.x, 1.0);
		assertEquals(3684706.36, u.y, 1.0);
		Gdc_Coord_3d g = Location.UTMtoGDC(444141, 3684706, (byte) 38, true);
		assertEquals(33.3, g.latitude, 1e-4);
		assertEquals(44.4, g.longitude, 1e-4);
		u = Location.GDCtoUTM(-33.3f, 44.4f);
		assertFalse(u.hemisphere_north);
		// South of the equator the northing is 10,000,000 minus the northing of the mirrored
		// northern latitude.
		assertEquals(10000000 - 3684706.36, u.y, 1.0);
		g = Location.UTMtoGDC((int) Math.round(u.x), (int) Math.round(u.y), u.zone, false);
		assertEquals(-33.3, g.latitude, 1e-4);
	}

	/** The map sheet index round trip of KartbladList.main. */
	@Test(timeout = 10000)
	public void mapSheetIndex() throws Exception {
		URL url = getClass().getResource("/geo/kartblad.txt");
		String out = runMain(KartbladList.class, new String[] { url.toString() });
		assertTrue(out, out.contains("Number of kartblad: 12"));
		assertTrue(out, out.contains("Kartblad: 1916 III 53 255"));
		KartbladList kbl = new KartbladList(url);
		// Looks up the position of the 100 m cell (53 east, 255 north) in sheet 1916 III, then
		// finds the sheet again from that position; its total index is 1916 * 100 + 3 = 191603.
		double[] ll = kbl.getLongitudeLatitude(1916, 3, 53, 255);
		Kartblad kb = kbl.getKartblad(ll[0], ll[1]);
		assertEquals(191603, kb.getTotalIndex());
		assertArrayEquals(new int[] { 53, 255 }, kb.getEastNorth100m(ll));
		double[] en = new double[2];
		kb.fwd(ll, en);
		// The cell offsets show in the last digits: 53 * 100 = 5300 in the easting and 255 * 100 =
		// 25500 in the northing.
		assertEquals(605300, en[0], 1e-3);
		assertEquals(7625500, en[1], 1e-3);
		assertNull(kbl.getKartblad(10.0, 60.0));
	}

	/** Hilbert ranges of the demo query box. */
	@Test(timeout = 10000)
	public void hilbertRanges() throws Exception {
		String out = runMain(Hilbert.class, new String[0]);
		assertTrue(out, out.contains("number of ranges 7"));
		assertTrue(out, out.contains("LL Index 28"));
		assertTrue(out, out.contains("UR Index 61"));
		// Order 3 over a box 8 wide and 8 high gives 2^3 = 8 cells per side and 64 indexes; each
		// cell is probed at its centre.
		Hilbert hb = new Hilbert(3, new MapBox(0, 0, 8, 8));
		// The curve: successive indexes are neighbouring cells, every cell has its own index.
		int[] cx = new int[64], cy = new int[64];
		boolean[] seen = new boolean[64];
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int i = (int) hb.index(x + 0.5, y + 0.5);
				assertFalse(seen[i]);
				seen[i] = true;
				cx[i] = x;
				cy[i] = y;
			}
		}
		for (int i = 1; i < 64; i++) {
			// Successive indexes must be exactly one step apart in x or y, never diagonal.
			assertEquals(1, Math.abs(cx[i] - cx[i - 1]) + Math.abs(cy[i] - cy[i - 1]));
		}
		// The ranges, as the LDAP filter gives them, hold exactly the cells of the query box.
		String filter = hb.computeRanges(new MapBox(3.1, 2.1, 3.8, 4.8), 20).getLDAPranges(hb);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(">=(\\d+)\\)\\(hilbertCode<=(\\d+)").matcher(filter);
		int n = 0;
		while (m.find()) {
			for (int i = Integer.parseInt(m.group(1)); i <= Integer.parseInt(m.group(2)); i++) {
				assertTrue(filter, cx[i] >= 3 && cx[i] <= 6 && cy[i] >= 2 && cy[i] <= 6);
				n++;
			}
		}
		assertEquals(20, n);
	}

	/** A position given in whole degrees is read, not thrown on. */
	@Test
	public void wholeDegreesPosition() throws Exception {
		assertEquals(60.0, Location.string2latitude("60N"), 0);
		assertEquals(-5.0, Location.string2longitude("005W"), 0);
	}

	/** Minutes that round to 60 carry into the degree. */
	@Test
	public void minuteCarry() throws Exception {
		// 0.99999 * 60 = 59.9994 rounds to 60.00 and carries into the degree; with one decimal,
		// 0.9999 * 60 = 59.994 rounds to 60.0 and also carries; 0.99984 * 60 = 59.9904 rounds to
		// 59.99 and does not.
		assertEquals("60\u00B000.00'N", Location.latitudeToString(59.99999));
		assertEquals("011\u00B000.0'W", Location.longitudeToString(-10.9999, 1));
		assertEquals("10\u00B059.99'S", Location.latitudeToString(-10.99984));
		// Minutes above 60 are still accepted when written with two digits: 10 + 75 / 60 = 11.25.
		assertEquals(11.25, Location.string2latitude("10 75.00N"), 1e-9);
	}

	/** Bad position text gives NaN or a ParseException, never a wrong position. */
	@Test
	public void badPositionText() throws Exception {
		// Empty input, a missing hemisphere letter or a letter for the wrong axis gives NaN;
		// malformed digit groups give a ParseException instead.
		assertTrue(Double.isNaN(Location.string2latitude(null)));
		assertTrue(Double.isNaN(Location.string2latitude("  ")));
		assertTrue(Double.isNaN(Location.string2latitude("59 30.00")));
		assertTrue(Double.isNaN(Location.string2longitude("10 15.00N")));
		String[] bad = { "1234 30.00N", "59 300.00N", "59 30.0000N", "N" };
		for (int i = 0; i < bad.length; i++) {
			try {
				Location.string2latitude(bad[i]);
				fail(bad[i]);
			} catch (java.text.ParseException expected) {
			}
		}
		// Latitudes past 90 are clamped to 90, while longitudes wrap: 190E becomes -170.
		assertEquals(90.0, Location.string2latitude("95 00.00N"), 0);
		assertEquals(-170.0, Location.string2longitude("190 00.00E"), 1e-9);
		double[] r = { 1, 2 };
		// A single value leaves the target array unchanged, and formatPosition then returns an
		// empty string.
		Location.convertPosition("59.5", r);
		assertArrayEquals(new double[] { 1, 2 }, r, 0);
		assertEquals("", Location.formatPosition("59.5"));
	}
}
