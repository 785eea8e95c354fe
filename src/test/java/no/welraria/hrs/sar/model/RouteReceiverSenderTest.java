/*
 * Checks that position reports arriving on the dynamic JMS topic reach the PositionUpdateReceiver
 * as one call for each identified object. The test starts a local broker, turns on dynamic
 * receiving in the shared properties, and builds a RouteReceiverSender with a receiver that queues
 * each call. It then publishes a marshalled sensor report twice, once typed as a sensor report and
 * once with no type. The shared property and the broker are restored in finally.
 */
package no.welraria.hrs.sar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.TextMessage;

import no.welraria.hrs.schema.IdItem;
import no.welraria.hrs.schema.Identity;
import no.welraria.hrs.schema.ObjectReport;
import no.welraria.hrs.schema.Point;
import no.welraria.hrs.schema.Position;
import no.welraria.hrs.schema.PositionReport;
import no.welraria.hrs.schema.SensorReport;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicPublisherWrapper;
import no.welraria.jms.JmsConst;
import no.welraria.jms.TestBroker;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.apache.activemq.broker.BrokerService;
import org.exolab.castor.xml.Marshaller;
import org.junit.Test;

/**
 * Dynamic positions from the dynamic topic become positionUpdated calls.
 */
public class RouteReceiverSenderTest
{
	/**
	 * Builds a report with a uniqueIdentifier id item only when aId is not null, and one position
	 * per latitude and longitude pair; aLatLon must therefore have an even length.
	 */
	static ObjectReport object(String aId, double[] aLatLon)
	{
		ObjectReport rep = new ObjectReport();
		Identity id = new Identity();
		if (aId != null)
		{
			IdItem item = new IdItem();
			item.setName("uniqueIdentifier");
			item.setValue(aId);
			id.addIdItem(item);
		}
		rep.setIdentity(id);
		for (int i = 0; i < aLatLon.length; i += 2)
		{
			Point p = new Point();
			p.setLatitude(new BigDecimal(aLatLon[i]));
			p.setLongitude(new BigDecimal(aLatLon[i + 1]));
			Position pos = new Position();
			pos.setPoint(p);
			rep.addPosition(pos);
		}
		return rep;
	}

	@Test(timeout = 30000)
	public void positionReportsOnDynamicTopicUpdatePositions() throws Exception
	{
		// RouteReceiverSender logs through Log, so logging is set up first, in the system temp
		// directory.
		Log.init("RouteReceiverSenderTest", new File(System.getProperty("java.io.tmpdir")));
		Map props = Props.getProperties();
		// The property is changed in the process-wide properties map, so its old value is kept and
		// put back in finally for other tests.
		Object saved = props.get("sara.receive.dynamic");
		BrokerService broker = TestBroker.start();
		CMRTopicConnectionWrapper conn = null;
		try
		{
			// Calls arrive on the JMS delivery thread, so they go through a thread-safe queue that
			// the test can poll with a timeout.
			final BlockingQueue got = new LinkedBlockingQueue();
			// The flag is set before the RouteReceiverSender is built.
			props.put("sara.receive.dynamic", "true");
			new RouteReceiverSender(new PositionUpdateReceiver()
			{
				public void positionUpdated(String id, float lat, float lon)
				{
					got.add(new Object[] {id, Float.valueOf(lat), Float.valueOf(lon)});
				}
			});

			SensorReport sensor = new SensorReport();
			// the last position counts; an object without an identifier is passed over
			sensor.addObjectReport(object("MMSI-257", new double[] {60.0, 5.0, 60.5, 5.25}));
			sensor.addObjectReport(object(null, new double[] {61.0, 6.0}));
			// MMSI-258 has a single position, so its only point is the one reported.
			sensor.addObjectReport(object("MMSI-258", new double[] {62.0, 7.5}));
			PositionReport report = new PositionReport();
			report.addSensorReport(sensor);
			StringWriter xml = new StringWriter();
			Marshaller.marshal(report, xml);

			conn = new CMRTopicConnectionWrapper(Props.getProperty("sara.jms.tcf"));
			CMRTopicPublisherWrapper pub = new CMRTopicPublisherWrapper(conn.getTopicConnection(), Props.getProperty("dynamic.topic.name"));
			TextMessage m = pub.createTextMessage();
			m.setText(xml.toString());
			// MSGTYPE marks the text as a sensor report; the second publish below leaves it out.
			m.setIntProperty("MSGTYPE", JmsConst.SENSOR_REPORT);
			pub.publishJMSMessage(m);

			// Up to five seconds are allowed for delivery through the broker.
			Object[] first = (Object[]) got.poll(5, TimeUnit.SECONDS);
			assertNotNull(first);
			assertEquals("MMSI-257", first[0]);
			// MMSI-257 sent (60.0, 5.0) then (60.5, 5.25), and the last pair is the one reported.
			assertEquals(60.5f, ((Float) first[1]).floatValue(), 1e-4);
			assertEquals(5.25f, ((Float) first[2]).floatValue(), 1e-4);
			// The object without an identifier produces no call, so the next entry is MMSI-258.
			Object[] second = (Object[]) got.poll(5, TimeUnit.SECONDS);
			assertEquals("MMSI-258", second[0]);
			assertEquals(7.5f, ((Float) second[2]).floatValue(), 1e-4);

			// a message without a type is dropped
			m = pub.createTextMessage();
			m.setText(xml.toString());
			pub.publishJMSMessage(m);
			// 700 ms without a call is taken as the untyped message having been dropped.
			assertNull(got.poll(700, TimeUnit.MILLISECONDS));
		}
		finally
		{
			props.put("sara.receive.dynamic", saved);
			// The connection exists only if the test got that far; the broker is stopped in any
			// case so later tests can start their own.
			if (conn != null)
				conn.shutDownJMSConnection();
			TestBroker.stop(broker);
		}
	}
}
