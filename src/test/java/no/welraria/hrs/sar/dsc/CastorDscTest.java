/*
 * Checks DSC calls, ships, Inmarsat numbers and call lists as they pass through Castor marshal,
 * unmarshal and validate, including which limits each path enforces. It also checks parsing of DSC
 * position strings in all four hemispheres and rejection of malformed ones, and the DSCHelper
 * lookups of distress text and responsible party. The helpers build a standard call, turn a call
 * into XML, and flatten a call's fields into one comparable string.
 */
package no.welraria.hrs.sar.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.junit.Test;

/**
 * DSC calls through Castor (marshal, unmarshal, validate), DSC position strings and DSCHelper.
 */
public class CastorDscTest
{
	/**
	 * Every call built here has the same time, MMSI and position; a Radio child is attached only
	 * when a coastal radio name is given.
	 */
	private static DSCCall call(byte formSpec, String coastalRadio)
	{
		DSCCall lCall = new DSCCall();
		lCall.setCallTime("10:15:00");
		lCall.setMMSI(257123000L);
		lCall.setFormSpec(formSpec);
		lCall.setPosInfo("NE67301430");
		if (coastalRadio != null)
		{
			Radio lRadio = new Radio();
			lRadio.setCoastalRadio(coastalRadio);
			lCall.setRadio(lRadio);
		}
		return lCall;
	}

	/**
	 * Marshals the call to a string so round trips and the XML content can be checked.
	 */
	private static String xml(DSCCall aCall) throws Exception
	{
		StringWriter lOut = new StringWriter();
		aCall.marshal(lOut);
		return lOut.toString();
	}

	/** The fields of a call; an unset primitive (has-flag false) shows as "-". */
	private static String fields(DSCCall c)
	{
		// Primitive fields are shown only when their has-flag is set, so a field that was never
		// set is told apart from one that holds zero.
		return c.getCallTime() + " " + (c.hasMMSI() ? "" + c.getMMSI() : "-") + " "
				+ (c.hasFormSpec() ? "" + c.getFormSpec() : "-") + " " + (c.hasCategory() ? "" + c.getCategory() : "-")
				+ " " + (c.hasMMSIDistr() ? "" + c.getMMSIDistr() : "-") + " " + c.getDistrTime() + " "
				+ c.getDistrArea() + " " + (c.hasDistrNature() ? "" + c.getDistrNature() : "-") + " "
				+ (c.hasTelecom1() ? "" + c.getTelecom1() : "-") + " " + (c.hasTelecom2() ? "" + c.getTelecom2() : "-")
				+ " " + c.getPosInfo() + " " + c.getPhoneNum();
	}

	@Test(timeout = 20000)
	public void callShipAndListRoundTripAndValidate() throws Exception
	{
		// Format specifier 112 marks a distress call, and the nature code 105 is set on top.
		DSCCall lCall = call((byte) 112, "Bodo Radio");
		lCall.setDistrNature((byte) 105);
		Ship lShip = new Ship();
		lShip.setName("Havbris");
		lShip.setCallSign("LLAB");
		lShip.setSSFC(12);
		lShip.setOwner(new Owner());
		Inmarsats lInm = new Inmarsats();
		lInm.addNum(425812345L);
		lInm.addNum(425867890L);
		lShip.setInmarsats(lInm);
		lCall.setShip(lShip);

		String lXml = xml(lCall);
		// isValid() is no field of the call
		assertFalse(xml(call((byte) 112, null)).contains("<valid>"));
		DSCCall lBack = DSCCall.unmarshal(new StringReader(lXml));
		// unset primitives stay unset
		String lFields = "10:15:00 257123000 112 - - null null 105 - - NE67301430 null";
		assertEquals(lFields, fields(lBack));
		assertEquals("Bodo Radio", lBack.getRadio().getCoastalRadio());
		assertEquals("Havbris", lBack.getShip().getName());
		assertEquals(2, lBack.getShip().getInmarsats().getNumCount());
		assertEquals(425867890L, lBack.getShip().getInmarsats().getNum(1));
		// validate() throws when the read-back call breaks a rule, so returning normally is the
		// check.
		lBack.validate();

		// A ship also round-trips on its own, keeping SSFC 12.
		StringWriter lShipOut = new StringWriter();
		lShip.marshal(lShipOut);
		Ship lShipBack = Ship.unmarshal(new StringReader(lShipOut.toString()));
		assertEquals(12, lShipBack.getSSFC());
		assertTrue(lShipBack.isValid());

		SaraIF lList = new SaraIF();
		SaraIFItem lItem = new SaraIFItem();
		lItem.setDSCCall(lCall);
		lList.addSaraIFItem(lItem);
		// An empty item is kept as an item; after the round trip its call is null.
		lList.addSaraIFItem(new SaraIFItem());
		StringWriter lListOut = new StringWriter();
		lList.marshal(lListOut);
		SaraIF lListBack = SaraIF.unmarshal(new StringReader(lListOut.toString()));
		assertEquals(2, lListBack.getSaraIFItemCount());
		assertEquals(lFields, fields(lListBack.getSaraIFItem(0).getDSCCall()));
		assertEquals("Havbris", lListBack.getSaraIFItem(0).getDSCCall().getShip().getName());
		assertNull(lListBack.getSaraIFItem(1).getDSCCall());
		assertTrue(lListBack.isValid());
	}

	@Test
	public void helperTexts() throws Exception
	{
		DSCCall lDistress = call((byte) 112, "Rogaland Radio");
		// A distress call whose nature was never set is reported as undesignated.
		assertEquals("Undesignated distress", DSCHelper.getDistressString(lDistress));
		// The responsible party comes from the coastal radio named in the call.
		assertEquals(Integer.valueOf(3), DSCHelper.getResponsible(lDistress));
	}

	@Test
	public void missingMMSIAndTooManyInmarsatNumbersFailValidation() throws Exception
	{
		// MMSI is required
		DSCCall lNoMMSI = new DSCCall();
		lNoMMSI.setCallTime("10:15:00");
		lNoMMSI.setFormSpec((byte) 112);
		// isValid reports the missing field as false, while validate and unmarshal below report it
		// by throwing.
		assertFalse(lNoMMSI.isValid());
		try
		{
			lNoMMSI.validate();
			fail("a call without MMSI validated");
		} catch (ValidationException e)
		{
		}
		try
		{
			// Reading XML without an MMSI fails already at unmarshal, as a MarshalException.
			DSCCall.unmarshal(new StringReader("<DSCCall><call-time>10:15:00</call-time><form-spec>112</form-spec></DSCCall>"));
			fail("a call without MMSI was read");
		} catch (MarshalException e)
		{
		}

		Inmarsats lInm = new Inmarsats();
		for (int i = 0; i < 8; i++)
			lInm.addNum(425800000L + i);
		assertTrue(lInm.isValid());
		try
		{
			lInm.addNum(425899999L);
			fail("a ninth number was added");
		} catch (IndexOutOfBoundsException e)
		{
			// The refused ninth number leaves the count at eight.
			assertEquals(8, lInm.getNumCount());
		}

		// setNum(long[]) does not check the limit; validation does
		lInm.setNum(new long[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		assertFalse(lInm.isValid());
		try
		{
			lInm.validate();
			fail("nine Inmarsat numbers validated");
		} catch (ValidationException e)
		{
		}

		String lNine = "<inmarsats><num>1</num><num>2</num><num>3</num><num>4</num><num>5</num>"
				+ "<num>6</num><num>7</num><num>8</num><num>9</num></inmarsats>";
		try
		{
			// Any exception counts here, since the test only requires that reading nine numbers
			// fails.
			Inmarsats.unmarshal(new StringReader(lNine));
			fail("nine Inmarsat numbers were read");
		} catch (Exception e)
		{
		}
	}

	@Test
	public void positionStringsInEachHemisphere() throws Exception
	{
		// Two hemisphere letters, then latitude as degrees and minutes, then longitude: 6015 gives
		// 60.25, 12030 gives 120.5, and W makes it negative.
		DSCPosInfo lNW = new DSCPosInfo("NW601512030");
		assertEquals(60.25f, lNW.getLatitude(), 1e-4);
		assertEquals(-120.5f, lNW.getLongitude(), 1e-4);
		DSCPosInfo lSE = new DSCPosInfo("SE335215112");
		// S negates the latitude: 3352 gives -(33 + 52/60); longitude 15112 gives 151.2.
		assertEquals(-(33 + 52 / 60f), lSE.getLatitude(), 1e-4);
		assertEquals(151.2f, lSE.getLongitude(), 1e-4);
		// Here the longitude has four digits: 2254 gives -22.9 and 0430 gives -4.5, so strings
		// with 8 and 9 digits are both read.
		DSCPosInfo lSW = new DSCPosInfo("SW22540430");
		assertEquals(-22.9f, lSW.getLatitude(), 1e-4);
		assertEquals(-4.5f, lSW.getLongitude(), 1e-4);

		// Rejected in turn: an unknown hemisphere letter, only 7 digits, 10 digits, and a letter O
		// in place of a digit.
		String[] lBad = { "XE60301045", "NE6030104", "NE6030104512", "NE60301O45" };
		for (int i = 0; i < lBad.length; i++)
		{
			try
			{
				new DSCPosInfo(lBad[i]);
				fail(lBad[i] + " was accepted");
			} catch (InvalidDSCPosInfoException e)
			{
			}
		}
	}

	@Test
	public void distressTextAndResponsibleBranches()
	{
		// only a distress call (format specifier 112) has a distress text
		DSCCall lOther = call((byte) 100, null);
		lOther.setDistrNature((byte) 105);
		assertNull(DSCHelper.getDistressString(lOther));
		// the call's own nature code resolves
		DSCCall lFlood = call((byte) 112, null);
		lFlood.setDistrNature((byte) 101);
		assertEquals("Flooding", DSCHelper.getDistressString(lFlood));

		// A radio name that is not recognised, a call with no radio and a call with nothing set
		// all give no responsible party.
		assertNull(DSCHelper.getResponsible(call((byte) 112, "Ukjent Radio")));
		assertNull(DSCHelper.getResponsible(call((byte) 112, null)));
		assertNull(DSCHelper.getResponsible(new DSCCall()));
	}
}
