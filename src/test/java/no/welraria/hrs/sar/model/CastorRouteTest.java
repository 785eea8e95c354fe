package no.welraria.hrs.sar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.tools.Const;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicPublisherWrapper;
import no.welraria.jms.TestBroker;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.apache.activemq.broker.BrokerService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Routes and movements written as XML for the position generator, and position reports read into
 * position updates.
 */
public class CastorRouteTest
{
	@BeforeClass
	public static void initLog() throws Exception
	{
		Log.init("CastorRouteTest", java.nio.file.Files.createTempDirectory("castor-log").toFile());
	}

	private static Document parse(String aResourceOrFile) throws Exception
	{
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
		return anElem.getElementsByTagName(aTag).item(0).getTextContent();
	}

	@Test(timeout = 20000)
	public void routeMovementAndStopFiles() throws Exception
	{
		FactTrack lTrack = new FactTrack("Bus", null, parse("/castor/track.xml").getDocumentElement());
		String lRes = "castortest" + System.nanoTime();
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
			assertEquals("PT1M1S", ((Element) lRoute.getElementsByTagName("time-duration").item(1)).getTextContent());
			assertEquals(67.5, Double.parseDouble(((Element) lRoute.getElementsByTagName("latitude").item(1)).getTextContent()), 1e-6);
			Element lMov = (Element) lRoot.getElementsByTagName("movement").item(0);
			assertEquals("start", text(lMov, "action"));
			assertEquals("sea", text(lMov, "category"));
			assertEquals("boat", text(lMov, "object-type"));
			assertEquals("MoveSpor." + lRes, text(lMov, "movement-id"));
			assertEquals(lRes, text(lMov, "value"));

			lRrs.stopMovement("Spor", lRes);
			lRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lFile).getDocumentElement();
			assertEquals("movement", lRoot.getTagName());
			assertEquals("stop", text(lRoot, "action"));
			assertEquals("Spor." + lRes, text(lRoot, "route-id"));
		} finally
		{
			lFile.delete();
		}
	}

	@Test
	public void trackWithoutTimesWritesNoRoute() throws Exception
	{
		Document lDoc = parse("/castor/track.xml");
		Element lFirst = (Element) lDoc.getElementsByTagName("position_occurrence").item(0);
		lFirst.removeAttribute("time");
		FactTrack lTrack = new FactTrack("Bus", null, lDoc.getDocumentElement());
		String lRes = "castortest" + System.nanoTime();
		new RouteReceiverSender(null).createRouteMovement(lTrack, lRes, "boat");
		assertFalse(new File(Const.ROUTE_DIR + "put" + File.separator + "Spor_" + lRes + ".xml").exists());
	}

	@Test(timeout = 30000)
	public void positionReportGivesPositionUpdates() throws Exception
	{
		BrokerService lBroker = TestBroker.start();
		System.setProperty("sara.receive.dynamic", "true");
		Props.reload();
		try
		{
			final List lUpdates = new ArrayList();
			final CountDownLatch lDone = new CountDownLatch(1);
			new RouteReceiverSender(new PositionUpdateReceiver() {
				public void positionUpdated(String id, float lat, float lon)
				{
					lUpdates.add(id + " " + lat + " " + lon);
					if (id.equals("last"))
						lDone.countDown();
				}
			});

			CMRTopicConnectionWrapper lConn = new CMRTopicConnectionWrapper(Props.getProperty("sara.jms.tcf"));
			CMRTopicPublisherWrapper lPub = new CMRTopicPublisherWrapper(lConn.getTopicConnection(),
					Props.getProperty("dynamic.topic.name"));
			InputStream lIn = getClass().getResourceAsStream("/castor/positionreport.xml");
			String lReport = new String(lIn.readAllBytes(), StandardCharsets.UTF_8);
			lIn.close();

			// a message without the MSGTYPE property is skipped
			TextMessage lNoType = lPub.createTextMessage();
			lNoType.setText(lReport.replace("res7", "untyped"));
			lPub.publishJMSMessage(lNoType);
			TextMessage lMsg = lPub.createTextMessage();
			lMsg.setIntProperty("MSGTYPE", 1);
			lMsg.setText(lReport);
			lPub.publishJMSMessage(lMsg);
			TextMessage lLast = lPub.createTextMessage();
			lLast.setIntProperty("MSGTYPE", 1);
			lLast.setText(lReport.replace("res7", "last"));
			lPub.publishJMSMessage(lLast);

			assertTrue(lDone.await(20, TimeUnit.SECONDS));
			// the last position of an object counts; an object without uniqueIdentifier is skipped
			assertEquals("[res7 67.25 14.5, last 67.25 14.5]", lUpdates.toString());
			lConn.shutDownJMSConnection();
		} finally
		{
			System.clearProperty("sara.receive.dynamic");
			Props.reload();
			TestBroker.stop(lBroker);
		}
	}
}
