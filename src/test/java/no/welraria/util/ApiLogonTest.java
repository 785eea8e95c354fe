/*
 * Starts an in-memory LDAP server from data/ldap on a free port and writes that port into
 * sara.resource.port, where SarAccessService and LogonUtil are expected to find it. The tests
 * cover good and bad logons and the session the service holds. They also check the privileges of
 * known roles and the null answers when the port points at no directory.
 */
package no.welraria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import hosts.LdapHost;
import no.welraria.hrs.sar.tools.PrivilegeHolder;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tordetor.saraccess.api.SarAccessService;
import org.tordetor.saraccess.api.SarSession;
import org.tordetor.saraccess.api.UserPasswordCredentials;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

/**
 * Logon against the SARrole entries of data/ldap/sar.ldif on an in-process LDAP host.
 */
public class ApiLogonTest {
	static InMemoryDirectoryServer ldap;

	@BeforeClass
	public static void startLdap() throws Exception {
		Log.init("ApiTest", new File("target/tmp"));
		ldap = LdapHost.start(new File("data/ldap"), 0);
		// Props is shared by the whole JVM. directoryDown changes this port and puts it back in
		// finally, so later tests still reach the directory.
		Props.getProperties().put("sara.resource.port", "" + ldap.getListenPort());
	}

	@AfterClass
	public static void stopLdap() {
		ldap.shutDown(true);
	}

	static SarSession logOn(String aUser, String aPassword) throws Exception {
		return SarAccessService.getInstance().createSession(new UserPasswordCredentials(aUser, aPassword));
	}

	/** A good logon gives the session, a wrong password none; roles and privileges. */
	@Test(timeout = 20000)
	public void logOn() throws Exception {
		SarSession lSession = logOn("Operatør", "Operatør");
		assertNotNull(lSession);
		// The service holds the last created session. A failed logon right after must clear it, as
		// the next two asserts check.
		assertSame(lSession, SarAccessService.getInstance().getSession());
		assertNull(logOn("Operatør", "operatør"));
		assertNull("a failed logon clears the session", SarAccessService.getInstance().getSession());

		List<String> lUsers = Arrays.asList(LogonUtil.getUserNames());
		assertTrue(lUsers.toString(), lUsers.containsAll(Arrays.asList("Operatør", "Leser", "Admin")));

		PrivilegeHolder lPriv = LogonUtil.getPrivilege("Leser", "Leser");
		assertTrue(lPriv.isReadOnly());
		assertTrue(lPriv.isLocationAvailable(1));
		assertFalse(lPriv.isLocationAvailable(3));
		assertTrue(LogonUtil.getPrivilege("Admin", "Admin").isAdministrator());
	}

	/** A missing, empty or wildcard password, and a role without privileges, give no session. */
	@Test(timeout = 20000)
	public void badLogons() throws Exception {
		assertNull(logOn("Operatør", null));
		assertNull(logOn("Operatør", ""));
		assertNull(logOn("Operatør", "*"));
		assertNull(logOn("*", "Operatør"));
		assertNull(logOn("Ukjent", "Ukjent"));
		assertNull(logOn("Gjest", "Gjest"));
		// A wrong password still gives a PrivilegeHolder, unlike createSession, which gives null.
		// Neither flag is set on it.
		PrivilegeHolder lNone = LogonUtil.getPrivilege("Admin", "feil");
		assertFalse(lNone.isAdministrator());
		assertFalse(lNone.isReadOnly());
	}

	/** With the directory unreachable the lookups answer null, not an exception. */
	@Test(timeout = 20000)
	public void directoryDown() throws Exception {
		// No directory is expected to answer on port 1. The finally block restores the real port,
		// so the last assert sees the directory again.
		Props.getProperties().put("sara.resource.port", "1");
		try {
			assertNull(LogonUtil.getUserNames());
			assertNull(LogonUtil.getPriv("Operatør", "Operatør"));
			assertNull(logOn("Operatør", "Operatør"));
		} finally {
			Props.getProperties().put("sara.resource.port", "" + ldap.getListenPort());
		}
		assertEquals("NORMAL", LogonUtil.getPriv("Operatør", "Operatør"));
	}
}
