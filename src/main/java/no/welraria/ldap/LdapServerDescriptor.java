/*
 * Holds connection settings for one LDAP server under a presentation name, filled from separate
 * arguments or from a CSV string.
 */
package no.welraria.ldap;

public class LdapServerDescriptor
{
	String server;
	int port;
	String baseDn;
	String userName;
	String password;

	String presName;

	public LdapServerDescriptor()
	{
	}

	public LdapServerDescriptor(String aPresName, String server, int port, String baseDn)
	{
		initServ(server, port, baseDn);
		presName = aPresName;
	}

	public LdapServerDescriptor(String aPresName, String server, int port, String baseDn, String userName, String password)
	{
		initServ(server, port, baseDn);
		initCred(userName, password);
		presName = aPresName;
	}

	/**
	 * Accepts "server,port,baseDn" or "server,port,baseDn,user,password", for example
	 * "host,389,o=org". Other field counts leave everything but the name unset. A non-numeric port
	 * throws NumberFormatException.
	 */
	public LdapServerDescriptor(String aPresName, String csvDescription)
	{
		presName = aPresName;
		String comp[] = csvDescription.split(",");
		if (comp.length == 3)
		{
			initServ(comp[0], Integer.parseInt(comp[1]), comp[2]);
		}
		else if (comp.length == 5)
		{
			initServ(comp[0], Integer.parseInt(comp[1]), comp[2]);
			initCred(comp[3], comp[4]);
		}
	}

	private void initServ(String server, int port, String baseDn)
	{
		this.server = server;
		this.port = port;
		this.baseDn = baseDn;
	}

	private void initCred(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public String getServer()
	{
		return server;
	}

	public int getPort()
	{
		return port;
	}

	public String getBaseDn()
	{
		return baseDn;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

}
