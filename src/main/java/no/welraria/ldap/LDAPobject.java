/*
 * Holds a directory entry's DN, RDN and JNDI attributes; the constructors set the RDN to an empty
 * string, and the no-argument one leaves DN and attributes null.
 */
package no.welraria.ldap;

import java.io.Serializable;

import javax.naming.directory.Attributes;

/**
 * JNDI based functionality for creating LDAP directory objects.
 */
public class LDAPobject implements Serializable
{
	private String dn;
	private String rdn;
	private Attributes atts;

	public LDAPobject()
	{
		this(null, null);
	}

	public LDAPobject(String dn, Attributes atts)
	{
		setDn(dn);
		setRdn("");
		setAttributes(atts);
	}

	public String getRdn()
	{
		return rdn;
	}

	public void setRdn(String base)
	{
		this.rdn = base;
	}

	public Attributes getAttributes()
	{
		return atts;
	}

	public void setAttributes(Attributes atts)
	{
		this.atts = atts;
	}

	public String getDn()
	{
		return dn;
	}

	public void setDn(String dn)
	{
		this.dn = dn;
	}
}
