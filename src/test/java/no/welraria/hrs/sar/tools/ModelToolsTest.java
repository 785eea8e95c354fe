/*
 * Exercises the SAR model tools with JUnit. It covers facts published on a named bus and then
 * found or watched by name, facts built from XML elements and written back unchanged, change
 * records read from and written to update_object elements, the text forms of operation ids, and
 * privilege strings. Starting a fact announces it on its bus and stopping it revokes it, so each
 * lookup or listener check has to come after start and before stop. The change callback is awaited
 * by polling and the recorder locks itself, so the checks hold even if notifications come from
 * another thread.
 */
package no.welraria.hrs.sar.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.model.FactArea;
import no.welraria.hrs.sar.model.FactCombo;
import no.welraria.hrs.sar.model.FactComboOpType;
import no.welraria.hrs.sar.model.FactDate;
import no.welraria.hrs.sar.model.FactDistBearing;
import no.welraria.hrs.sar.model.FactDistMultiRing;
import no.welraria.hrs.sar.model.FactDistRing;
import no.welraria.hrs.sar.model.FactList;
import no.welraria.hrs.sar.model.FactLocation;
import no.welraria.hrs.sar.model.FactMarineCall;
import no.welraria.hrs.sar.model.FactNumerical;
import no.welraria.hrs.sar.model.FactString;
import no.welraria.hrs.sar.model.FactText;
import no.welraria.hrs.sar.model.FactTrack;
import no.welraria.tools.Pair;
import no.welraria.tools.XmlTool;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Jobs 1, 2 and 8 of the model: data items on a bus, facts from XML and ChangeObject, ids and
 * privileges.
 */
public class ModelToolsTest
{
	/**
	 * Returns a new builder with default factory settings on each call, so every parse and every
	 * newDocument gets its own builder and its own document.
	 */
	static DocumentBuilder builder() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * Parses a literal XML string from its UTF-8 bytes and returns the root element. A malformed
	 * string throws, which fails the calling test.
	 */
	static Element el(String aXml) throws Exception
	{
		return builder().parse(new ByteArrayInputStream(aXml.getBytes("UTF-8"))).getDocumentElement();
	}

	/**
	 * Polls aCond every 20 ms until it is true or 3000 ms have passed. The condition is checked
	 * before the clock, so a condition that is already true returns without sleeping. After the
	 * deadline, fail throws and ends the wait.
	 */
	static void waitFor(String aWhat, java.util.concurrent.Callable<Boolean> aCond) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 3000;
		while (!aCond.call())
		{
			if (System.currentTimeMillis() > lEnd)
				fail("timed out waiting for " + aWhat);
			Thread.sleep(20);
		}
	}

	/**
	 * Keeps callbacks in arrival order. Both methods lock the recorder, so a reader that locks it
	 * too sees complete lists.
	 */
	static class Recorder implements FactChangeListenerInterface
	{
		final List<Fact> found = new ArrayList<Fact>();
		final List<Fact> changed = new ArrayList<Fact>();

		public synchronized void factFound(Fact aFact)
		{
			found.add(aFact);
		}

		public synchronized void listeningFactChanged(Fact aFact)
		{
			changed.add(aFact);
		}
	}

	/**
	 * Follows one fact through its life on one bus: start makes it findable by item name, a
	 * listener gets the fact and its later change, a listener made earlier is called once the fact
	 * starts, and stop removes the fact from both the getter and the listener.
	 */
	@Test(timeout = 10000)
	public void factStartedOnBusIsFoundByNameAndItsChangesReachTheListener() throws Exception
	{
		String bus = "ModelToolsBus";
		FactString lFact = new FactString(bus, "op1.f1", 1, 0, "Navn", false, "", true, "f1", 0, "Ola");
		lFact.start();
		InfobusDataItemGetter lGetter = new InfobusDataItemGetter();
		// Lookup uses both the bus and the item name. An unknown name, or the right name on
		// another bus, gives null.
		assertSame(lFact, lGetter.getItemFromInfobus(bus, "op1.f1"));
		assertNull(lGetter.getItemFromInfobus(bus, "op1.none"));
		assertNull("another bus has its own items", lGetter.getItemFromInfobus("ModelToolsOtherBus", "op1.f1"));

		final Recorder lRec = new Recorder();
		FactListener lListener = new FactListener(bus, "op1.f1", lRec);
		// The fact already exists, so the listener reports it while it is being constructed,
		// before any change happens.
		assertEquals(Arrays.asList(lFact), lRec.found);
		// The test polls for the change instead of checking the recorder straight after this call.
		lFact.setStringValue("Kari", false);
		waitFor("change", () -> { synchronized (lRec) { return lRec.changed.contains(lFact); } });
		// Index 0 is the first change recorded, and by now the fact holds the new string.
		assertEquals("Kari", ((FactString) lRec.changed.get(0)).getStringValue());

		// a listener started before the fact gets it when the fact is announced
		final Recorder lEarly = new Recorder();
		new FactListener(bus, "op1.f2", lEarly);
		// No item named op1.f2 exists yet, so nothing is reported when the listener is
		// constructed.
		assertTrue(lEarly.found.isEmpty());
		FactString lLater = new FactString(bus, "op1.f2", 2, 0, "Alder", false, "", true, "f2", 0, "34");
		lLater.start();
		// Checked without waiting: the early listener has the fact by the time start returns.
		assertEquals(Arrays.asList(lLater), lEarly.found);

		// the templates' factory and the model look items up on the same bus
		Fact lMade = (Fact) org.tordetor.saraccess.api.SarBaseObjectFactory.getInstance().createObject("00000000000001001",
				org.tordetor.saraccess.api.SarBaseObjectFactory.TYPE_FACT, "inst1");
		// A fact from the templates' factory, once started, is found on Const.busName under its
		// template id and instance name joined by a dot. This is the same naming as op1.f1 above.
		lMade.start();
		assertSame(lMade, lGetter.getItemFromInfobus(Const.busName, "00000000000001001.inst1"));
		lMade.stop();

		lFact.stop();
		// After stop, the listener has dropped its item and the getter no longer finds the name.
		assertNull("revoked item is dropped", lListener.getDataItem());
		assertNull(lGetter.getItemFromInfobus(bus, "op1.f1"));
	}

	/**
	 * The first %s is the fact id and the second is the inner kind element. comp, version and
	 * changed are fixed so that every built case can be checked as compulsory, changed and version
	 * 2.
	 */
	private static final String F = "<fact id='%s' label='L' pos1='3' pos2='1' comp='y' relTo='' edit='y' version='2' changed='true'>%s</fact>";

	/** Each template in the server home, then facts of each kind with values. */
	@Test
	public void factsBuildTheirKindWriteTheSameElementBackAndShowTheirValues() throws Exception
	{
		// Maps each template id expected in Const.FACTS_DIR to the class it must build. The map
		// size must equal the number of files, so adding or removing a template file breaks the
		// size check.
		Map<String, Class> lKinds = new HashMap<String, Class>();
		lKinds.put(SpecialFacts.OBJECTNAME, FactString.class);
		lKinds.put(SpecialFacts.OPTYPE, FactComboOpType.class);
		lKinds.put(SpecialFacts.PHASE, FactCombo.class);
		lKinds.put(SpecialFacts.FIRSTALERT, FactDate.class);
		lKinds.put(SpecialFacts.LOCATION, FactLocation.class);
		lKinds.put(SpecialFacts.INITIAL_MARINECALL, FactMarineCall.class);
		lKinds.put("00000000000001001", FactText.class);
		lKinds.put("00000000000001002", FactNumerical.class);
		lKinds.put("00000000000001003", FactList.class);
		lKinds.put("00000000000001072", FactArea.class);
		lKinds.put("00000000000001004", FactTrack.class);
		lKinds.put("00000000000001005", FactDistRing.class);
		lKinds.put("00000000000001006", FactDistBearing.class);
		lKinds.put("00000000000001007", FactDistMultiRing.class);
		// These three ids all map to the plain string kind.
		for (String lRegion : new String[] {"00000000000001029", "00000000000001030", "00000000000001054"})
			lKinds.put(lRegion, FactString.class);
		File[] lFiles = new File(Const.FACTS_DIR).listFiles();
		assertEquals(lKinds.size(), lFiles.length);
		// Each row pairs inner kind XML with text that both the value string and the HTML must
		// contain. A null second entry means only the round trip is checked for that row.
		String[][] lCases = {
			{"<str_fact value='Ola'/>", "Ola"},
			{"<text_fact value='Linje'/>", "Linje"},
			{"<num_fact min='0.0' max='100.0' antdec='1' value='12.5'/>", "12.5"},
			{"<date_fact value='1700000000000'/>", null},
			{"<loc_fact lat_value='60.5' long_value='5.25' locationType='1' timeAtPos='1700000000000'/>", null},
			{"<combo_fact selectedItem='Nød'><combo_el>Usikkerhet</combo_el><combo_el>Nød</combo_el></combo_fact>", "Nød"},
			{"<list_fact><list_el>rød jakke</list_el><list_el>blå bukse</list_el></list_fact>", "rød jakke"},
			{"<fact_area name='A' state='1'><position_occurrence><loc_data latitude='60.0' longitude='5.0'/></position_occurrence>"
				+ "<position_occurrence time='1700000000000'><loc_data latitude='61.0' longitude='6.0'/></position_occurrence></fact_area>", null},
			{"<track_fact speed='5' name='T'><position_occurrence><loc_data latitude='60.0' longitude='5.0'/></position_occurrence></track_fact>", null},
			{"<fact_dist_ring lat_value='60.0' long_value='5.0' radius='1500.0'/>", null},
			{"<fact_dist_ruler lat_value='60.0' long_value='5.0' bearing='90.0' distance='1500.0'/>", "90.0"},
			{"<fact_dist_mulutiring lat_value='60.0' long_value='5.0' radius='1500.0' num_rings='3'/>", null},
			{"<fact_marine_call lat_value='60.5' long_value='5.25'/>", null},
		};
		List<Element> lEls = new ArrayList<Element>();
		for (File lFile : lFiles)
			lEls.add(builder().parse(lFile).getDocumentElement());
		// Case ids are the fixed prefix followed by the index, so case 0 gets 00000000000009000
		// and case 12 gets 000000000000090012. All ids stay distinct.
		for (int i = 0; i < lCases.length; i++)
			lEls.add(el(String.format(F, "0000000000000900" + i, lCases[i][0])));
		for (int i = 0; i < lEls.size(); i++)
		{
			// c is the index in lCases, below 0 for a template
			int c = i - lFiles.length;
			Element lEl = lEls.get(i);
			String id = lEl.getAttribute("id");
			// Templates are parsed with an empty operation prefix and keep their bare id as item
			// name. Cases use op9, so case 0 becomes op9.00000000000009000.
			Fact lFact = SARparse.createFact(lEl, c < 0 ? "" : "op9", "ModelFactBus");
			assertEquals(c < 0 ? id : "op9." + id, lFact.getItemName());
			Element lBack = lFact.getFactAsXmlElement(builder().newDocument());
			// Writing the fact into a fresh document must give a node equal to the input,
			// attributes and children included. If it differs, the message shows the written XML.
			assertTrue(id + ": " + XmlTool.xmlElementToString(lBack), lBack.isEqualNode(lEl));
			if (c < 0)
			{
				assertEquals(id, lKinds.get(id), lFact.getClass());
				assertNotNull(id, lFact.getValueAsString());
				// For templates this only checks that rendering does not throw.
				lFact.toHTML();
			} else
			{
				// All three values come from the F wrapper: comp='y', changed='true' and
				// version='2'.
				assertTrue(id, lFact.isCompulsory() && lFact.isFactChanged() && lFact.getVersion() == 2);
				if (lCases[c][1] != null)
				{
					assertTrue(lFact.getValueAsString(), lFact.getValueAsString().contains(lCases[c][1]));
					assertTrue(lFact.toHTML(), lFact.toHTML().contains(lCases[c][1]));
				}
			}
		}
		// An unknown inner element gives null instead of throwing.
		assertNull("unknown kind", SARparse.createFact(el(String.format(F, "1", "<odd_fact/>")), "", "ModelFactBus"));
	}

	/**
	 * The second ChangeObject constructor argument is the receive time. Each record is written
	 * back out and read again to check the round trip.
	 */
	@Test
	public void changeObjectReadsAndWritesUpdateObject() throws Exception
	{
		// The first string_data child is the old value and the second is the new one. given_time
		// stays separate from the receive time 5000.
		ChangeObject lCo = new ChangeObject(el("<update_object id='op.f1' field='' origId='f1' fact_type='2' given_time='1000' comment='rettet'>"
				+ "<string_data string_val='Ola'/><string_data string_val='Kari'/></update_object>"), 5000);
		assertEquals("op.f1", lCo.getObjID());
		assertEquals("Ola", lCo.getOldString());
		assertEquals("Kari", lCo.getNewString());
		assertEquals(1000, lCo.getGivenTime());
		assertEquals(5000, lCo.getTime());
		assertEquals(2, lCo.getFactType());
		Element lOut = lCo.getAsXmlElement(builder().newDocument());
		assertEquals("update_object", lOut.getNodeName());
		ChangeObject lBack = new ChangeObject(lOut, 6000);
		assertEquals("Kari", lBack.getNewString());
		assertEquals("Ola", lBack.getOldString());
		assertEquals(1000, lBack.getGivenTime());
		assertEquals("rettet", lBack.getComment());
		assertEquals("f1", lBack.getOrigID());

		// no given time: the receive time stands in; lists and locations
		ChangeObject lList = new ChangeObject(el("<update_object id='x' field='newList' origId='a'>"
				+ "<list_data><loc_el lat='60.0' long='5.0'/></list_data><list_data><list_el>a</list_el><list_el>b</list_el></list_data></update_object>"), 7000);
		// With no given_time attribute, the given time equals the receive time, 7000.
		assertEquals(7000, lList.getGivenTime());
		assertEquals(Arrays.asList("a", "b"), lList.getNewList());
		// The first list_data holds a loc_el and becomes the old list, with one Pair of floats.
		// The second holds list_el texts and becomes the new list.
		Pair lPos = (Pair) lList.getOldList().get(0);
		assertEquals(60.0f, lPos.getFirst());
		assertEquals(5.0f, lPos.getSecond());
		ChangeObject lListBack = new ChangeObject(lList.getAsXmlElement(builder().newDocument()), 8000);
		assertEquals(Arrays.asList("a", "b"), lListBack.getNewList());
		assertEquals(Arrays.asList(lPos), lListBack.getOldList());
		// Checked again to show that writing the record out left the source's new list unchanged.
		assertEquals(Arrays.asList("a", "b"), lList.getNewList());
		ChangeObject lLoc = new ChangeObject(el("<update_object id='x' field='' origId='a'>"
				+ "<loc_data lat_val='60.0' long_val='5.0'/><loc_data lat_val='61.0' long_val=''/></update_object>"), 7000);
		// The second loc_data is the new position. Its latitude reads as 61.0, and its empty
		// long_val makes getNewFloat return NaN.
		assertEquals(61.0f, lLoc.getNewFloatLat(), 0);
		assertTrue(Float.isNaN(lLoc.getNewFloat()));

		// a marine call change carries both facts
		ChangeObject lCall = new ChangeObject(el("<update_object id='op.c' field='' origId='c' fact_type='9' ownerId='op'>"
				+ String.format(F, "c", "<fact_marine_call lat_value='' long_value=''/>")
				+ String.format(F, "c", "<fact_marine_call lat_value='60.0' long_value='5.0'/>") + "</update_object>"), 7000);
		// With fact_type 9, the two nested fact elements become the from fact and the to fact in
		// that order. The first has empty coordinates and so a null centre latitude; the second
		// sits at 60.0.
		assertEquals(60.0f, ((FactMarineCall) lCall.getToObj()).getCentLat(), 0);
		assertNull(((FactMarineCall) lCall.getFromObj()).getCentLat());
	}

	/** A multi-ring without centre or radius gives NaN. */
	@Test
	public void multiRingWithoutAPosition()
	{
		// The cast relies on getValue returning a float array for this kind of fact.
		float[] lRing = (float[]) new FactDistMultiRing("ModelFactBus", "r", 1, 0, "Ringer", false, "", true, "r", 0,
				null, null, null, null).getValue();
		assertTrue(Float.isNaN(lRing[0]) && Float.isNaN(lRing[1]) && Float.isNaN(lRing[2]));
	}

	/**
	 * Converts between the 17-digit id and its text form in both directions. A numeric middle part
	 * such as 10 comes back padded as 010 after the round trip.
	 */
	@Test
	public void operationIdsConvertToAndFromTheirTextForm()
	{
		assertEquals("2024-S-42", IDHelper.formatOperationID("00120240000000042"));
		assertEquals("00120240000000042", IDHelper.unformatOperationID("2024-S-42"));
		assertEquals("00520240000000007", IDHelper.unformatOperationID("2024-ES-7"));
		assertTrue(IDHelper.isExercise("2024-ES-7"));
		assertFalse(IDHelper.isExercise("00120240000000042"));
		assertEquals("2024-010-3", IDHelper.formatOperationID(IDHelper.unformatOperationID("2024-10-3")));
		assertEquals("Uavsluttede meldinger", IDHelper.formatOperationID(IDHelper.PEND));
		assertEquals("short ids pass", "12", IDHelper.formatOperationID("12"));
		assertEquals(1, IDHelper.getLocationOfOperation("00220240000000042"));
		// A string that is not an id gives -1 instead of throwing.
		assertEquals(-1, IDHelper.getLocationOfOperation("x"));
		assertEquals("00000000000000007", SpecialFacts.OBJECTNAME);
		assertTrue(IDHelper.isPredefined(SpecialFacts.RESOURCE_MMSI_ID));
		// Every malformed text must raise IllegalArgumentException. If one is accepted, fail runs;
		// any other exception fails the test.
		for (String lBad : new String[] {"2024-S", "2024S42x", "2024-S-", "20x4-S-42", "2024-S-4x2", "2024-5-42", "2024-S--1"})
		{
			try
			{
				IDHelper.unformatOperationID(lBad);
				fail("accepted " + lBad);
			} catch (IllegalArgumentException e)
			{
			}
		}
	}

	@Test
	public void privilegesParseAndWrite()
	{
		PrivilegeHolder lP = new PrivilegeHolder();
		// Commas and spaces both separate tokens here. The hex argument 0x1 is written back as 1,
		// and the unknown token UKJENT is left out of getPrivileges.
		lP.setPrivileges("LESLOKASJON(3), LOKASJON(0x1) LOKASJON(3) UKJENT");
		assertTrue(lP.isLocationAvailable(1));
		assertFalse(lP.isLocationAvailable(7));
		assertFalse(lP.isLocationEditable(3));
		assertTrue(lP.isOperationEditable("00120240000000042"));
		assertTrue(lP.isOperationAvailable("00420240000000042"));
		assertFalse(lP.isOperationEditable("00420240000000042"));
		assertFalse(lP.isReadOnly());
		assertEquals("LESLOKASJON(3), LOKASJON(1), LOKASJON(3)", lP.getPrivileges());

		PrivilegeHolder lRead = new PrivilegeHolder();
		// A LESHENDELSE grant on its own makes the holder read only and opens only the operation
		// it names.
		lRead.setPrivileges("LESHENDELSE(00120240000000042)");
		assertTrue(lRead.isReadOnly());
		assertTrue(lRead.isOperationAvailable("00120240000000042"));
		assertFalse(lRead.isOperationAvailable("00120240000000043"));
		assertEquals("LESHENDELSE(00120240000000042)", lRead.getPrivileges());

		PrivilegeHolder lAll = new PrivilegeHolder();
		lAll.setPrivileges("NORMAL");
		assertEquals("NORMAL", lAll.getPrivileges());
		// Each setPrivileges call replaces the holder's earlier grants.
		lAll.setPrivileges("FAKTAPUNKT");
		assertEquals("FAKTAPUNKT", lAll.getPrivileges());
		// Of the two tokens, only ADMINISTRATOR is written back.
		lAll.setPrivileges("OVERSIKT,ADMINISTRATOR");
		assertEquals("ADMINISTRATOR", lAll.getPrivileges());
	}

	@Test
	public void operationOfALocationNotGrantedIsNotAvailable()
	{
		PrivilegeHolder lNorth = new PrivilegeHolder();
		// Granting only LOKASJON(3) opens the 003-prefixed id but neither opens nor allows editing
		// of the 001-prefixed one.
		lNorth.setPrivileges("LOKASJON(3)");
		assertFalse(lNorth.isOperationAvailable("00120240000000042"));
		assertFalse(lNorth.isOperationEditable("00120240000000042"));
		assertTrue(lNorth.isOperationAvailable("00320240000000042"));
	}
}
