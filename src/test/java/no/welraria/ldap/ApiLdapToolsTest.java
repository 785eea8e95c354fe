/*
 * Runs the LDAP wrapper against an in-memory directory that is loaded from data/ldap, started once
 * before the tests and shut down after them. One test connects with configured, selector-supplied,
 * wrong and anonymous credentials. It then builds a search filter, runs searches, and adds,
 * updates, renames and deletes an entry. The other test converts the shipped resource CSV to LDIF
 * in a temporary folder and checks the entries after loading them into a second in-memory server.
 */
package no.welraria.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import hosts.LdapHost;
import no.welraria.hrs.sar.tools.ResourceToLDIF;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.Tripple;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

/**
 * The LDAP tools against the LDAP host: connect, search, update, and the resource CSV to LDIF
 * conversion.
 */
public class ApiLdapToolsTest {
	/**
	 * Shared by both tests. Port 0 is passed to start, and the real listen port is read back
	 * afterwards.
	 */
	static InMemoryDirectoryServer ldap;
	static int port;

	@BeforeClass
	public static void startLdap() throws Exception {
		// Logging is set up before the host starts and writes under target/tmp.
		Log.init("ApiTest", new File("target/tmp"));
		ldap = LdapHost.start(new File("data/ldap"), 0);
		port = ldap.getListenPort();
	}

	@AfterClass
	public static void stopLdap() {
		// Passing true also closes connections that are still open.
		ldap.shutDown(true);
	}

	/**
	 * Drains a search result and collects the string value of one attribute for each entry, in the
	 * order returned.
	 */
	static List<String> names(NamingEnumeration aResult, String anAttr) throws Exception {
		List<String> lNames = new ArrayList<String>();
		while (aResult.hasMore())
			lNames.add(LDAPutil.getAttributeString(((SearchResult) aResult.next()).getAttributes().get(anAttr)));
		return lNames;
	}

	/** Connecting as main does, searching as the logon and the place names do, updating. */
	@Test(timeout = 20000)
	public void connectSearchUpdate() throws Exception {
		LDAP lManager = new LDAP(3, NameServerSelector.getServer(), port, Props.getProperty("sara.name.auth"),
				Props.getProperty("sara.name.password"));
		assertTrue(lManager.connect());
		// A wrong password must make connect return false rather than throw.
		assertFalse(new LDAP(3, "127.0.0.1", port, Props.getProperty("sara.name.auth"), "feil").connect());
		// no server chosen: the selector hands on the single-server login
		LDAP lSelected = new LDAP(3, NameServerSelector.getServer(), port, NameServerSelector.getUserName(),
				NameServerSelector.getPassword());
		assertTrue(lSelected.connect());
		lSelected.disconnect();
		// A null name and password give an anonymous bind, which this host accepts.
		LDAP lAnonymous = new LDAP(3, "127.0.0.1", port, null, null);
		assertTrue(lAnonymous.connect());
		lAnonymous.disconnect();

		List lFilter = new ArrayList();
		lFilter.add(new Tripple("objectclass", SearchOperator.LDAP_OP_EQUALS, "SARrole"));
		lFilter.add(new Tripple("cn", SearchOperator.LDAP_OP_STARTS_WITH, "Le"));
		// true joins the triples with an AND, and STARTS_WITH appends * to the value.
		assertEquals("(& (objectclass=SARrole)(cn=Le*))", LDAPutil.createSearchFilter(lFilter, true));
		// Roles whose cn starts with Le return their authorization values in this order.
		assertEquals("[LES, LOKASJON(1)]", names(lManager.search(Props.getProperty("sara.resource.role.dn"),
				LDAPutil.createSearchFilter(lFilter, true), new String[] {"authorization"}, SearchControls.SUBTREE_SCOPE), "authorization").toString());
		assertTrue(names(lManager.search(NameServerSelector.getBase(), "(&(objectclass=geographicLocality)(locationName=Egersund))",
				new String[] {"locationName", "latitude"}, SearchControls.SUBTREE_SCOPE), "locationName").contains("Egersund"));

		String lDn = "cn=Vakt,ou=roller,o=sara";
		Map lAttrs = new HashMap();
		lAttrs.put("objectclass", new Object[] {"top", "SARrole"});
		lAttrs.put("cn", new Object[] {"Vakt"});
		lAttrs.put("userPassword", new Object[] {"Vakt"});
		lAttrs.put("authorization", new Object[] {"LES"});
		assertTrue(lManager.add(lDn, lAttrs));
		Map lNew = new HashMap();
		lNew.put("authorization", new Object[] {"NORMAL"});
		assertTrue(lManager.update(lDn, lNew));
		assertEquals("NORMAL", LDAPutil.getAttributeString(lManager.readAttributes(lDn).get("authorization")));
		// With true, the entry is moved to the new name, so the old name then reads as null.
		assertTrue(lManager.renameTree(lDn, "cn=Vakt2,ou=roller,o=sara", true));
		assertNull(lManager.readAttributes(lDn));
		assertEquals("Vakt2", LDAPutil.getAttributeString(lManager.readAttributes("cn=Vakt2,ou=roller,o=sara").get("cn")));
		assertTrue(lManager.deleteTree("cn=Vakt2,ou=roller,o=sara", true));
		// Adding under a parent that does not exist returns false instead of throwing.
		assertFalse(lManager.add("cn=X,ou=finnes-ikke,o=sara", lAttrs));
		lManager.disconnect();
	}

	/** The shipped resource CSV becomes an LDIF that the LDAP host loads. */
	@Test(timeout = 20000)
	public void resourceCsvToLdif() throws Exception {
		// The CSV is copied into a temporary folder so the LDIF is written next to the copy and
		// not into data/ldap.
		File lDir = Files.createTempDirectory("api-ldif").toFile();
		File lCsv = new File(lDir, "resources.csv");
		Files.copy(new File("data/ldap/resources.csv").toPath(), lCsv.toPath());
		new ResourceToLDIF(lCsv.getPath()).convert();
		assertTrue(new File(lDir, "resources.ldif").exists());
		// A second server on its own port loads the folder's LDIF. The finally block stops it even
		// when an assertion fails.
		InMemoryDirectoryServer lServer = LdapHost.start(lDir, 0);
		try {
			LDAP lConn = new LDAP(3, "127.0.0.1", lServer.getListenPort(), null, null);
			assertTrue(lConn.connect());
			List<String> lUnits = names(lConn.search("cn=hrsResources", "(objectclass=SARresource)", new String[] {"ou"},
					SearchControls.SUBTREE_SCOPE), "ou");
			assertEquals(2, lUnits.size());
			assertTrue(lUnits.toString(), lUnits.contains("Bodø") && lUnits.contains("Redningshelikopter 330"));
			assertNotNull(lConn.readAttributes("ou=Sola, o=Hovedredningssentralen, cn=hrsResources"));
			// An attribute with several phone numbers comes back as one string, joined by a comma
			// and a space.
			assertEquals("51646100, 51646101", LDAPutil.getAttributeString(lConn.readAttributes(
					"ou=Redningshelikopter 330,ou=Sola,o=Hovedredningssentralen,cn=hrsResources").get("SARtelephone")));
			lConn.disconnect();
		} finally {
			lServer.shutDown(true);
		}
	}
}
