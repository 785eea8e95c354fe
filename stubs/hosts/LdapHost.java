// Stands in for the directory server of the SAR tools (roles, resources, place names):
// the UnboundID in-memory directory server on 127.0.0.1, loaded from every data/ldap/*.ldif.
package hosts;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldif.LDIFReader;

import no.welraria.tools.Props;

public class LdapHost {

	/**
	 * Starts the server on 127.0.0.1 and the given port (0 = any free port), loaded from every
	 * *.ldif in aDir; the base DNs are the entries whose parent no file holds.
	 */
	public static InMemoryDirectoryServer start(File aDir, int aPort) throws Exception {
		File[] lFiles = aDir.listFiles((d, n) -> n.endsWith(".ldif"));
		Arrays.sort(lFiles);
		// by depth, so parents come before children whichever file holds them
		Map<Integer, List<Entry>> lByDepth = new TreeMap<Integer, List<Entry>>();
		Set<DN> lDNs = new LinkedHashSet<DN>();
		for (File f : lFiles) {
			LDIFReader r = new LDIFReader(f);
			for (Entry e; (e = r.readEntry()) != null;) {
				lByDepth.computeIfAbsent(e.getParsedDN().getRDNs().length, k -> new ArrayList<Entry>()).add(e);
				lDNs.add(e.getParsedDN());
			}
			r.close();
		}
		List<Entry> lEntries = new ArrayList<Entry>();
		for (List<Entry> l : lByDepth.values())
			lEntries.addAll(l);
		List<DN> lBases = new ArrayList<DN>();
		for (DN dn : lDNs)
			if (dn.getParent() == null || !lDNs.contains(dn.getParent()))
				lBases.add(dn);
		InMemoryDirectoryServerConfig lConfig = new InMemoryDirectoryServerConfig(lBases.toArray(new DN[0]));
		lConfig.setSchema(null); // the SAR object classes are not in the standard schema
		lConfig.addAdditionalBindCredentials(Props.getProperty("sara.resource.auth", "cn=Directory Manager"),
				Props.getProperty("sara.resource.password", "sara"));
		// without a schema every match ignores case: hold password matches to the exact value
		lConfig.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			public void processSearchEntry(InMemoryInterceptedSearchEntry anEntry) {
				if (!passwordsMatch(anEntry.getRequest().getFilter(), anEntry.getSearchEntry()))
					anEntry.setSearchEntry(null);
			}
		});
		lConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				java.net.InetAddress.getByName("127.0.0.1"), aPort, null));
		InMemoryDirectoryServer lServer = new InMemoryDirectoryServer(lConfig);
		lServer.addEntries(lEntries);
		lServer.startListening();
		return lServer;
	}

	/** False when the filter asks for a userPassword value that the entry holds only in another case. */
	static boolean passwordsMatch(Filter aFilter, Entry anEntry) {
		if (aFilter.getFilterType() == Filter.FILTER_TYPE_AND) {
			for (Filter f : aFilter.getComponents())
				if (!passwordsMatch(f, anEntry))
					return false;
		} else if (aFilter.getFilterType() == Filter.FILTER_TYPE_EQUALITY
				&& aFilter.getAttributeName().equalsIgnoreCase("userPassword") && anEntry.hasAttribute("userPassword")) {
			return anEntry.hasAttributeValue("userPassword", aFilter.getAssertionValueBytes(),
					com.unboundid.ldap.matchingrules.OctetStringMatchingRule.getInstance());
		}
		return true;
	}

	/** Usage: hosts.LdapHost [port]; the port defaults to sara.resource.port. */
	public static void main(String[] args) throws Exception {
		int lPort = Integer.parseInt(args.length > 0 ? args[0] : Props.getProperty("sara.resource.port", "10389"));
		InMemoryDirectoryServer lServer = start(new File("data/ldap"), lPort);
		System.out.println("LDAP host on 127.0.0.1:" + lServer.getListenPort() + ", "
				+ lServer.countEntries() + " entries from data/ldap/*.ldif");
		Thread.currentThread().join();
	}
}
