/*
 * Runs the SAR access API end to end against an in-memory LDAP directory and a message broker,
 * which are started once per class, and an HrsServer that is started fresh for each test. Each
 * test opens a client, either the singleton session of SarAccessService or its own
 * SaraApiController, and then polls with waitFor until loading has finished, because operations
 * and changes arrive asynchronously. In multi-client tests, edits made through the second client
 * (other) must travel through the broker before the first session and its Events listener see
 * them. Tests share the static Props, so any property a test changes has to be set back, either in
 * a finally block or by startServer before the next test.
 */
package org.tordetor.saraccess.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import hosts.HrsServer;
import hosts.LdapHost;
import hosts.WwwHost;
import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.model.FactLocation;
import no.welraria.hrs.sar.model.Operation;
import no.welraria.hrs.sar.model.SarObjectImpl;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.JmsConst;
import no.welraria.jms.TestBroker;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tordetor.saraccess.except.RegistryException;
import org.tordetor.saraccess.except.SaraException;
import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.saraccess.model.SarFactString;
import org.tordetor.saraccess.model.SarObject;
import org.tordetor.saraccess.model.SarOperation;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

/**
 * The SAR access API against the LDAP host, an in-process broker and the HRS server stand-in
 * (a fresh one per test, holding server/operations).
 */
public class ApiSessionTest {
	/**
	 * The one operation the server holds at start. NAME_ID is its fact with the value "Ola
	 * Nordmann", which the shipped registry names MissingPerson.Name.
	 */
	static final String OP = "00120260000000001";
	static final String NAME_ID = "0990004476";
	/**
	 * Shared by all tests: started in hosts and stopped in stopHosts.
	 */
	static InMemoryDirectoryServer ldap;
	static BrokerService broker;
	/**
	 * Replaced before each test by startServer. serverGone stops it and starts a new one, so
	 * stopAll always stops the current instance.
	 */
	HrsServer server;
	/**
	 * JUnit 4 makes a new test instance for each method, so this is null unless the test started a
	 * second client. stopAll shuts it down only when it is set.
	 */
	SaraApiController other;

	/** Collects what a session tells its listeners. */
	static class Events implements SaraChangeListener {
		/**
		 * Filled from whatever thread delivers the callbacks. The blocking queue lets next wait on
		 * the test thread until an event arrives.
		 */
		BlockingQueue<SaraChangeEvent> events = new LinkedBlockingQueue<SaraChangeEvent>();

		public void saraChanged(SaraChangeEvent event) {
			events.add(event);
		}

		/**
		 * Errors are ignored here. Tests notice a failure only as a missing event or a timed-out
		 * wait.
		 */
		public void saraException(SaraException error) {
		}

		/**
		 * Events that next polled while looking for a different type. A later call for their type
		 * still gets them, in the order they were heard.
		 */
		List<SaraChangeEvent> skipped = new ArrayList<SaraChangeEvent>();

		/** The first event of the type, in the order heard; fails after 5 s. */
		SaraChangeEvent next(int aType) throws InterruptedException {
			// Searches the leftovers first. The remove is followed at once by return, so the loop
			// never continues after the list changes.
			for (SaraChangeEvent e : skipped)
				if (e.getChangeType() == aType) {
					skipped.remove(e);
					return e;
				}
			// There is one deadline for the whole search, and each poll waits only for the time
			// left. If an unwanted event comes after 2 s, the next poll waits at most 3 s; once no
			// time is left and the queue is empty, poll returns null at once.
			long lEnd = System.currentTimeMillis() + 5000;
			for (SaraChangeEvent e; (e = events.poll(lEnd - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
				if (e.getChangeType() == aType)
					return e;
				skipped.add(e);
			}
			// fail throws AssertionError, so the return below exists only to satisfy the compiler.
			fail("no event of type " + aType);
			return null;
		}
	}

	@BeforeClass
	public static void hosts() throws Exception {
		Log.init("ApiTest", new File("target/tmp"));
		ldap = LdapHost.start(new File("data/ldap"), 0);
		// Stores the port the directory actually reports listening on, so the API's resource
		// lookups reach this LDAP instance.
		Props.getProperties().put("sara.resource.port", "" + ldap.getListenPort());
		// The default registry location. The registry test points it elsewhere for a while and
		// then restores this value.
		Props.getProperties().put("sara.registry.dir", "data/api");
		broker = TestBroker.start();
	}

	@AfterClass
	public static void stopHosts() throws Exception {
		TestBroker.stop(broker);
		ldap.shutDown(true);
	}

	@Before
	public void startServer() throws Exception {
		// Set again before every test because serverGone lowers it to 1000.
		Props.getProperties().put("sara.api.load.timeout", "10000");
		server = HrsServer.start(new File("server/operations"));
	}

	@After
	public void stopAll() {
		// This is null when the test never used the singleton, as in registry and
		// olderChangeIsNotApplied, which build their own controllers.
		SarSession s = SarAccessService.getInstance().getSession();
		if (s != null)
			s.shutDown();
		if (other != null)
			other.shutDown();
		server.stop();
	}

	/**
	 * Checks the condition every 50 ms for about 5 s. fail throws, which ends the loop.
	 */
	static void waitFor(String aWhat, BooleanSupplier aCondition) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + 5000;
		while (!aCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > lEnd)
				fail("timed out waiting for " + aWhat);
			Thread.sleep(50);
		}
	}

	static SarSession startSession() throws Exception {
		// The order matters: create the session, then start receiving messages, then wait until
		// the active operations have loaded.
		SarSession lSession = SarAccessService.getInstance().createSession(new UserPasswordCredentials("Operatør", "Operatør"));
		assertNotNull(lSession);
		SarAccessService.getInstance().startRecvMessages();
		waitFor("the active operations", () -> lSession.isFinishedLoading());
		return lSession;
	}

	static SaraApiController startOther() throws Exception {
		SaraApiController lOther = new SaraApiController();
		// A second, independent controller logged on as Admin. It gives the session a peer whose
		// edits reach it only through the broker.
		assertTrue(lOther.logOn("Admin", "Admin"));
		lOther.startRecvMessages();
		waitFor("the other client's operations", () -> lOther.isFinishedLoading());
		return lOther;
	}

	/**
	 * Parses an XML string into a DOM Document, which olderChangeIsNotApplied passes straight to
	 * incommingMessage.
	 */
	static Document doc(String aXml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(aXml)));
	}

	/** The server's operations with their facts, objects, messages and resources. */
	@Test(timeout = 30000)
	public void operationsOfTheServer() throws Exception {
		SarSession lSession = startSession();
		List<SarOperation> lOps = lSession.getOperations().getOperations();
		assertEquals(1, lOps.size());
		SarOperation lOp = lOps.get(0);
		assertEquals(OP, lOp.getName());
		assertEquals("Ola Nordmann", lOp.getFact(NAME_ID).getValueAsString());
		assertEquals(6, lOp.getFactList().size());
		assertEquals(2, lOp.getObjectList().size());
		assertEquals(1, lOp.getMessageList().size());
		assertEquals(1, lOp.getResourceList().size());
		assertNotNull(lOp.getSarObject(OP + ".1001"));
	}

	/** The shipped registry, a missing one and a malformed one. */
	@Test(timeout = 30000)
	public void registry() throws Exception {
		// This test needs no server. The controller reads registries from the directory named by
		// sara.registry.dir.
		SarSession lSession = new SaraApiController();
		lSession.loadRegistry("Test");
		assertEquals(NAME_ID, lSession.findID("MissingPerson.Name"));
		assertEquals("MissingPerson.Name", lSession.findName(NAME_ID));
		// An unknown name gives null, not an exception.
		assertNull(lSession.findID("Ukjent.Navn"));
		try {
			lSession.loadRegistry("Finnes.ikke");
			fail("missing registry");
		} catch (IOException e) {
		}
		// The malformed registry Bad lives under the test resources. The finally block restores
		// data/api even when the assertion fails.
		Props.getProperties().put("sara.registry.dir", "src/test/resources/api");
		try {
			lSession.loadRegistry("Bad");
			fail("malformed registry");
		} catch (RegistryException e) {
		} finally {
			Props.getProperties().put("sara.registry.dir", "data/api");
		}
		// After a failed load, the mapping from the earlier "Test" load still answers lookups.
		assertEquals("the old registry stays after a failed load", NAME_ID, lSession.findID("MissingPerson.Name"));
	}

	/** Another client's add, change and removal reach the listener, until it is removed. */
	@Test(timeout = 40000)
	public void changeListener() throws Exception {
		SarSession lSession = startSession();
		other = startOther();
		Events lEvents = new Events();
		lSession.AddChangeListener(lEvents);

		((SarFactString) other.getOperation(OP).getFact(NAME_ID)).setStringValue("Kari Nordmann", true);
		// The change event and the message event can arrive in either order. next keeps whichever
		// comes first for the later call.
		SaraChangeEvent e = lEvents.next(SaraChangeEvent.TYPE_CHANGE);
		assertEquals(NAME_ID, ((Fact) e.getParent()).getOrigId());
		assertEquals("Kari Nordmann", lSession.getOperations().getOperations().get(0).getFact(NAME_ID).getValueAsString());
		assertTrue(lEvents.next(SaraChangeEvent.TYPE_MESSAGE).getSource().toString().contains("Kari Nordmann"));

		// Builds a new fact from a template with origId 0990004478. The owner is set before the
		// fact is added to the operation.
		Fact lAdded = (Fact) other.createInstance("00000000000000007", SarBaseObjectFactory.TYPE_FACT, "0990004478");
		lAdded.setOwner(other.getOperation(OP));
		other.getOperation(OP).addSarFact(lAdded);
		// For an add, the source is the new fact and the parent is its operation.
		e = lEvents.next(SaraChangeEvent.TYPE_ADD);
		assertEquals("0990004478", ((Fact) e.getSource()).getOrigId());
		assertEquals(OP, ((SarOperation) e.getParent()).getName());

		// The next line finds the fact on the other client by id, so the test first waits until
		// that lookup stops returning null.
		waitFor("the added fact at the other client", () -> other.getOperation(OP).getFact("0990004478") != null);
		other.getOperation(OP).removeSarFact(other.getOperation(OP).getFact("0990004478"), "feil");
		e = lEvents.next(SaraChangeEvent.TYPE_REMOVE);
		assertEquals("0990004478", ((Fact) e.getSource()).getOrigId());
		waitFor("the removal", () -> lSession.getOperations().getOperations().get(0).getFact("0990004478") == null);

		lSession.removeChangeListener(lEvents);
		// Drops leftover events, such as unclaimed message events, so only events heard after the
		// listener's removal are counted.
		lEvents.events.clear();
		lEvents.skipped.clear();
		((SarFactString) other.getOperation(OP).getFact(NAME_ID)).setStringValue("Per", true);
		SarOperation lOp = lSession.getOperations().getOperations().get(0);
		// Seeing "Per" proves the change reached lSession. The extra 300 ms gives any late
		// callback time to arrive before the test checks that none came.
		waitFor("the last change", () -> "Per".equals(lOp.getFact(NAME_ID).getValueAsString()));
		Thread.sleep(300);
		assertTrue(lEvents.events.isEmpty() && lEvents.skipped.isEmpty());
	}

	/** A fact of the object, by original id, or null. */
	static Fact factOf(SarSession aSession, String anObject, String anOrigId) {
		// Looks only at the first operation and at the object whose id is OP + "." + anObject, and
		// matches facts by origId.
		for (SarBaseObject f : aSession.getOperations().getOperations().get(0).getSarObject(OP + "." + anObject).getObjects())
			if (f instanceof Fact && ((Fact) f).getOrigId().equals(anOrigId))
				return (Fact) f;
		return null;
	}

	/** Facts added to objects and removed from one through the API reach both clients and stay at the server. */
	@Test(timeout = 40000)
	public void factsOfAnObject() throws Exception {
		SarSession lSession = startSession();
		other = startOther();
		Events lEvents = new Events();
		lSession.AddChangeListener(lEvents);
		// The same id is used for both objects, so removing the fact from 1001 must leave the copy
		// on 1002 alone.
		String lId = other.createInstanceId();
		for (String lObject : new String[] {"1001", "1002"}) {
			SarObject lObj = other.getOperation(OP).getSarObject(OP + "." + lObject);
			Fact lFact = (Fact) other.createInstance("00000000000001001", SarBaseObjectFactory.TYPE_FACT, lId);
			lFact.setOwner((SarObjectImpl) lObj);
			lObj.addBaseObject(lFact);
			// For a fact added to an object, the event's parent is that object, not the operation.
			assertEquals(lObj.getID(), ((SarObject) lEvents.next(SaraChangeEvent.TYPE_ADD).getParent()).getID());
			waitFor("the fact in both clients", () -> factOf(lSession, lObject, lId) != null && factOf(other, lObject, lId) != null);
		}

		SarObject lShip = other.getOperation(OP).getSarObject(OP + ".1001");
		lShip.removeBaseObject(factOf(other, "1001", lId), "feil");
		assertEquals(lId, ((Fact) lEvents.next(SaraChangeEvent.TYPE_REMOVE).getSource()).getOrigId());
		waitFor("the removal in both clients", () -> factOf(lSession, "1001", lId) == null && factOf(other, "1001", lId) == null);
		assertNotNull(factOf(lSession, "1002", lId));
		assertNotNull(factOf(other, "1002", lId));
		// A client started after the change loads everything from the server. Its view therefore
		// shows what the server kept.
		SaraApiController lLate = startOther();
		assertNull("removed at the server", factOf(lLate, "1001", lId));
		assertNotNull("kept at the server", factOf(lLate, "1002", lId));
		lLate.shutDown();
	}

	/** The operation's position fills in its police district, municipality and county from the web server's region files. */
	@Test(timeout = 30000)
	public void positionFillsRegions() throws Exception {
		HttpServer lWww = WwwHost.start(0, new File("data"));
		// Set before the session starts, with the port read back from the started web server.
		Props.getProperties().put("sara.www.server", "127.0.0.1:" + lWww.getAddress().getPort());
		try {
			SarOperation lOp = startSession().getOperations().getOperations().get(0);
			((FactLocation) lOp.getFact(SpecialFacts.LOCATION)).setLocationValue(58.97f, 5.73f, System.currentTimeMillis(), "", true);
			// The test waits on the county fact, then checks the municipality and police district
			// facts once the county has arrived.
			waitFor("the county", () -> "Rogaland".equals(lOp.getFact("00000000000001030").getValueAsString()));
			assertEquals("Stavanger", lOp.getFact("00000000000001029").getValueAsString());
			assertEquals("Sør-Vest", lOp.getFact("00000000000001054").getValueAsString());
		} finally {
			lWww.stop(0);
		}
	}

	/** A new operation, instances from the templates, plain and named relations, ids. */
	@Test(timeout = 30000)
	public void creating() throws Exception {
		SarSession lSession = startSession();
		lSession.createNewOperation("Ny", true);
		// The new operation arrives asynchronously, and get(1) expects it after OP in the list.
		waitFor("the new operation", () -> lSession.getOperations().getOperations().size() == 2);
		Operation lNew = (Operation) lSession.getOperations().getOperations().get(1);
		assertEquals(Operation.STATE_ACTIVE, lNew.getState());
		assertEquals("Operatør", lNew.getCreator());

		String lId = lSession.createInstanceId();
		assertEquals(12, lId.length());
		SarBaseObject lFact = lSession.createInstance("00000000000001001", SarBaseObjectFactory.TYPE_FACT, lId);
		assertTrue(lFact instanceof SarFact);
		assertEquals(lId, ((Fact) lFact).getOrigId());
		assertNotNull(lSession.createInstance("00000000000002001", SarBaseObjectFactory.TYPE_CHECKLISTEL, lSession.createInstanceId()));
		SarBaseObject lObj = lSession.createInstance("00000000000003001", SarBaseObjectFactory.TYPE_OBJECT, lId);
		assertTrue(lObj instanceof SarObject);
		assertTrue(lObj.getID().endsWith(lId));
		// A message template id with TYPE_MESAGE yields null instead of an instance.
		assertNull(lSession.createInstance("x", SarBaseObjectFactory.TYPE_MESAGE, lId));

		// Changes to OP are held from here until commit. That is why the relation is still absent
		// 300 ms after it was added.
		lSession.beginCommit(OP);
		SarOperation lOp = lSession.getOperations().getOperations().get(0);
		SarObject lShip = lOp.getSarObject(OP + ".1001");
		SarObject lRescue = lOp.getSarObject(OP + ".1002");
		lShip.addNamedRelation("assistertAv", lRescue);
		Thread.sleep(300);
		assertNull("held until commit", lShip.getNamedRelation("assistertAv"));
		lSession.commit(OP);
		// == requires the relation to resolve to the same SarObject instance the session holds,
		// not just an equal one.
		waitFor("the named relation", () -> lShip.getNamedRelation("assistertAv") == lRescue);
		lShip.removeNamedRelation("assistertAv");
		waitFor("the removed relation", () -> lShip.getNamedRelation("assistertAv") == null);
		lShip.addRelation("objekter", lRescue);
		waitFor("the relation", () -> lShip.getRelations().contains(lRescue));
		lShip.removeRelation("objekter", lRescue);
		// isEmpty holds only if object 1001 had no plain relations before the test.
		waitFor("the relation removed", () -> lShip.getRelations().isEmpty());
	}

	/** The test client prints the operations, the facts, the registry lookups and the fact. */
	@Test(timeout = 30000)
	public void testClient() throws Exception {
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		PrintStream lStdout = System.out;
		// Captures output as UTF-8 so names such as "Operatør" decode correctly below. The finally
		// block restores the real stdout even if the client throws.
		System.setOut(new PrintStream(lOut, true, "UTF-8"));
		try {
			new SarAccessTestClient().testAAPI();
		} finally {
			System.setOut(lStdout);
		}
		String lText = lOut.toString("UTF-8");
		assertTrue(lText, lText.contains("Operation " + OP));
		assertTrue(lText, lText.contains("Facts for operation " + OP));
		assertTrue(lText, lText.contains("Missing person's name is Ola Nordmann"));
		assertTrue(lText, lText.contains("The ID " + NAME_ID + " has the registered name MissingPerson.Name"));
		assertTrue(lText, lText.contains("Value: Ola Nordmann"));
	}

	/** A server that stops answering: no operations, loading never finishes, no hang. */
	@Test(timeout = 30000)
	public void serverGone() throws Exception {
		// Stopped before the session is created, so the session has no server to load from.
		server.stop();
		// Shorter than the 10000 startServer sets. startServer puts the longer value back before
		// the next test.
		Props.getProperties().put("sara.api.load.timeout", "1000");
		SarSession lSession = SarAccessService.getInstance().createSession(new UserPasswordCredentials("Operatør", "Operatør"));
		SarAccessService.getInstance().startRecvMessages();
		assertTrue(lSession.getOperations().getOperations().isEmpty());
		assertFalse(lSession.isFinishedLoading());
		// Starts a new server and stores it in the field, so stopAll's server.stop has a running
		// instance to stop.
		server = HrsServer.start(new File("server/operations"));
	}

	/** A change older than the fact's last one is not applied. */
	@Test(timeout = 30000)
	public void olderChangeIsNotApplied() throws Exception {
		// Feeds messages straight into incommingMessage on a fresh controller, with no broker or
		// server involved.
		SaraApiController c = new SaraApiController();
		String lOp = "00120260000000002";
		c.incommingMessage(JmsConst.HRS_NEW_OPERATION, "COREDISPATCHER", "ALL", doc("<operation id=\"" + lOp + "\" datetime_data=\"1\" state=\"0\" creator=\"x\">"
				+ "<fact id=\"11\" label=\"Navn\" pos1=\"1\" pos2=\"0\" comp=\"n\" relTo=\"\" edit=\"y\" version=\"0\"><str_fact value=\"A\"/></fact></operation>"));
		Operation o = c.getOperation(lOp);
		// Its given_time is 4, and its two string values are the old A and the new C, so the fact
		// becomes C.
		c.incommingMessage(JmsConst.HRS_UPDATE, lOp, "ALL", doc("<update datetime_data=\"4\"><update_object id=\"" + lOp + ".11\" origId=\"11\""
				+ " fact_type=\"2\" field=\"\" given_time=\"4\" comment=\"\"><string_data string_val=\"A\"/><string_data string_val=\"C\"/></update_object></update>"));
		assertEquals("C", o.getFact("11").getValueAsString());
		// datetime_data 5 is newer than the earlier 4, but given_time 3 is older than the fact's
		// 4, so the value stays C.
		c.incommingMessage(JmsConst.HRS_UPDATE, lOp, "ALL", doc("<update datetime_data=\"5\"><update_object id=\"" + lOp + ".11\" origId=\"11\""
				+ " fact_type=\"2\" field=\"\" given_time=\"3\" comment=\"\"><string_data string_val=\"C\"/><string_data string_val=\"old\"/></update_object></update>"));
		assertEquals("C", o.getFact("11").getValueAsString());
	}
}
