/*
 * Checks that persistent searches, read from an XML resource or built in code, give the expected
 * LDAP filter strings, and that writing a search to XML and reading it back keeps the filter. The
 * filters are compared as exact strings, so the space after each "&" and "|" and the order of the
 * terms matter.
 */
package no.welraria.search.persistent;

import static org.junit.Assert.assertEquals;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Persistent searches: read from XML, turned into LDAP filters, written back.
 */
public class CastorSearchTest
{
	/**
	 * Builds one attribute condition from a name, an operator word and a value.
	 */
	private static Attribute att(String aName, String anOperator, String aValue)
	{
		Attribute lAtt = new Attribute();
		lAtt.setAttName(aName);
		lAtt.setOperator(anOperator);
		lAtt.setValue(aValue);
		return lAtt;
	}

	@Test(timeout = 20000)
	public void searchFileToFilterAndBack() throws Exception
	{
		Search lSearch = Search.unmarshal(new InputStreamReader(
				getClass().getResourceAsStream("/castor/search.xml"), "UTF-8"));
		String lFilter = "(& (cn=Red*)(| (l=Bodø)(l=Tromsø)(& (objectClass=*))))";
		assertEquals(lFilter, lSearch.toLDAPSearch());
		assertEquals("ou=resources,o=sar", lSearch.getBase_dn());
		assertEquals(1000L, lSearch.getDatetime_data());

		StringWriter lOut = new StringWriter();
		lSearch.marshal(lOut);
		// Reading back the marshalled text checks the round trip: the filter must equal the one
		// read from the resource file, and the type must survive as well.
		Search lBack = Search.unmarshal(new StringReader(lOut.toString()));
		assertEquals(lFilter, lBack.toLDAPSearch());
		assertEquals("resource", lBack.getType());
	}

	@Test
	public void nestedSearchesJoinWithTheirOwnOperator()
	{
		Search lOr = new Search();
		lOr.addAttribute(att("l", "er ikke", "Bodø"));
		lOr.addAttribute(att("mail", "slutter med", "@sar.no"));
		Search lEmpty = new Search();
		lEmpty.setAndoperator(true);
		lOr.addSearch(lEmpty);
		Search lAnd = new Search();
		lAnd.setAndoperator(true);
		lAnd.addSearch(lOr);
		lAnd.addAttribute(att("cn", "inneholder", "a(b)"));
		// attributes first, then the nested searches; an unset operator means OR
		assertEquals("(& (cn=*a\\28b\\29*)(| (!(l=Bodø))(mail=*@sar.no)(& )))", lAnd.toLDAPSearch());
	}
}
