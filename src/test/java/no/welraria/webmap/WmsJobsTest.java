/*
 * Tests the WMS client classes against two local WMS hosts started once per class, plus an /error
 * context on the second host that answers with a service exception report. Descriptors are built
 * either from a server's capabilities or from a <wmsserver> element given by config. The tests
 * compare the request URLs they build, their layer and style strings, and the map sheets WmsSearch
 * makes with a lat/lon projection. BOX is the shared bounding box for the request URLs.
 */
package no.welraria.webmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import hosts.WmsHost;
import no.welraria.common.wms.capabilities.WMSCapabilities;
import no.welraria.geo.projection.DummyLatLonProjection;
import no.welraria.geo.projection.MapBox;
import no.welraria.giscore.MapSheet;
import no.welraria.giscore.URL_GIS_Image;
import no.welraria.tools.ImageURLCache;
import no.welraria.tools.Log;
import no.welraria.tools.WmsToolsTest;

/**
 * The WMS client jobs against WMS hosts on loopback: data/wms (the shipped host data) and
 * src/test/resources/wms (a 1.3.0 answer with nested and unnamed layers).
 */
public class WmsJobsTest
{
	private static HttpServer host;
	private static HttpServer nestedHost;
	private static String base;
	private static String nestedBase;

	/**
	 * x 10.0, y 59.0, width 1.0, height 0.5. The BBOX written into the URLs is therefore
	 * 10.0,59.0,11.0,59.5, as minX,minY,maxX,maxY.
	 */
	private static final Rectangle2D BOX = new Rectangle2D.Double(10.0, 59.0, 1.0, 0.5);

	@BeforeClass
	public static void startHosts() throws Exception
	{
		// the client logs its failures; Log writes to the file set by init
		Log.init("WmsJobsTest", new File(System.getProperty("java.io.tmpdir")));
		host = WmsHost.start(0, new File("data/wms"));
		base = "http://127.0.0.1:" + host.getAddress().getPort() + "/wms";
		nestedHost = WmsHost.start(0, new File("src/test/resources/wms"));
		nestedBase = "http://127.0.0.1:" + nestedHost.getAddress().getPort() + "/wms";
		// every request of this host answers with a service exception
		WmsToolsTest.serve(nestedHost, "/error", "text/xml",
			"<ServiceExceptionReport><ServiceException>down for maintenance</ServiceException></ServiceExceptionReport>".getBytes());
	}

	@AfterClass
	public static void stopHosts()
	{
		host.stop(0);
		nestedHost.stop(0);
	}

	/**
	 * Parses the text and hands its root element to the descriptor constructor, as a <wmsserver>
	 * entry of a configuration would be.
	 */
	private static WmsServerDescriptor fromConfig(String xml) throws Exception
	{
		Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		return new WmsServerDescriptor(e);
	}

	/**
	 * coast is on with style default. towns has no style and no queryable attribute, and roads has
	 * style thin and queryable false. reqatts lists the attributes later sent as
	 * CMR_FEATURE_ATTRIBUTES.
	 */
	private static String config(String version)
	{
		return "<wmsserver name='Sea' baseUrl='" + base + "' version='" + version + "' format='image/png'"
			+ " reqatts='NAME, POP'>"
			+ "<layer name='Coast' id='coast' style='default' on='true'/>"
			+ "<layer name='Towns' id='towns'/>"
			+ "<layer name='Roads' id='roads' style='thin' queryable='false'/>"
			+ "</wmsserver>";
	}

	// Capabilities of the server on loopback
	@Test(timeout = 10000)
	public void readsCapabilities() throws Exception
	{
		WMSCapabilities cap = WMSTool.loadCap(WMSTool.WMS_VER111, base);
		assertEquals("1.1.1", cap.getVersion());
		assertEquals("SAR test WMS", cap.getService().getTitle());
		// listWithChildren counts five layers, of which the descriptor below lists three titles.
		assertEquals(5, cap.getCapability().getLayer().listWithChildren().size());

		WmsServerDescriptor wsd = new WmsServerDescriptor(base);
		assertEquals("SAR test WMS", wsd.getName());
		assertEquals("1.1.1", wsd.getVersion());
		assertArrayEquals(new String[] {"Coast line", "Towns", "Roads"}, wsd.getLayerNames());
		assertEquals("coast", wsd.getLayerId(0));
		// A descriptor built from capabilities starts with no layer on. Passing all the titles
		// turns all three on.
		assertEquals(0, wsd.getLayersOn().length);
		wsd.setLayersOn(wsd.getLayerNames());
		assertEquals("coast,towns,roads", wsd.getLayerString());
		// One style per layer in order; roads has none, so the string ends with an empty entry
		// after "dots,".
		assertEquals("default,dots,", wsd.getStyleString());
		assertEquals("coast,towns", wsd.getFeatureLayers());
	}

	// Rule: nested layers are listed flat, unnamed ones (categories) are left out, queryable is
	// inherited unless set; the query layers are the layer names (ids), not the titles.
	@Test(timeout = 10000)
	public void layerListWithNestedAndUnnamedLayers() throws Exception
	{
		WmsServerDescriptor wsd = new WmsServerDescriptor(nestedBase);
		assertEquals("1.3.0", wsd.getVersion());
		assertEquals("WMS", wsd.getName()); // empty title: the service name
		assertArrayEquals(new String[] {"Depth", "Quay & pier", "Buoys"}, wsd.getLayerNames());
		assertEquals("depth,quay", wsd.getFeatureLayers());
		// Titles match whatever their case ("quay & PIER"), and the layers that are on come out in
		// capability order, depth before quay, not in the order given.
		wsd.setLayersOn(new String[] {"quay & PIER", "Depth"});
		assertEquals("depth,quay", wsd.getLayerString());
		// Only depth has a style, so the string is "blue," with an empty entry for quay.
		assertEquals("blue,", wsd.getStyleString());
		String map = wsd.getMapUrl("EPSG:4326", BOX, 100, 100, true);
		assertTrue(map, map.contains("&LAYERS=depth,quay&"));
		String info = wsd.getFeatureInfoURL(new Point2D.Double(1, 2), "application/vnd.ogc.gml");
		assertTrue(info, info.contains("&QUERY_LAYERS=depth,quay&"));
	}

	// Requests from a <wmsserver> configuration with layers switched on and off
	@Test(timeout = 10000)
	public void buildsRequests() throws Exception
	{
		WmsServerDescriptor wsd = fromConfig(config("1.1.1"));
		assertEquals(base + "?SERVICE=WMS&REQUEST=GetCapabilities&v1.1=useq_2",
			WMSTool.createGetCapabilitiesURL(WMSTool.WMS_VER111, wsd.getBaseUrl()));

		// Only coast is on, because on='true' in config, so LAYERS=coast and STYLES=default.
		// TRANSPARENT echoes the last argument.
		assertEquals(base + "?VERSION=1.1.1&REQUEST=GetMap&LAYERS=coast&STYLES=default&SRS=EPSG:4326"
			+ "&BBOX=10.0,59.0,11.0,59.5&WIDTH=400&HEIGHT=200&FORMAT=image/png&TRANSPARENT=true",
			wsd.getMapUrl("EPSG:4326", BOX, 400, 200, true));

		wsd.setLayersOn(new String[] {"towns", "ROADS"});
		String map = wsd.getMapUrl("EPSG:4326", BOX, 400, 200, false);
		// An id and an uppercase title both select a layer. towns has no style, so STYLES starts
		// with an empty entry before thin.
		assertTrue(map, map.contains("&LAYERS=towns,roads&STYLES=,thin&"));

		String all = wsd.getFeatureInfoURL(new Point2D.Double(12.9, 7.2), "application/vnd.ogc.gml");
		// The pixel 12.9, 7.2 becomes X=12, Y=7, cut rather than rounded. The URL repeats the
		// GetMap parameters from LAYERS on, and QUERY_LAYERS lists both queryable layers, coast
		// and towns, although coast is off. The space in reqatts is sent as %20.
		assertEquals(base + "?VERSION=1.1.1&REQUEST=GetFeatureInfo" + map.substring(map.indexOf("&LAYERS="))
			+ "&QUERY_LAYERS=coast,towns&INFO_FORMAT=application/vnd.ogc.gml&X=12&Y=7"
			+ "&CMR_FEATURE_ATTRIBUTES=NAME,%20POP", all);
		// This form queries only towns, the one layer that is both on and queryable, and sends no
		// attribute list.
		String on = wsd.getFeatureInfoURL(new Point2D.Double(1, 2), null, "text/plain");
		assertTrue(on, on.contains("&QUERY_LAYERS=towns&INFO_FORMAT=text/plain&X=1&Y=2"));
		assertFalse(on, on.contains("CMR_FEATURE_ATTRIBUTES"));

		// The object id goes into the URL as given, space included, and the attribute list is
		// fixed.
		String pos = wsd.getPosUrl("EPSG:4326", BOX, 400, 200, "boat 7");
		assertEquals(base + "?VERSION=1.1.1&REQUEST=GetObjectPosition&SRS=EPSG:4326&BBOX=10.0,59.0,11.0,59.5"
			+ "&WIDTH=400&HEIGHT=200&INFO_FORMAT=application/feature_xml&OBJ_ID=boat 7"
			+ "&CMR_FEATURE_ATTRIBUTES=OBJ_ID,x,y,east,north,longitude,latitude", pos);
	}

	// Rule: 1.0.0 servers get WMTVER and the old request names, 1.1.1 ones VERSION and the new
	// names; a base URL with a query gets "&".
	@Test(timeout = 10000)
	public void versionsUseTheirParameterNames() throws Exception
	{
		// useCapabilities='true' is inserted into the element, so this descriptor loads
		// capabilities. The assert at the end of this block shows they come back as 1.1.1.
		WmsServerDescriptor old = fromConfig(config("1.0.0").replace("wmsserver ", "wmsserver useCapabilities='true' "));
		old.setLayersOn(new String[] {"towns"});
		String map = old.getMapUrl("EPSG:4326", BOX, 10, 10, false);
		assertTrue(map, map.startsWith(base + "?WMTVER=1.0.0&REQUEST=map&LAYERS=towns&"));
		assertFalse(map, map.contains("VERSION="));
		String info = old.getFeatureInfoURL(new Point2D.Double(3, 4), "application/vnd.ogc.gml");
		assertTrue(info, info.startsWith(base + "?WMTVER=1.0.0&REQUEST=feature_info&LAYERS=towns&"));
		assertFalse(info, info.contains("CMR_FEATURE_ATTRIBUTES"));
		assertEquals(base + "?WMTVER=1.0.0&REQUEST=capabilities", WMSTool.createGetCapabilitiesURL(WMSTool.WMS_VER100, base));
		assertEquals("1.1.1", old.getCapabilities().getVersion()); // loaded with the 1.0.0 request

		assertEquals("http://h/wms?map=x&SERVICE=WMS&REQUEST=GetCapabilities&v1.1=useq_2",
			WMSTool.createGetCapabilitiesURL(WMSTool.WMS_VER111, "http://h/wms?map=x"));
		assertEquals("http://h/wms?map=x&WMTVER=1.0.0&REQUEST=capabilities",
			WMSTool.createGetCapabilitiesURL(WMSTool.WMS_VER100, "http://h/wms?map=x"));
		// With a null box, the 1.0.0 form gives null and the 1.1.1 form gives an empty string.
		assertNull(WMSTool.getGetMapUrl(base, WMSTool.WMS_VER100, "EPSG:4326", null, 1, 1, "a", "", false, "", "PNG"));
		assertEquals("", WMSTool.getGetMapUrl(base, WMSTool.WMS_VER111, "EPSG:4326", null, 1, 1, "a", "", false, "", "PNG"));
		String timed = WMSTool.getGetMapUrl(base, WMSTool.WMS_VER111, "EPSG:4326", BOX, 1, 1, "a", "", false, "2026-01-01T00:00:00Z", "PNG");
		assertTrue(timed, timed.endsWith("&TRANSPARENT=false&TIME=2026-01-01T00:00:00Z"));
		assertNull(WMSTool.getFeatureInfoURL(WMSTool.WMS_VER111, base, null, new Point2D.Double(), null, null, "a"));
	}

	// Map sheets from the WMS, and the sheet's GetMap image through ImageURLCache
	@Test(timeout = 10000)
	public void makesMapSheets() throws Exception
	{
		WmsServerDescriptor wsd = fromConfig(config("1.1.1"));
		WmsSearch search = new WmsSearch(wsd, new DummyLatLonProjection());
		assertEquals("Sea", search.getTypeDescr());

		// Width 400, height 300, 96 dpi, centre 10.75, 59.9 and scale 50000. The id packs these
		// with commas, printing the scale as a double.
		MapSheet sheet = search.getMapSheets(400, 300, 96, 10.75, 59.9, 50000, null, false);
		assertNotNull(sheet);
		assertEquals("WMS,400,300,96,10.75,59.9,50000.0", sheet.getId());
		MapSheet again = search.getMapSheetFromId(sheet.getId());
		assertEquals(sheet.getMapBox(), again.getMapBox());
		assertNotNull(search.getNearestMapSheet(400, 300, 96, 10.75, 59.9, 50000, null, false));

		URL_GIS_Image[] images = ((WmsSheet) sheet).getRasterURL(sheet.getMapBox());
		assertEquals(1, images.length);
		String url = images[0].getURLString();
		assertTrue(url, url.startsWith(base + "?VERSION=1.1.1&REQUEST=GetMap&LAYERS=coast&STYLES=default&SRS=EPSG:4326&BBOX="));
		assertTrue(url, url.endsWith("&WIDTH=400&HEIGHT=300&FORMAT=image/png&TRANSPARENT=false"));
		// BBOX splits into minX,minY,maxX,maxY. The midpoints must match the requested centre
		// within 1e-6.
		String[] bbox = url.substring(url.indexOf("&BBOX=") + 6, url.indexOf("&WIDTH")).split(",");
		assertEquals(10.75, (Double.parseDouble(bbox[0]) + Double.parseDouble(bbox[2])) / 2, 1e-6);
		assertEquals(59.9, (Double.parseDouble(bbox[1]) + Double.parseDouble(bbox[3])) / 2, 1e-6);

		BufferedImage img = ImageURLCache.getInstance(ImageURLCache.CACHE_TYPE_BACKGROUND).getBufferedImage(url, 60);
		assertEquals(400, img.getWidth());
		assertEquals(300, img.getHeight());

		// a centre whose sheet reaches past the date line is moved back inside
		MapSheet none = search.getMapSheets(400, 300, 96, 179.99, 0, 5000000, null, false);
		assertNull(none);
		double[] c = search.getFittedCenter(400, 300, 96, 179.99, 0, 5000000, null, false);
		assertTrue(c[0] < 179.99);
		MapSheet fitted = search.getMapSheets(400, 300, 96, c[0], c[1], 5000000, null, false);
		assertNotNull(fitted);
		MapBox all = new DummyLatLonProjection().fwd(new no.welraria.geo.projection.GeoBox(-180, -89, 360, 178));
		assertEquals(all.getMaxX(), fitted.getMapBox().getMaxX(), 1.0);
	}

	// Rule: a sheet made at another latitude does not change where a later centre is fitted
	@Test(timeout = 10000)
	public void fittedCenterDoesNotDependOnEarlierSheet() throws Exception
	{
		WmsSearch search = new WmsSearch(fromConfig(config("1.1.1")), new DummyLatLonProjection());
		// A sheet made first at 59.9 must leave nothing behind that stops the fitted centre at the
		// equator from giving a sheet.
		assertNotNull(search.getMapSheets(400, 300, 96, 10.75, 59.9, 50000, null, false));
		double[] c = search.getFittedCenter(400, 300, 96, 179.99, 0, 5000000, null, false);
		assertNotNull(search.getMapSheets(400, 300, 96, c[0], c[1], 5000000, null, false));
	}

	// Rule: centres at the poles or the date line and malformed ids give no sheet
	@Test(timeout = 10000)
	public void sheetSearchRejectsInvalidInput() throws Exception
	{
		WmsSearch search = new WmsSearch(fromConfig(config("1.1.1")), new DummyLatLonProjection());
		// Latitude 90 and longitude -180 give no sheet. At scale 1e10 no centre fits, so the
		// fitted centre is null.
		assertNull(search.getMapSheets(400, 300, 96, 10, 90, 50000, null, false));
		assertNull(search.getNearestMapSheet(400, 300, 96, -180, 0, 50000, null, false));
		assertNull(search.getFittedCenter(400, 300, 96, 0, 0, 1e10, null, false));
		try
		{
			// Six fields instead of seven, the scale missing, must raise a RuntimeException whose
			// message starts "Wrong format".
			search.getMapSheetFromId("WMS,400,300,96,10.75,59.9");
			fail("short id accepted");
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Wrong format"));
		}
	}

	// Rule: a server answering with an exception report, or one that is down, gives no capabilities
	@Test(timeout = 10000)
	public void serverErrorOrDownGivesNoCapabilities() throws Exception
	{
		String errorBase = "http://127.0.0.1:" + nestedHost.getAddress().getPort() + "/error";
		assertNull(WMSTool.loadCap(WMSTool.WMS_VER111, errorBase));
		try
		{
			new WmsServerDescriptor(errorBase);
			fail("descriptor made without capabilities");
		}
		catch (NullPointerException e)
		{
			// the constructor reads the service of the missing capabilities
		}
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		assertNull(WMSTool.loadCap(WMSTool.WMS_VER100, "http://127.0.0.1:" + port + "/wms"));
		// With false the descriptor is built without error although nothing answers on the port,
		// and it holds no capabilities.
		WmsServerDescriptor lazy = new WmsServerDescriptor("http://127.0.0.1:" + port + "/wms", false);
		assertNull(lazy.getCapabilities());
	}
}
