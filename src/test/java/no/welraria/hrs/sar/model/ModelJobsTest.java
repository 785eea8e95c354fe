/*
 * Tests the SAR model classes through ModelTestController. The controller records each outgoing
 * document in sent, and the test comments show changes coming back and being applied, so the
 * classes can be tested without a server. Every test builds a controller on a fresh bus name taken
 * from the static busNo, so InfoBus names never clash in one JVM. Fact, check and object templates
 * are read from Const.FACTS_DIR, CHECKS_DIR and OBJECTS_DIR. Effects that arrive on other threads
 * are awaited with waitFor. Props settings changed by a test are restored in finally blocks.
 */
package no.welraria.hrs.sar.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.infobus.DataItem;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.Const;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusConsumer;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.tools.Pair;
import no.welraria.tools.Props;
import no.welraria.tools.XmlTool;

import org.junit.Test;
import org.tordetor.saraccess.model.SarObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Jobs 3 to 7 of the model: an operation run through a controller of the test's own, resources,
 * messages and checklist, reports, search plans and SAR objects.
 */
public class ModelJobsTest
{
	/**
	 * Incremented for every controller and never reset, so each bus name is unique for the life of
	 * the JVM.
	 */
	static int busNo = 0;

	static DocumentBuilder builder() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	static Document doc(String aXml) throws Exception
	{
		// Encodes the XML string as UTF-8 bytes, so the Norwegian letters in the test XML survive
		// the parse.
		return builder().parse(new ByteArrayInputStream(aXml.getBytes("UTF-8")));
	}

	static Element file(String aPath) throws Exception
	{
		return builder().parse(new File(aPath)).getDocumentElement();
	}

	/**
	 * Polls the condition every 20 ms for up to about 3 seconds, then fails with the description;
	 * used for state set on other threads.
	 */
	static void waitFor(String aWhat, Callable<Boolean> aCond) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 3000;
		while (!aCond.call())
		{
			if (System.currentTimeMillis() > lEnd)
				fail("timed out waiting for " + aWhat);
			Thread.sleep(20);
		}
	}

	/** An operation with one fact of each template in the server home. */
	static Operation operation(ModelTestController c, String aId) throws Exception
	{
		// Adds one fact per template file; the first test relies on this one-to-one count.
		Operation lOp = c.newOperation(aId);
		for (File lFile : new File(Const.FACTS_DIR).listFiles())
			c.addFact(lOp, file(lFile.getPath()));
		return lOp;
	}

	static List<String> texts(Operation aOp)
	{
		List<String> lList = new ArrayList<String>();
		// Message texts in the order of the operation's message list, used to check what was
		// logged.
		for (Object o : aOp.getMessages().getMessageList())
			lList.add(((Message) o).getText());
		return lList;
	}

	static String update(String aId, String aField, String aFrom, String aTo)
	{
		// An update of one field, holding the from and to elements. given_time is the current
		// time, so the change is newer than any earlier one.
		return "<update datetime_data='5000'><update_object id='" + aId + "' field='" + aField + "' origId='" + aId
				+ "' given_time='" + System.currentTimeMillis() + "' comment=''>" + aFrom + aTo + "</update_object></update>";
	}

	@Test(timeout = 20000)
	public void operationChangesGoThroughTheControllerAndClosingChecksCompulsoryFacts() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelOpBus" + busNo++);
		String id = "00120260000000042";
		Operation lOp = operation(c, id);
		// Every template file must produce exactly one fact in the operation.
		assertEquals(new File(Const.FACTS_DIR).listFiles().length, lOp.getFactList().size());

		// a change is sent, comes back and is applied, and logged as a message
		FactString lName = (FactString) lOp.getFact(SpecialFacts.OBJECTNAME);
		// Passing true sends an update, which is the first document in sent; afterwards the value
		// is applied, marked changed and logged as label:value.
		lName.setStringValue("Ola", true);
		assertEquals("update", c.sent.get(0).getDocumentElement().getNodeName());
		assertEquals("Ola", lName.getStringValue());
		assertTrue(lName.isFactChanged());
		assertTrue(texts(lOp).toString(), texts(lOp).contains("Navn:Ola"));

		// closing is refused while compulsory facts are unset
		List<String> lMissing = lOp.finishOperation();
		// finishOperation returns the labels of compulsory facts still unset; while it is not
		// empty, closeOperation returns false and sends nothing.
		assertTrue(lMissing.toString(), lMissing.containsAll(java.util.Arrays.asList("Hendelsestype", "Fase", "Første varsel")));
		int lSent = c.sent.size();
		assertFalse(lOp.closeOperation());
		assertEquals("nothing sent", lSent, c.sent.size());

		((FactDate) lOp.getFact(SpecialFacts.FIRSTALERT)).setDate(Calendar.getInstance(), 1000, "varslet", true);
		((FactCombo) lOp.getFact(SpecialFacts.PHASE)).setSelectedValue(1);
		// The count is taken before trying a value that is not among the combo's choices, which
		// must not be sent.
		lSent = c.sent.size();
		((FactCombo) lOp.getFact(SpecialFacts.PHASE)).setFactValue("Ukjent");
		assertEquals("a choice not in the list is not sent", lSent, c.sent.size());
		// The operation type is set by applying an update as if it came from the server, and the
		// change is logged too.
		c.apply(doc(update(SpecialFacts.OPTYPE, "selected", "<string_data string_val='Savnet person'/>", "<string_data string_val='Fartøy i nød'/>")));
		assertEquals("Fartøy i nød", lOp.getOperationType());
		assertTrue(texts(lOp).toString(), texts(lOp).contains("Hendelsestype:Fartøy i nød"));
		// With all compulsory facts set, closing succeeds: it sends delete_object for the
		// operation id and sets the phase to Avsluttet.
		assertTrue(lOp.finishOperation().isEmpty());
		assertTrue(lOp.closeOperation());
		Element lLast = (Element) c.sent.get(c.sent.size() - 1).getDocumentElement().getFirstChild();
		assertEquals("delete_object", lLast.getNodeName());
		assertEquals(id, lLast.getAttribute("id"));
		assertEquals("Avsluttet", lOp.getPhase());

		// a resource goes out as an add to the operation and is added when it comes back
		Resource lRes = new Resource(c.getBusName(), "r1", "00000000000005001", 0);
		// The add's first child carries the operation id and wraps a resource element; once
		// applied, the operation lists one resource.
		assertTrue(lOp.addSarResource(lRes));
		Element lAdd = c.sent.get(c.sent.size() - 1).getDocumentElement();
		assertEquals("add", lAdd.getNodeName());
		assertEquals(id, ((Element) lAdd.getFirstChild()).getAttribute("id"));
		assertEquals("resource", lAdd.getFirstChild().getFirstChild().getNodeName());
		assertEquals(1, lOp.getResourceList().size());

		// the whole operation as XML
		Element lXml = lOp.getAsXmlElement(builder().newDocument());
		assertEquals(id, lXml.getAttribute("id"));
		// The XML has one fact element per fact, plus one resource and one message element for
		// each held in the operation.
		assertEquals(lOp.getFactList().size(), lXml.getElementsByTagName("fact").getLength());
		assertEquals(1, lXml.getElementsByTagName("resource").getLength());
		assertEquals(lOp.getMessageList().size(), lXml.getElementsByTagName("message").getLength());

		// merging: changed facts the other operation lacks come under a "Diverse" header
		ModelTestController c2 = new ModelTestController("ModelOpBus" + busNo++);
		Operation lOther = c2.newOperation("00120260000000043");
		// The other operation holds only the name fact, so everything changed elsewhere is new to
		// it.
		c2.addFact(lOther, file(Const.FACTS_DIR + SpecialFacts.OBJECTNAME + ".xml"));
		// The header element with id f999 comes first. Only changed facts that lOther lacks
		// follow, so the unchanged description and the name fact it already has are left out.
		List<Element> lNew = lOther.getNewElements(lOp, builder().newDocument());
		List<String> lIds = new ArrayList<String>();
		for (Element e : lNew)
			lIds.add(e.getAttribute("id"));
		assertEquals("f999", lIds.get(0));
		assertTrue(lIds.toString(), lIds.contains(SpecialFacts.FIRSTALERT));
		assertFalse("unchanged facts are not merged", lIds.contains("00000000000001001"));
		assertFalse("facts the other has are not merged", lIds.contains(SpecialFacts.OBJECTNAME));
	}

	@Test(timeout = 20000)
	public void aDeletedFactLeavesTheMainFacts() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelMainBus" + busNo++);
		Operation lOp = operation(c, "00120260000000049");
		Fact lDesc = (Fact) lOp.getFact("00000000000001001");
		assertTrue(lOp.getFacts().getMainFacts().contains(lDesc));
		// Deleting the fact also drops it from the main facts and clears the main label at its
		// pos1.
		lOp.factDeleted(lDesc, "");
		assertFalse(lOp.getFacts().getMainFacts().contains(lDesc));
		assertEquals("", lOp.getFacts().getMainLabel(lDesc.getPos1()));
	}

	static String dateChange(String aId, long aGiven, long aTo)
	{
		// Builds a date change: an empty from element, then a to element with date_val; given_time
		// decides whether the change is newer than the last.
		return "<update datetime_data='5000'><update_object id='" + aId + "' field='' origId='" + aId + "' given_time='" + aGiven
				+ "' comment='c'><datetime_data/><datetime_data date_val='" + aTo + "'/></update_object></update>";
	}

	@Test(timeout = 20000)
	public void changesApplyOnlyWhenNewerThanTheLastAndKeepTheirHistory() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelChgBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000050");
		FactDate lDate = (FactDate) c.addFact(lOp, file(Const.FACTS_DIR + SpecialFacts.FIRSTALERT + ".xml"));
		// The first change at 2000 applies. The second, also at 2000, is not newer, and the third,
		// at 1000, is older, so both are ignored.
		c.apply(doc(dateChange(SpecialFacts.FIRSTALERT, 2000, 1700000000000L)));
		c.apply(doc(dateChange(SpecialFacts.FIRSTALERT, 2000, 1700000001000L)));
		c.apply(doc(dateChange(SpecialFacts.FIRSTALERT, 1000, 1700000002000L)));
		assertEquals("a change no newer than the last is ignored", 1700000000000L, lDate.getDate().getTimeInMillis());
		// History records each applied value, here only the first date.
		assertEquals(java.util.Arrays.asList(1700000000000L), lDate.getHistory());
		assertEquals(2000, lDate.getLastGivenChangeTime());
		assertEquals("c", lDate.getLastChangeComment());
		// All three changes are logged, including the two that were ignored.
		assertEquals("each change is still logged", 3, lOp.getMessageList().size());
		// date_val -1 clears the date, appends -1 to the history and logs a message starting with
		// the label and Error.
		c.apply(doc(dateChange(SpecialFacts.FIRSTALERT, 3000, -1)));
		assertNull(lDate.getDate());
		assertEquals(java.util.Arrays.asList(1700000000000L, -1L), lDate.getHistory());
		assertTrue(((Message) lOp.getMessageList().get(3)).getText().startsWith("Første varsel:Error"));
	}

	/**
	 * An add for one resource. %s takes the operation id, and the facts give status Deaktivert, an
	 * empty activation time, ETA, a 2.5 numeric value, alarm time, unit, type and call sign.
	 */
	static final String RESOURCE = "<add datetime_data='1700000000000'><add_to_op id='%s'><resource id='00000000000005001'>"
			+ "<fact id='" + SpecialFacts.RESSTATUS + "' label='Status' pos1='1' pos2='0' comp='n' relTo='' edit='y'><str_fact value='Deaktivert'/></fact>"
			+ "<fact id='" + SpecialFacts.ACTIVATEDTIME + "' label='Aktivert' pos1='2' pos2='0' comp='n' relTo='' edit='y'><date_fact/></fact>"
			+ "<fact id='" + SpecialFacts.ETA + "' label='ETA' pos1='3' pos2='0' comp='n' relTo='' edit='y'><date_fact value='1700003600000'/></fact>"
			+ "<fact id='00000000000090006' label='Utholdenhet' pos1='4' pos2='0' comp='n' relTo='' edit='y'><num_fact min='0' max='99' antdec='1' value='2.5'/></fact>"
			+ "<fact id='" + SpecialFacts.RESOURCEALARMTIME + "' label='Alarm' pos1='5' pos2='0' comp='n' relTo='' edit='y'><date_fact value='1700000600000'/></fact>"
			+ "<fact id='" + SpecialFacts.UNIT + "' label='Enhet' pos1='6' pos2='0' comp='n' relTo='' edit='y'><str_fact value='RS Skomvær'/></fact>"
			+ "<fact id='" + SpecialFacts.RESOURCETYPE + "' label='Type' pos1='7' pos2='0' comp='n' relTo='' edit='y'><str_fact value='Fartøy'/></fact>"
			+ "<fact id='00000000000001026' label='Kallesignal' pos1='8' pos2='0' comp='n' relTo='' edit='y'><str_fact value='LM1234'/></fact>"
			+ "</resource></add_to_op></add>";

	@Test(timeout = 20000)
	public void factOfResourceIsRemovedThroughTheApi() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelResBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000051");
		// The operation's item name fills %s, so applying the add attaches the resource to this
		// operation.
		c.apply(doc(String.format(RESOURCE, lOp.getItemName())));
		Resource lRes = (Resource) lOp.getResourceList().get(0);
		Fact lCall = (Fact) lRes.getFact("00000000000001026");
		assertNotNull(lCall);
		// Removal sends delete_object with the fact's item name and drops the fact locally, so a
		// lookup by id then returns null.
		lRes.removeSarFact(lCall, "feil");
		Element lLast = (Element) c.sent.get(c.sent.size() - 1).getDocumentElement().getFirstChild();
		assertEquals("delete_object", lLast.getNodeName());
		assertEquals(lCall.getItemName(), lLast.getAttribute("id"));
		assertFalse(lRes.getFacts().contains(lCall));
		assertNull("a removed fact is not found by its id", lRes.getFact("00000000000001026"));
	}

	@Test(timeout = 20000)
	public void resourceActivationEtaEtdAlarmNameTypeAndCallSign() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelResBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000044");
		c.apply(doc(String.format(RESOURCE, lOp.getItemName())));
		final Resource lRes = (Resource) lOp.getResourceList().get(0);
		assertEquals("RS Skomvær", lRes.getName());
		assertEquals("Fartøy", lRes.getType());
		assertEquals("LM1234", lRes.getCallSign());
		assertEquals(1700003600000L, lRes.getETA().getTimeInMillis());
		// 9000000 ms is 2.5 hours, matching the 2.5 value of the Utholdenhet fact added to the
		// ETA.
		assertEquals(1700003600000L + 9000000L, lRes.getETD().getTimeInMillis());
		assertEquals(1700000600000L, lRes.getAlarmTime().getTimeInMillis());
		// Adding a resource logs Ny ressurs followed by its name.
		assertTrue(texts(lOp).contains("Ny ressurs RS Skomvær"));
		assertFalse(lRes.isActivated());
		assertTrue(lRes.getActivationLog().isEmpty());

		// activate works as a toggle and takes effect on another thread, hence waitFor. While
		// active, the single log entry has no second value.
		lRes.activate();
		waitFor("activation", () -> lRes.isActivated());
		List<Pair> lLog = lRes.getActivationLog();
		assertEquals(1, lLog.size());
		assertNull(lLog.get(0).getSecond());
		// The status fact, held in c.objects under the resource item name, a dot and the fact id,
		// turns to Aktivert.
		waitFor("status fact", () -> "Aktivert".equals(((FactString) c.objects.get(lRes.getItemName() + "." + SpecialFacts.RESSTATUS)).getStringValue()));

		// The second call deactivates: the same log entry gets its second value instead of a new
		// entry being added.
		lRes.activate();
		waitFor("deactivation", () -> !lRes.isActivated());
		lLog = lRes.getActivationLog();
		assertEquals(1, lLog.size());
		assertNotNull(lLog.get(0).getSecond());
		assertTrue(lRes.toStringWithActivations().startsWith("RS Skomvær aktiveringer: "));
	}

	static Message message(String aBus, String aId, String aFrom, String aTo, long aGiven, String aText, int aType)
	{
		Date lNow = new Date();
		// The id fills both id arguments, and aGiven becomes the given date that message ordering
		// uses.
		return new Message(aBus, aId, aId, aFrom, aTo, lNow, lNow, new Date(aGiven), aText, "", "", "", aType, "");
	}

	@Test(timeout = 20000)
	public void messageLogAndChecklist() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelMsgBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000045");
		String b = c.getBusName();
		// Given times 3000, 1000 and 2000 make the by-given-date order m2, m3, m1.
		Message m1 = message(b, "m1", "Hovedredningssentralen", "Politiet", 3000, "Melding en\nmer tekst", 0);
		Message m2 = message(b, "m2", "¤ INTERN", "", 1000, "Intern", 1);
		Message m3 = message(b, "m3", "Ambulanse", "Hovedredningssentralen", 2000, "Status rapport 3 laget", 2);
		c.addMessage(m1, lOp.getItemName());
		c.addMessage(m2, lOp.getItemName());
		c.addMessage(m3, lOp.getItemName());
		assertEquals(java.util.Arrays.asList(m2, m3, m1), lOp.getMessages().getMessagesByGivenDate());
		// Messages that are not internal are numbered in the order added and show only their first
		// line; the internal m2 gets no number.
		assertEquals("1: Melding en", m1.toString());
		assertEquals("Intern", m2.toString());
		assertEquals("2: Status rapport 3 laget", m3.toString());
		// Senders and receivers come back sorted, with the internal mark and empty names left out.
		assertEquals(java.util.Arrays.asList("Ambulanse", "Hovedredningssentralen", "Politiet"), lOp.getMessages().getSenderReceivers());
		try
		{
			// Removing a single message from an operation must throw
			// UnsupportedOperationException.
			lOp.getMessages().removeMessage(m1);
			fail("operation messages are never removed one by one");
		} catch (UnsupportedOperationException e)
		{
		}
		// a report message sets the report number
		Message lRep = message(b, "m4", "¤ INTERN", "¤ RAPPORT", 4000, "Status rapport 3 12:00", 2);
		// A report titled Status rapport 3 makes the next number for that title 4.
		c.addMessage(lRep, lOp.getItemName());
		assertEquals(4, lOp.getNextReportNumber("Status rapport"));
		// The XML keeps the full multi-line text and the display number 1.
		Element lMx = m1.getAsXmlElement(builder().newDocument());
		assertEquals("Melding en\nmer tekst", lMx.getTextContent());
		assertEquals("1", lMx.getAttribute("displayNum"));

		// moving a message sends it to the other operation
		m1.setController(c);
		// Echo is off, so the move is only sent, and the message stays in this operation for the
		// asserts.
		c.echo = false;
		m1.setOperation("00120260000000046");
		// The sent add targets the new operation's id and wraps a message element.
		Element lAdd = (Element) c.sent.get(c.sent.size() - 1).getDocumentElement().getFirstChild();
		assertEquals("00120260000000046", lAdd.getAttribute("id"));
		assertEquals("message", lAdd.getFirstChild().getNodeName());
		c.echo = true;

		// checklist: executed nodes are logged; a new operation type drops unanswered nodes
		Checklist lList = lOp.getChecklist();
		// Three nodes: a plain template, one already executed through its exec element, and one of
		// type 1.
		ChecklistNode lPlain = SARparse.createCheck(file(Const.CHECKS_DIR + "00000000000002001.xml"), lOp.getItemName(), b);
		ChecklistNode lDone = SARparse.createCheck(doc("<check id='00000000000002002' label='Varsle lege' type='0'><exec by='op' comment='ringt' date='1700000000000'/></check>").getDocumentElement(), lOp.getItemName(), b);
		ChecklistNode lFixed = SARparse.createCheck(doc("<check id='00000000000002003' label='Logg' type='1'/>").getDocumentElement(), lOp.getItemName(), b);
		for (ChecklistNode n : new ChecklistNode[] {lPlain, lDone, lFixed})
		{
			n.start();
			lList.add(n);
		}
		// An executed node logs its label in quotes, followed by its comment.
		assertTrue(texts(lOp).toString(), texts(lOp).contains("'Varsle lege'. ringt"));
		Element lNx = lDone.getAsXmlElement(builder().newDocument());
		// The executed node writes back XML equal to what it was parsed from.
		assertTrue(XmlTool.xmlElementToString(lNx), lNx.isEqualNode(doc("<check id='00000000000002002' label='Varsle lege' type='0'><exec by='op' comment='ringt' date='1700000000000'/></check>").getDocumentElement()));
		ChecklistNode lNewDone = SARparse.createCheck(doc("<check id='00000000000002002' label='Varsle lege' type='0'/>").getDocumentElement(), "x", b);
		ChecklistNode lNewOther = SARparse.createCheck(doc("<check id='00000000000002004' label='Ny' type='0'/>").getDocumentElement(), "x", b);
		List lNewList = new ArrayList(java.util.Arrays.asList(lNewDone, lNewOther));
		// newOperationType keeps answered and type-1 nodes and drops the unanswered one. It also
		// removes from the new list the nodes already present, leaving only lNewOther.
		lList.newOperationType(lNewList);
		assertEquals(java.util.Arrays.asList(lDone, lFixed), lList.getCheckElements());
		assertEquals(java.util.Arrays.asList(lNewOther), lNewList);
		// phases: a new phase of the operation reaches the listeners of each node
		final List<String> lPhases = java.util.Collections.synchronizedList(new ArrayList<String>());
		// Listens on lFixed's item name and records the operation phase each time a value arrives.
		new InfobusConsumer(b, lFixed.getItemName())
		{
			protected void createDisplayValue(DataItem aItem) {}
			protected void setDisplayValue(Object aValue) { lPhases.add(lOp.getPhase()); }
			protected void addDataItem(java.util.Collection aCollection, Object aItem) {}
			protected void removeDataItem(java.util.Collection aCollection, Object aItem) {}
		}.start();
		// The phase fact is added first, then choice 2, Nød, is selected, and that phase must
		// reach the node's listener.
		c.addFact(lOp, file(Const.FACTS_DIR + SpecialFacts.PHASE + ".xml"));
		((FactCombo) lOp.getFact(SpecialFacts.PHASE)).setSelectedValue(2);
		waitFor("phase Nød at the node", () -> lPhases.contains("Nød"));

		// merging checklists: answers go to unanswered nodes, unknown nodes come back as XML
		ModelTestController c2 = new ModelTestController("ModelMsgBus" + busNo++);
		Operation lOther = c2.newOperation("00120260000000047");
		// The other operation holds an unanswered copy of the executed node.
		ChecklistNode lOtherDone = SARparse.createCheck(doc("<check id='00000000000002002' label='Varsle lege' type='0'/>").getDocumentElement(), lOther.getItemName(), c2.getBusName());
		lOther.getChecklist().add(lOtherDone);
		// The executed answer is copied into the unanswered copy, marking it changed. Only nodes
		// the other lacks come back; after newOperationType that is just the type-1 node.
		List<Element> lNew = lOther.getChecklist().getNewElements(lList, builder().newDocument());
		assertTrue(lOtherDone.isChanged());
		assertEquals(1, lNew.size());
		assertEquals("00000000000002003", lNew.get(0).getAttribute("id"));
	}

	@Test(timeout = 20000)
	public void reportsListTemplatesAndFillTokens() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelRepBus" + busNo++);
		Operation lOp = operation(c, "00120260000000048");
		((FactLocation) lOp.getFact(SpecialFacts.LOCATION)).setLocationValue(60.5f, 5.25f, 1000, "", false);
		c.addMessage(message(c.getBusName(), "m1", "Politiet", "HRS", 1000, "Savnet melding", 0), lOp.getItemName());
		// the template ships in the web directory
		Object lWww = Props.getProperties().put("sara.www.dir", "data/display");
		ReportMaker lMaker;
		String lReport;
		try
		{
			lMaker = new ReportMaker();
			lReport = lMaker.createReport("Status_rapport.htm", lOp, true);
		} finally
		{
			if (lWww == null)
				Props.getProperties().remove("sara.www.dir");
			else
				Props.getProperties().put("sara.www.dir", lWww);
		}
		// The template's tokens are replaced, and no @ may remain in the report.
		assertTrue(lReport, lReport.contains("for hendelse 2026-S-48</h1>"));
		assertTrue(lReport, lReport.contains("Posisjon: " + ((Fact) lOp.getFact(SpecialFacts.LOCATION)).toHTML()));
		assertTrue(lReport, lReport.contains("<h2>Statusrapport 2026-S-48</h2>"));
		assertTrue(lReport, lReport.contains("Savnet melding"));
		assertFalse(lReport, lReport.contains("@"));

		// Built with true, OperationReportMaker leaves out the Utførte tiltak section.
		String lHtml = new OperationReportMaker().createHTMLreport(false, lOp, false);
		assertTrue(lHtml, lHtml.contains("Hendelsesrapport 2026-S-48"));
		assertTrue(lHtml, lHtml.contains("Fase"));
		assertTrue(lHtml, lHtml.contains("Utførte tiltak"));
		assertFalse(new OperationReportMaker(true).createHTMLreport(false, lOp, false).contains("Utførte tiltak"));
		assertTrue(new OperationReportMaker().createMessages(lOp, false).contains("Savnet melding"));
	}

	@Test(timeout = 20000)
	public void reportTextWithAnUnderscoreIsCopiedWhole() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelRepBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000052");
		File lWwwDir = java.nio.file.Files.createTempDirectory("www").toFile();
		new File(lWwwDir, "reports").mkdir();
		java.nio.file.Files.write(new File(lWwwDir, "reports/Logg.htm").toPath(),
				"<p>Vakt_leder for @OPERATIONNUMBER@</p>\n".getBytes("UTF-8"));
		Object lWww = Props.getProperties().put("sara.www.dir", lWwwDir.getPath());
		String lReport;
		try
		{
			lReport = new ReportMaker().createReport("Logg.htm", lOp, false);
		} finally
		{
			if (lWww == null)
				Props.getProperties().remove("sara.www.dir");
			else
				Props.getProperties().put("sara.www.dir", lWww);
		}
		// Text with an underscore passes through unchanged; only the operation number token is
		// replaced.
		assertEquals("<p>Vakt_leder for 2026-S-52</p>\n", lReport);
	}

	@Test(timeout = 20000)
	public void searchPlansAndSarObjectsFromXmlThroughTheController() throws Exception
	{
		ModelTestController c = new ModelTestController("ModelObjBus" + busNo++);
		Operation lOp = c.newOperation("00120260000000049");
		Element lTemplate = file(Const.OBJECTS_DIR + "00000000000003001.xml");
		SarObjectImpl lObj = new SarObjectImpl(lTemplate, lOp.getItemName(), c.getBusName());
		// The object template yields two facts, the first being the name fact with value Fartøy.
		assertEquals(2, lObj.getObjects().size());
		Fact lName = (Fact) lObj.getObjects().get(0);
		assertEquals(SpecialFacts.OBJECTNAME, lName.getOrigId());
		assertEquals("Fartøy", lName.getValueAsString());
		Element lXml = lObj.getAsXmlElement(builder().newDocument());
		assertEquals("00000000000003001", lXml.getAttribute("id"));
		assertEquals("Fartøy", lXml.getAttribute("objectType"));
		assertEquals("20", lXml.getAttribute("pos"));
		assertEquals(2, lXml.getElementsByTagName("fact").getLength());
		// A non-numeric pos makes the constructor throw IllegalArgumentException.
		lTemplate.setAttribute("pos", "x");
		assertThrows(IllegalArgumentException.class, () -> new SarObjectImpl(lTemplate, lOp.getItemName(), c.getBusName()));

		assertTrue(lOp.addSarObject(lObj));
		assertEquals(1, lOp.getObjectList().size());
		SarObject lAdded = lOp.getObjectList().get(0);
		// An added object's ID is the operation item name, a dot and the template id.
		assertEquals(lOp.getItemName() + ".00000000000003001", lAdded.getID());
		lOp.removeSarObject(lAdded, "feil");
		assertTrue(lOp.getObjectList().isEmpty());

		String lPlan = "<searchPlanObject id='s1' name='Plan 1' areaId=''>"
				+ "<fact id='00000000000090001' label='Mønster' pos1='1' pos2='0' comp='n' relTo='' edit='y' version='0' changed='true'><str_fact value='Parallell'/></fact>"
				+ "<fact id='00000000000090017' label='Avstand' pos1='1' pos2='1' comp='n' relTo='' edit='y' version='0'><num_fact min='0.0' max='10.0' antdec='1' value='0.5'/></fact>"
				+ "</searchPlanObject>";
		EffortAllocation lEa = new EffortAllocation(doc(lPlan).getDocumentElement(), "", c.getBusName());
		assertEquals("s1", lEa.getId());
		Element lEx = lEa.getAsXmlElement(builder().newDocument());
		// The plan writes back XML equal to the element it was parsed from.
		assertTrue(XmlTool.xmlElementToString(lEx), lEx.isEqualNode(doc(lPlan).getDocumentElement()));
		lEa.deleted();
		lEa = new EffortAllocation(doc(lPlan).getDocumentElement(), "", c.getBusName());
		// With the operation set, createOut sends the plan, and it then appears in the operation's
		// effort allocations.
		lEa.setOperation(lOp);
		lEa.createOut();
		assertEquals(1, lOp.getEffortAllocations().size());
		EffortAllocation lBack = (EffortAllocation) lOp.getEffortAllocations().get(0);
		// The value is shown with the locale's decimal separator, so a comma is turned back into a
		// dot before comparing.
		assertEquals("0.5", lBack.getFact("00000000000090017").getValueAsString().trim().replace(",", "."));
		lBack.delete("ferdig");
		assertTrue(lOp.getEffortAllocations().isEmpty());

		Props.getProperties().put("search.plan.paralell.type", "PARALLELL");
		try {
			// With the setting in upper case, the lower-case name still maps to TYPE_PARALELL.
			assertEquals(EffortAllocation.TYPE_PARALELL, EffortAllocation.getType("parallell"));
			assertEquals(EffortAllocation.TYPE_SQUARE, EffortAllocation.getType("Expanding square"));
		} finally {
			// The setting is removed in finally, so later tests see Props without it.
			Props.getProperties().remove("search.plan.paralell.type");
		}
	}
}
