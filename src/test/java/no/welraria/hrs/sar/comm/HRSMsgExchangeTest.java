/*
 * Tests HRSMsgExchange against an in-process broker started fresh for each test by TestBroker, and
 * tests LoopbackExchange without one. Inbox implements the owner callback interface and queues
 * each message, error and alive signal, so a test can wait for them with a timeout. exchange() and
 * queueReceiver() record what they create, so stopAll can close exchanges and connections before
 * it stops the broker. Queue names, topic names and connection factories are read from Props
 * settings.
 */
package no.welraria.hrs.sar.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.jms.CMRQueueConnectionWrapper;
import no.welraria.jms.CMRQueueReceiverWrapper;
import no.welraria.jms.CMRQueueSenderWrapper;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicPublisherWrapper;
import no.welraria.jms.JmsConst;
import no.welraria.jms.TestBroker;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The HRS message exchange on an in-process broker, and the loopback exchange.
 */
public class HRSMsgExchangeTest
{
	/**
	 * Upper bound in milliseconds for each wait on a delivery, well below the 30000 ms test
	 * timeouts.
	 */
	static final long WAIT = 5000;

	/** Records what an exchange hands to its owner. */
	static class Inbox implements HRSMsgExchangeInterface
	{
		/**
		 * Unbounded LinkedBlockingQueues let callbacks add without blocking while the test thread
		 * polls with a timeout.
		 */
		BlockingQueue messages = new LinkedBlockingQueue();
		BlockingQueue errors = new LinkedBlockingQueue();
		BlockingQueue alive = new LinkedBlockingQueue();

		public Object incommingMessage(int type, String sender, String receiver, Object doc)
		{
			// Stores the arguments in the order type, sender, receiver, doc, which is how tests
			// index m[0] to m[3].
			messages.add(new Object[] {Integer.valueOf(type), sender, receiver, doc});
			return null;
		}

		public void setServerAlive()
		{
			alive.add(Boolean.TRUE);
		}

		public void handleMessageException(Exception e, Object doc)
		{
			errors.add(e);
		}

		Object[] next() throws InterruptedException
		{
			// poll returns null on timeout, and the assert turns that into a failure that names
			// the wait.
			Object[] m = (Object[]) messages.poll(WAIT, TimeUnit.MILLISECONDS);
			assertNotNull("no message within " + WAIT + " ms", m);
			return m;
		}

		void assertNothing() throws InterruptedException
		{
			// Delivery is asynchronous, so absence can only be shown by waiting; here the wait is
			// 700 ms with nothing arriving.
			assertNull(messages.poll(700, TimeUnit.MILLISECONDS));
		}
	}

	BrokerService broker;
	/**
	 * Every exchange made through exchange(), so stopAll can shut it down.
	 */
	List exchanges = new ArrayList();
	/**
	 * Holds queue or topic connection wrappers opened directly by a test; stopAll tells the two
	 * apart by type.
	 */
	List closers = new ArrayList();

	@BeforeClass
	public static void initLog()
	{
		// Log is set up once for the class, writing under the system temp directory, before any
		// test builds an exchange.
		Log.init("HRSMsgExchangeTest", new File(System.getProperty("java.io.tmpdir")));
	}

	@Before
	public void startBroker() throws Exception
	{
		broker = TestBroker.start();
	}

	@After
	public void stopAll() throws Exception
	{
		// Exchanges close first, then the extra connections, and the broker stops last, so no
		// client is still connected when the broker goes away.
		for (int i = 0; i < exchanges.size(); i++)
		{
			HRSMsgExchange ex = (HRSMsgExchange) exchanges.get(i);
			ex.shutDownJMSConnection();
		}
		for (int i = 0; i < closers.size(); i++)
		{
			Object o = closers.get(i);
			// Only the two wrapper types are ever added, so anything that is not a queue
			// connection is cast to a topic connection.
			if (o instanceof CMRQueueConnectionWrapper)
				((CMRQueueConnectionWrapper) o).shutDownJMSConnection();
			else
				((CMRTopicConnectionWrapper) o).shutDownJMSConnection();
		}
		TestBroker.stop(broker);
	}

	HRSMsgExchange exchange(Inbox aInbox)
	{
		HRSMsgExchange ex = new HRSMsgExchange(true, aInbox);
		exchanges.add(ex);
		return ex;
	}

	CMRQueueReceiverWrapper queueReceiver(String aSetting) throws Exception
	{
		// Each receiver gets its own connection, recorded in closers so stopAll closes it.
		CMRQueueConnectionWrapper conn = new CMRQueueConnectionWrapper(Props.getProperty("sara.jms.qcf"));
		closers.add(conn);
		return new CMRQueueReceiverWrapper(conn.getQueueConnection(), Props.getProperty(aSetting));
	}

	static Document doc(String aRoot) throws Exception
	{
		// Builds a document whose root name and id attribute F17 the receiving side can check
		// after the trip.
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		d.appendChild(d.createElement(aRoot));
		d.getDocumentElement().setAttribute("id", "F17");
		return d;
	}

	/** Documents and objects sent to ALL reach the other subscriber of the location. */
	@Test(timeout = 30000)
	public void publishedDocumentAndObjectReachSubscriberOfLocation() throws Exception
	{
		Inbox inA = new Inbox(), inB = new Inbox();
		HRSMsgExchange a = exchange(inA);
		HRSMsgExchange b = exchange(inB);
		// Both exchanges subscribe to location 1, so a publish from a reaches b.
		a.subscribe(Integer.valueOf(1));
		b.subscribe(Integer.valueOf(1));

		// Receiver ALL publishes to the location topic; the Document arrives at b parsed back into
		// a Document.
		assertTrue(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", doc("fact"), 1));
		Object[] m = inB.next();
		assertEquals(Integer.valueOf(JmsConst.HRS_ADD), m[0]);
		assertEquals("ola", m[1]);
		assertEquals("ALL", m[2]);
		Document got = (Document) m[3];
		assertEquals("fact", got.getDocumentElement().getTagName());
		assertEquals("F17", got.getDocumentElement().getAttribute("id"));

		// The six-argument form carries a serializable list, which arrives equal but as a separate
		// object.
		assertTrue(a.sendMessage(JmsConst.HRS_UPDATE, "ola", "ALL", new ArrayList(Arrays.asList("x", "y")), 1, false));
		m = inB.next();
		assertEquals(Integer.valueOf(JmsConst.HRS_UPDATE), m[0]);
		assertEquals(Arrays.asList("x", "y"), m[3]);

		// a text of type 65581 is handed on as a string, not parsed
		assertTrue(a.sendMessage(65581, "ola", "ALL", doc("ren"), 1));
		m = inB.next();
		assertTrue(m[3] instanceof String);
		assertTrue(((String) m[3]).indexOf("<ren") >= 0);
	}

	/** Sends to a user go to the server queue, FACTORY and RESOURCE to the factory queue. */
	@Test(timeout = 30000)
	public void receiverChoosesServerOrFactoryQueue() throws Exception
	{
		// One listener on the server queue and one on the factory queue show where each send
		// lands.
		CMRQueueReceiverWrapper server = queueReceiver("sara.jms.name.server.queue");
		CMRQueueReceiverWrapper factory = queueReceiver("sara.jms.name.factory.server.queue");
		HRSMsgExchange a = exchange(new Inbox());

		// A named user goes to the server queue, while FACTORY and RESOURCE go to the factory
		// queue.
		assertTrue(a.sendMessage(JmsConst.HRS_GET_ID, "ola", "kari", "til bruker", 2));
		assertTrue(a.sendMessage(JmsConst.HRS_CREATE_OBJECT, "ola", "FACTORY", "til fabrikk", 2));
		assertTrue(a.sendMessage(JmsConst.HRS_CREATE_RESOURCE, "ola", "RESOURCE", "til ressurs", 2));

		// The RECEIVER string property carries the receiver, so the routing can be read off the
		// message.
		assertEquals("kari", server.getQueueReceiver().receive(WAIT).getStringProperty("RECEIVER"));
		assertEquals("FACTORY", factory.getQueueReceiver().receive(WAIT).getStringProperty("RECEIVER"));
		assertEquals("RESOURCE", factory.getQueueReceiver().receive(WAIT).getStringProperty("RECEIVER"));
		// Empty 500 ms receives show that no extra copy reached either queue.
		assertNull(server.getQueueReceiver().receive(500));
		assertNull(factory.getQueueReceiver().receive(500));
	}

	/** The header properties, the command of a ServerCommand and the reply queue of a send. */
	@Test(timeout = 30000)
	public void queuedMessagesCarryPropertiesAndReplyQueue() throws Exception
	{
		CMRQueueReceiverWrapper server = queueReceiver("sara.jms.name.server.queue");
		HRSMsgExchange a = exchange(new Inbox());

		// A ServerCommand's text becomes the TextMessage body and its name becomes the COMMAND
		// property.
		assertTrue(a.sendMessage(JmsConst.HRS_ADM, "ola", "kari", new ServerCommand("FLUSH", "<flush/>"), 4, false));
		Message m = server.getQueueReceiver().receive(WAIT);
		assertEquals("<flush/>", ((TextMessage) m).getText());
		assertEquals("FLUSH", m.getStringProperty("COMMAND"));
		assertEquals(JmsConst.HRS_ADM, m.getIntProperty("MSGTYPE"));
		assertEquals(4, m.getIntProperty("LOCATION"));
		assertEquals("ola", m.getStringProperty("SENDER"));
		// TOLOG is false because this six-argument send passed false.
		assertFalse(m.getBooleanProperty("TOLOG"));
		assertFalse(m.getBooleanProperty("REPLICATED"));
		// no receiver started: the reply queue goes by name
		assertNull(m.getJMSReplyTo());
		// The REPLYNAME property is present even though JMSReplyTo is null here.
		assertTrue(m.propertyExists(JmsConst.REPLYNAME));

		// startReceive(null) opens a temporary reply queue, so later sends carry JMSReplyTo.
		a.startReceive(null);
		assertTrue(a.sendMessage(JmsConst.HRS_GET_ID, "ola", "kari", "id?", 4));
		m = server.getQueueReceiver().receive(WAIT);
		// Bodies other than a ServerCommand travel as an ObjectMessage wrapping an HRSMsg with the
		// body and location.
		HRSMsg hrs = (HRSMsg) ((ObjectMessage) m).getObject();
		assertEquals("id?", hrs.getDoc());
		assertEquals(4, hrs.getDistrLocation());
		// The five-argument form sets TOLOG to true.
		assertTrue(m.getBooleanProperty("TOLOG"));
		assertNotNull(m.getJMSReplyTo());
	}

	/** startReceive: the queue and the temporary reply queue feed incommingMessage, the alive topic setServerAlive. */
	@Test(timeout = 30000)
	public void startReceiveTakesQueueRepliesAndAlive() throws Exception
	{
		Inbox inServer = new Inbox(), inClient = new Inbox();
		HRSMsgExchange client = exchange(inClient);
		HRSMsgExchange server = exchange(inServer);
		// The server exchange consumes the server queue, while the client listens only on its
		// reply queue and the alive topic.
		server.startReceive(Props.getProperty("sara.jms.name.server.queue"));
		client.startReceive(null);

		assertTrue(client.sendMessage(JmsConst.HRS_GET_ID, "ola", "kari", "id?", 1));
		Object[] m = inServer.next();
		assertEquals(Integer.valueOf(JmsConst.HRS_GET_ID), m[0]);
		assertEquals("id?", m[3]);

		// the server answers on the reply queue of the client
		CMRQueueReceiverWrapper peek = queueReceiver("sara.jms.name.server.queue");
		// Once the server exchange is shut down, the peek receiver takes the next request, so its
		// JMSReplyTo can be read.
		server.shutDownJMSConnection();
		assertTrue(client.sendMessage(JmsConst.HRS_GET_ID, "ola", "kari", "id igjen?", 1));
		Message asked = peek.getQueueReceiver().receive(WAIT);
		CMRQueueConnectionWrapper conn = new CMRQueueConnectionWrapper(Props.getProperty("sara.jms.qcf"));
		closers.add(conn);
		// The answer goes straight to the client's temporary queue taken from the request.
		CMRQueueSenderWrapper reply = new CMRQueueSenderWrapper(conn.getQueueConnection(), (Queue) asked.getJMSReplyTo());
		ObjectMessage answer = reply.createObjectMessage();
		// The HRSMsg arguments are type, sender, receiver, body, a flag and location; the client
		// inbox should see sender and body unchanged.
		answer.setObject(new HRSMsg(JmsConst.HRS_GET_ID, "server", "ola", "ID-42", false, 1));
		reply.sendJMSMessage(answer);
		m = inClient.next();
		assertEquals("server", m[1]);
		assertEquals("ID-42", m[3]);

		CMRTopicConnectionWrapper tc = new CMRTopicConnectionWrapper(Props.getProperty("sara.jms.tcf"));
		closers.add(tc);
		CMRTopicPublisherWrapper alive = new CMRTopicPublisherWrapper(tc.getTopicConnection(), Props.getProperty("sara.jms.alivetopic"));
		// Any text message published on the alive topic, even an empty one, reaches the client as
		// setServerAlive.
		alive.publishJMSMessage(alive.createTextMessage());
		assertNotNull(inClient.alive.poll(WAIT, TimeUnit.MILLISECONDS));
	}

	/** subscribeAll hears every location, addPublisher opens one, unsubscribe and shutDown stop delivery. */
	@Test(timeout = 30000)
	public void subscribeAllAddPublisherAndUnsubscribe() throws Exception
	{
		Inbox inA = new Inbox(), inB = new Inbox();
		HRSMsgExchange a = exchange(inA);
		HRSMsgExchange b = exchange(inB);
		// After subscribeAll, b also receives locations it never subscribed to one by one, as
		// location 2 shows below.
		b.subscribeAll(Integer.valueOf(1));

		// no publisher for location 2 yet, and none for broadcast
		assertFalse(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "x", 2));
		// addPublisher opens the topic for location 2, and only after it does sending there
		// succeed.
		a.addPublisher(Integer.valueOf(2));
		assertTrue(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "til 2", 2));
		assertEquals("til 2", inB.next()[3]);
		// with all subscribed, subscribe adds nothing
		b.subscribe(Integer.valueOf(3));
		a.addPublisher(Integer.valueOf(3));
		assertTrue(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "til 3", 3));
		assertEquals("til 3", inB.next()[3]);
		// a never subscribed, so its own publishes are not handed back to it.
		inA.assertNothing();

		// Unsubscribing the location given to subscribeAll stops all delivery to b.
		b.unsubscribe(Integer.valueOf(1));
		assertTrue(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "borte", 2));
		inB.assertNothing();

		a.subscribe(Integer.valueOf(5));
		// shutDown closes the listed locations, so the publisher for 5 is gone and sendMessage
		// returns false.
		a.shutDown(Arrays.asList(new Integer[] {Integer.valueOf(5)}));
		assertFalse(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "x", 5));
	}

	/** A broker that goes down is reported to the owner, and publishing then fails. */
	@Test(timeout = 30000)
	public void brokerDownIsReportedAndPublishFails() throws Exception
	{
		Inbox inA = new Inbox();
		HRSMsgExchange a = exchange(inA);
		a.subscribe(Integer.valueOf(1));
		broker.stop();
		// Waiting until the broker has fully stopped comes before waiting for the error report.
		broker.waitUntilStopped();
		// The lost connection reaches the owner through handleMessageException.
		assertNotNull("no exception reported", inA.errors.poll(WAIT, TimeUnit.MILLISECONDS));
		// A send after the failure reports false rather than throwing.
		assertFalse(a.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", "x", 1));
	}

	/** The loopback exchange hands every send back with type, sender, receiver and body. */
	@Test(timeout = 30000)
	public void loopbackHandsSendsBack() throws Exception
	{
		Inbox in = new Inbox();
		// No broker is needed here: each send comes back to the exchange's own owner.
		LoopbackExchange lb = new LoopbackExchange(true, in);
		try
		{
			assertTrue(lb.sendMessage(JmsConst.HRS_ADD, "ola", "ALL", doc("fact"), 1));
			Object[] m = in.next();
			assertEquals(Integer.valueOf(JmsConst.HRS_ADD), m[0]);
			assertEquals("ola", m[1]);
			assertEquals("ALL", m[2]);
			assertEquals("F17", ((Document) m[3]).getDocumentElement().getAttribute("id"));

			// A non-document body such as an Integer comes back unchanged, as the same value.
			assertTrue(lb.sendMessage(JmsConst.HRS_GET_ID, "ola", "kari", Integer.valueOf(7), 2, false));
			m = in.next();
			assertEquals("kari", m[2]);
			assertEquals(Integer.valueOf(7), m[3]);

			// A ServerCommand comes back as its text, both for type 65581 and, below, for an
			// ordinary type.
			assertTrue(lb.sendMessage(65581, "ola", "kari", new ServerCommand("LOG", "ren tekst"), 2));
			m = in.next();
			assertEquals(Integer.valueOf(65581), m[0]);
			assertEquals("ren tekst", m[3]);

			assertTrue(lb.sendMessage(JmsConst.HRS_ADD, "ola", "kari", new ServerCommand("LOG", "ren tekst"), 2));
			assertEquals("ren tekst", in.next()[3]);
		}
		finally
		{
			// Runs in finally so the exchange is shut down even when an assert fails.
			lb.shutDownJMSConnection();
		}
	}
}
