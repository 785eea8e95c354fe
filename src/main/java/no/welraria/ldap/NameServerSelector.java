/*
 * Chooses LDAP name-server settings by a selected name, keeping all state in static fields. On
 * first use, init reads comma-separated names from sara.name.names and "¤"-separated CSV
 * descriptions from sara.name.servers, pairing them by position. setNameServer picks the current
 * name. Each getter returns that descriptor's value, or the matching sara.name.* property when the
 * name has no descriptor.
 */
package no.welraria.ldap;

import java.util.HashMap;
import java.util.Map;

import no.welraria.tools.Log;
import no.welraria.tools.Props;

public class NameServerSelector
{
	static String name = "";
	static Map serverList = new HashMap();
	static String names[];
	static boolean initialized = false;

	private static void init()
	{
		// Set before loading, so init runs once even if loading stops part way.
		initialized = true;
		if (Props.getProperty("sara.name.names", "").length() > 0)
		{
			names = Props.getProperty("sara.name.names").split(",");
			String servers[] = Props.getProperty("sara.name.servers").split("¤");
			for (int i = 0; i < names.length; i++)
			{
				String name = names[i];
				try
				{
					serverList.put(name, new LdapServerDescriptor(name, servers[i]));
				}
				catch (Exception e)
				{
					Log.warning(e.getMessage());
				}
			}
		}
		else
		{
			names = new String[0];
		}
	}

	public static void setNameServer(String aName)
	{
		name = aName;
	}

	public static String getServer()
	{
		if (!initialized)
			init();
		LdapServerDescriptor server = (LdapServerDescriptor) serverList.get(name);
		if (server != null)
			return server.getServer();
		return Props.getProperty("sara.name.server");
	}

	public static boolean isWorldNameServer()
	{
		return getBase().startsWith("worldName");
	}

	public static String getBase()
	{
		if (!initialized)
			init();
		LdapServerDescriptor server = (LdapServerDescriptor) serverList.get(name);
		if (server != null)
			return server.getBaseDn();
		return Props.getProperty("sara.name.base.dn");
	}

	public static String getUserName()
	{
		if (!initialized)
			init();
		LdapServerDescriptor server = (LdapServerDescriptor) serverList.get(name);
		if (server != null)
			return server.getUserName();
		return Props.getProperty("sara.name.auth");
	}

	public static String getPassword()
	{
		if (!initialized)
			init();
		LdapServerDescriptor server = (LdapServerDescriptor) serverList.get(name);
		if (server != null)
			return server.getPassword();
		return Props.getProperty("sara.name.password");
	}

	public static int getPort()
	{
		if (!initialized)
			init();
		LdapServerDescriptor server = (LdapServerDescriptor) serverList.get(name);
		if (server != null)
			return server.getPort();
		// There is no default, so a missing or non-numeric property throws NumberFormatException.
		return Integer.parseInt(Props.getProperty("sara.name.port"));
	}

	public static String[] getNames()
	{
		if (!initialized)
			init();
		return names;
	}
}
