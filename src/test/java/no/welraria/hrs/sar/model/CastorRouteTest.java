/*
 * Checks the XML files that RouteReceiverSender writes for the position generator. A track fact
 * read from a test resource becomes a route-movement file holding the route's timed points and a
 * start movement. A later stop call replaces that file with a stop movement. A track whose first
 * point has no time produces no file at all. Each file is named from a resource name made unique
 * per run and is deleted afterwards.
 */
package no.welraria.hrs.sar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.tools.Const;
import no.welraria.tools.Log;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Routes and movements written as XML for the position generator (position reports read into
 * position updates: RouteReceiverSenderTest).
 */
public class CastorRouteTest
{
	@BeforeClass
	public static void initLog() throws Exception
	{
		// Logging must be set up before the code under test writes through Log; a fresh temporary
		// directory is used.
		Log.init("CastorRouteTest", java.nio.file.Files.createTempDirectory("castor-log").toFile());
	}

	private static Document parse(String aResourceOrFile) throws Exception
	{
		// The path is looked up on the test classpath and the stream is closed whether or not
		// parsing succeeds.
		InputStream lIn = CastorRouteTest.class.getResourceAsStream(aResourceOrFile);
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lIn);
		} finally
		{
			lIn.close();
		}
	}

	private static String text(Element anElem, String aTag)
	{
		// Returns the text of the first element with the tag below anElem.
		return anElem.getElementsByTagName(aTag).item(0).getTextContent();
	}

	@Test(timeout = 20000)
	public void routeMovementAndStopFiles() throws Exception
	{
		FactTrack lTrack = new FactTrack("Bus", null, parse("/castor/track.xml").getDocumentElement());
		// nanoTime makes the resource name, and so the file name, unique for each run.
		String lRes = "castortest" + System.nanoTime();
		// Both createRouteMovement and stopMovement write to this one path, under the route
		// directory's put subfolder.
		File lFile = new File(Const.ROUTE_DIR + "put" + File.separator + "Spor_" + lRes + ".xml");
		RouteReceiverSender lRrs = new RouteReceiverSender(null);
		try
		{
			lRrs.createRouteMovement(lTrack, lRes, "boat");
			Element lRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lFile).getDocumentElement();
			assertEquals("route-movement", lRoot.getTagName());
			Element lRoute = (Element) lRoot.getElementsByTagName("route").item(0);
			assertEquals("Spor." + lRes, text(lRoute, "route-id"));
			assertEquals("add", text(lRoute, "action"));
			assertEquals(2, lRoute.getElementsByTagName("time-point").getLength());
			// cumulative durations, counted from one second before the first point
			assertEquals("PT1S", ((Element) lRoute.getElementsByTagName("time-duration").item(0)).getTextContent());
			// The second point's cumulative duration, PT1M1S, is 60 seconds after the first
			// point's PT1S.
			assertEquals("PT1M1S", ((Element) lRoute.getElementsByTagName("time-duration").item(1)).getTextContent());
			assertEquals(67.5, Double.parseDouble(((Element) lRoute.getElementsByTagName("latitude").item(1)).getTextContent()), 1e-6);
			Element lMov = (Element) lRoot.getElementsByTagName("movement").item(0);
			assertEquals("start", text(lMov, "action"));
			assertEquals("sea", text(lMov, "category"));
			assertEquals("boat", text(lMov, "object-type"));
			assertEquals("MoveSpor." + lRes, text(lMov, "movement-id"));
			assertEquals(lRes, text(lMov, "value"));

			// The stop uses the same route prefix and resource, so it overwrites the same file;
			// its root is now a bare movement.
			lRrs.stopMovement("Spor", lRes);
			lRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lFile).getDocumentElement();
			assertEquals("movement", lRoot.getTagName());
			assertEquals("stop", text(lRoot, "action"));
			assertEquals("Spor." + lRes, text(lRoot, "route-id"));
		} finally
		{
			// Deleting in finally keeps a failing run from leaving files in the shared route
			// directory.
			lFile.delete();
		}
	}

	@Test
	public void trackWithoutTimesWritesNoRoute() throws Exception
	{
		Document lDoc = parse("/castor/track.xml");
		Element lFirst = (Element) lDoc.getElementsByTagName("position_occurrence").item(0);
		// With the time attribute gone from the first position, the route cannot be timed, and the
		// test checks that no file appears.
		lFirst.removeAttribute("time");
		FactTrack lTrack = new FactTrack("Bus", null, lDoc.getDocumentElement());
		String lRes = "castortest" + System.nanoTime();
		new RouteReceiverSender(null).createRouteMovement(lTrack, lRes, "boat");
		assertFalse(new File(Const.ROUTE_DIR + "put" + File.separator + "Spor_" + lRes + ".xml").exists());
	}
}
