/*
 * Tests the feature-info cache and the URL helpers against two local HTTP servers started once per
 * class. One is built from data/wms with three extra static files; the other, from
 * src/test/resources/wms, answers with several layers. serve installs a fixed-body handler that
 * appends each request's Authorization header to the shared auth list, which the basic-auth test
 * clears and then checks. A down server is simulated with a port taken from an ephemeral
 * ServerSocket and closed again before use.
 */
package no.welraria.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpServer;

import hosts.WmsHost;
import no.welraria.common.wms.feature.FeatureInfo;

/**
 * Feature info and the HTTP helpers against HTTP servers on loopback.
 */
public class WmsToolsTest
{
	private static HttpServer host;
	private static String root;
	private static String wms;
	private static String testWms;
	private static HttpServer testHost;
	/**
	 * Holds String.valueOf of each Authorization header, so a request without one is recorded as
	 * the string "null".
	 */
	private static List auth = new ArrayList();
	private static byte[] png;

	@BeforeClass
	public static void startHosts() throws Exception
	{
		// the client logs its failures; Log writes to the file set by init
		Log.init("WmsToolsTest", new File(System.getProperty("java.io.tmpdir")));
		host = WmsHost.start(0, new File("data/wms"));
		root = "http://127.0.0.1:" + host.getAddress().getPort();
		// A 100-pixel width and height over a one-degree box give 0.01 degree per pixel. So X=75,
		// Y=8 maps to 10.75, 59.92, since Y counts down from the top edge at 60. INFO_FORMAT is
		// left open for each test to append.
		wms = root + "/wms?VERSION=1.1.1&REQUEST=GetFeatureInfo&LAYERS=towns&QUERY_LAYERS=towns"
			+ "&BBOX=10,59,11,60&WIDTH=100&HEIGHT=100&X=75&Y=8&INFO_FORMAT="; // 10.75,59.92: in Oslo's box
		testHost = WmsHost.start(0, new File("src/test/resources/wms"));
		// The same arithmetic over a 0.1-degree box: X=22 gives 5.3 + 22*0.001 = 5.322, and Y=8
		// gives 60.4 - 8*0.001 = 60.392.
		testWms = "http://127.0.0.1:" + testHost.getAddress().getPort()
			+ "/wms?VERSION=1.1.1&REQUEST=GetFeatureInfo&QUERY_LAYERS=quay,buoy&INFO_FORMAT=application/vnd.ogc.gml"
			+ "&BBOX=5.3,60.3,5.4,60.4&WIDTH=100&HEIGHT=100&X=22&Y=8"; // 5.322,60.392: in all three boxes

		// A blank 7x5 PNG. Its bytes are served, compared byte for byte after fetching, and its
		// width is read back.
		BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		png = bos.toByteArray();
		serve(host, "/text.txt", "text/plain; charset=UTF-8", "første linje\nandre linje\n".getBytes("UTF-8"));
		serve(host, "/doc.xml", "text/xml", "<?xml version='1.0'?><wmsconfig><wmsserver name='a'/></wmsconfig>".getBytes("UTF-8"));
		serve(host, "/map.png", "image/png", png);
	}

	/** Serves body at path and records each request's Authorization header. */
	public static void serve(HttpServer aHost, String path, String type, byte[] body)
	{
		// The header is recorded before the reply. The content length is the exact body size, so
		// the client gets a complete 200 answer.
		aHost.createContext(path, ex -> {
			auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@AfterClass
	public static void stopHosts()
	{
		host.stop(0);
		testHost.stop(0);
	}

	private static String downUrl(String path) throws IOException
	{
		// The port is bound and then closed when the try ends, so at that moment nothing listens
		// on the returned URL.
		try (ServerSocket s = new ServerSocket(0))
		{
			return "http://127.0.0.1:" + s.getLocalPort() + path;
		}
	}

	// A GetFeatureInfo answer as HTML and as the raw answer
	@Test(timeout = 10000)
	public void featureInfoAsHtmlAndRaw() throws Exception
	{
		FeatureInfoCache cache = FeatureInfoCache.getInstance();
		String url = wms + "application/vnd.ogc.gml";
		String html = cache.getGetFeatureInfoHtmlString(url, 60);
		assertTrue(html, html.startsWith("<html>") && html.endsWith("</html>"));
		// Whitespace is removed first, so the match does not depend on how the HTML is indented.
		assertTrue(html, html.replaceAll("\\s", "").contains("<tr><td>NAME</td><td>Oslo</td></tr>"));
		assertTrue(html, html.contains("<b>towns</b>"));
		assertFalse(html, html.contains("boundedBy") || html.contains("10.70"));
		assertFalse(html, html.contains("<title") || html.contains("<thead") || html.contains("<meta"));

		// no "application" format: the answer as text
		String raw = cache.getGetFeatureInfoHtmlString(wms + "text/xml", 60);
		assertTrue(raw, raw.startsWith("<?xml") && raw.contains("<NAME>Oslo</NAME>"));
	}

	// Rule: several layers and features all reach the HTML (the caller strips heads and table
	// headers with greedy patterns); an error answer or a server that is down gives no HTML
	@Test(timeout = 10000)
	public void featureInfoWithSeveralLayersAndErrors() throws Exception
	{
		FeatureInfoCache cache = FeatureInfoCache.getInstance();
		FeatureInfo fi = cache.getGetFeatureInfo(testWms, 60);
		// One line per feature, as layer: ATTR=value, with both quay features before the buoy.
		assertEquals("quay: NAME=Bryggen\nquay: NAME=Tromsø\nbuoy: ID=B7\n", fi.toString());
		String html = cache.getGetFeatureInfoHtmlString(testWms, 60).replaceAll("\\s", "");
		// The ø of Tromsø is expected in the HTML as the numeric entity &#248;.
		assertTrue(html, html.contains("<td>Bryggen</td>") && html.contains("<td>Troms&#248;</td>") && html.contains("<td>B7</td>"));
		assertTrue(html, html.contains("<b>quay</b>") && html.contains("<b>buoy</b>"));

		String error = testWms.replace("GetFeatureInfo", "Unknown");
		assertNull(cache.getGetFeatureInfoHtmlString(error, 60));
		String down = downUrl("/wms?REQUEST=GetFeatureInfo&INFO_FORMAT=application/vnd.ogc.gml");
		assertNull(cache.getGetFeatureInfo(down, 60));
		assertNull(cache.getGetFeatureInfoHtmlString(down, 60));
		assertNull(cache.getGetFeatureInfo("", 60));
	}

	// Text, DOM documents, files and images over HTTP with basic authentication
	@Test(timeout = 10000)
	public void fetchesOverHttpWithBasicAuth() throws Exception
	{
		// The user info in these URLs must reach the server as a Basic Authorization header on
		// each of the four fetches that follow. The expected header value is checked below.
		String user = root.replace("http://", "http://sar:secret@");
		auth.clear();
		assertEquals("første linje\nandre linje", UrlTool.getStringFromURL(new URL(user + "/text.txt")));
		Document doc = UrlTool.getXmlDocFromURL(new URL(user + "/doc.xml"), true);
		assertEquals("wmsconfig", doc.getDocumentElement().getNodeName());
		byte[] bytes = UrlTool.getBufferedImage(user + "/map.png");
		assertArrayEquals(png, bytes);
		XmlPullParser p = UrlTool.getPullParser(user + "/doc.xml");
		p.nextTag();
		assertEquals("wmsconfig", p.getName());
		// Four requests were made (text, DOM document, image bytes, pull parser), and each carried
		// the same header.
		assertEquals(4, auth.size());
		for (int i = 0; i < auth.size(); i++)
			assertEquals("Basic c2FyOnNlY3JldA==", auth.get(i));

		File f = File.createTempFile("wms", ".txt");
		f.deleteOnExit();
		assertTrue(UrlTool.writeFileFromURL(new URL(root + "/text.txt"), f.getPath()));
		assertEquals("første linje\nandre linje", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		// writeFileFromURL got the URL without user info, so the last recorded header is the
		// string "null".
		assertEquals("null", auth.get(auth.size() - 1));

		BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
		assertEquals(7, img.getWidth());

		// Worked example: the repeated slashes between host, port, path parts and file collapse to
		// one, 8089 is kept and index gets ".htm". In the next line port 80 is left out, "./" is
		// dropped and the null part skipped; an empty host gives "".
		assertEquals("http://127.0.0.1:8089/web/docs/index.htm", UrlTool.getURLstring("127.0.0.1/", 8089, "web", "/docs", "//index"));
		assertEquals("http://127.0.0.1/map.png", UrlTool.getURLstring("http://127.0.0.1", 80, "./", null, "map.png"));
		assertEquals("", UrlTool.getURLstring("", 80, null, null, null));
	}

	// Rule: a server that is down or lacks the file gives null (text, documents, files) or an
	// IOException (images)
	@Test(timeout = 10000)
	public void httpHelpersOnMissingOrDownServer() throws Exception
	{
		assertNull(UrlTool.getStringFromURL(new URL(downUrl("/text.txt"))));
		assertNull(UrlTool.getXmlDocFromURL(new URL(downUrl("/doc.xml")), false));
		assertNull(UrlTool.getXmlDocFromURL(new URL(root + "/missing.xml"), true));
		assertFalse(UrlTool.writeFileFromURL(new URL(root + "/missing.txt"), File.createTempFile("wms", ".txt").getPath()));
		try
		{
			UrlTool.getBufferedImage(downUrl("/map.png"));
			fail("image from a server that is down");
		}
		catch (IOException e)
		{
			// expected
		}
		try
		{
			// For a missing file the cache is expected to throw an IOException, not return null.
			ImageURLCache.getInstance(ImageURLCache.CACHE_TYPE_SMALL).getBufferedImage(root + "/missing.png", 60);
			fail("image from a missing file");
		}
		catch (IOException e)
		{
			// expected
		}
	}
}
