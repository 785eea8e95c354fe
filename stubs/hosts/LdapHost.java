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
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ReadOnlySearchRequest;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.schema.Schema;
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
		// Filters are evaluated as the directory server does, with the standard schema and the
		// integer place coordinates: the server hands every entry in scope with all its
		// attributes, and each is matched and cut to the asked attributes here.
		lConfig.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			public void processSearchRequest(InMemoryInterceptedSearchRequest aRequest) {
				aRequest.setProperty("request", aRequest.getRequest());
				SearchRequest lAll = aRequest.getRequest().duplicate();
				lAll.setFilter(Filter.createPresenceFilter("objectClass"));
				lAll.setAttributes();
				aRequest.setRequest(lAll);
			}

			public void processSearchEntry(InMemoryInterceptedSearchEntry anEntry) {
				ReadOnlySearchRequest lAsked = (ReadOnlySearchRequest) anEntry.getProperty("request");
				Entry lEntry = anEntry.getSearchEntry();
				try {
					if (!lAsked.getFilter().matchesEntry(lEntry, MATCHING)) {
						anEntry.setSearchEntry(null);
					} else if (!lAsked.getAttributeList().isEmpty() && !lAsked.getAttributeList().contains("*")) {
						Entry lOut = new Entry(lEntry.getDN());
						for (String a : lAsked.getAttributeList())
							if (lEntry.hasAttribute(a))
								lOut.addAttribute(lEntry.getAttribute(a));
						anEntry.setSearchEntry(lOut);
					}
				} catch (LDAPException e) {
					anEntry.setSearchEntry(null);
				}
			}
		});
		lConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				java.net.InetAddress.getByName("127.0.0.1"), aPort, null));
		// The in-memory server keeps no changes across a restart, unlike a directory server with a
		// store.
		InMemoryDirectoryServer lServer = new InMemoryDirectoryServer(lConfig);
		lServer.addEntries(lEntries);
		lServer.startListening();
		return lServer;
	}

	/** The standard schema and the integer attributes of the place names. */
	static final Schema MATCHING;
	static {
		try {
			MATCHING = Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry("cn=schema",
					new Attribute("attributeTypes",
							integerType("1", "latitude"), integerType("2", "longitude"), integerType("3", "presentationlevel")))));
		} catch (LDAPException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static String integerType(String anOid, String aName) {
		return "( 1.3.6.1.4.1.32473.1." + anOid + " NAME '" + aName
				+ "' EQUALITY integerMatch ORDERING integerOrderingMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 )";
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
