/*
 * Checks that a radar list with one filled and one empty item survives validation and a Castor
 * round trip unchanged, and that marshalling the read-back list again gives the same text.
 */
package no.welraria.hrs.sar.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The radar list through Castor.
 */
public class CastorRadarTest
{
	@Test(timeout = 20000)
	public void radarListRoundTripAndValidate() throws Exception
	{
		Radarlist lList = new Radarlist();
		RadarlistItem lItem = new RadarlistItem();
		lItem.setRadar(new Radar());
		lList.addRadarlistItem(lItem);
		lList.addRadarlistItem(new RadarlistItem());
		// validate() throws on a broken rule, so an empty item is allowed.
		lList.validate();

		StringWriter lOut = new StringWriter();
		lList.marshal(lOut);
		Radarlist lBack = Radarlist.unmarshal(new StringReader(lOut.toString()));
		assertEquals(2, lBack.getRadarlistItemCount());
		assertNotNull(lBack.getRadarlistItem(0).getRadar());
		// The empty item comes back as an item with no radar, not dropped.
		assertNull(lBack.getRadarlistItem(1).getRadar());
		assertTrue(lBack.isValid());
		StringWriter lAgain = new StringWriter();
		lBack.marshal(lAgain);
		// Identical text from the second marshal shows that the round trip neither adds nor loses
		// anything.
		assertEquals(lOut.toString(), lAgain.toString());
	}
}
