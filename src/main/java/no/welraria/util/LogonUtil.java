/*
 * Looks up role entries in an LDAP directory, with connection settings and the base DN read from
 * Props. getUserNames lists the names of complete role entries, getPriv finds the privilege string
 * of the entry whose name and password both match, and getPrivilege wraps that string in a
 * PrivilegeHolder. Each lookup opens its own connection, closes it in a finally block, and logs
 * any failure during the search, returning null.
 */
package no.welraria.util;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import no.welraria.hrs.sar.tools.PrivilegeHolder;
import no.welraria.ldap.LDAP;
import no.welraria.ldap.LDAPutil;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.Tripple;

public class LogonUtil {
    /**
     * Attribute names requested in each search; cn and userPassword are also matched in getPriv's
     * filter.
     */
    private static final String CN = "cn";
    private static final String PWD = "userPassword";
    private static final String PRIV = "authorization";
    /**
     * Object class value that every search filter requires.
     */
    private static final String OBJECTCLASS = "SARrole";

    /** Return the names of all roles that have a user name,
      * a password and privileges, or null if the lookup fails.
      */
    public static String [] getUserNames()
    {
        // The port property is parsed here, outside the try, so a missing or non-numeric value
        // throws NumberFormatException to the caller instead of giving null.
        LDAP lReg = new LDAP(3,
                             Props.getProperty("sara.resource.server"),
                             Integer.parseInt(Props.getProperty("sara.resource.port")),
                             Props.getProperty("sara.resource.auth"),
                             Props.getProperty("sara.resource.password"));
        String [] lAttrs = {CN, PWD, PRIV};
        List lFilter = new ArrayList();
        lFilter.add(new Tripple("objectclass", "er", OBJECTCLASS));
        String lBaseDN = Props.getProperty("sara.resource.role.dn");
        List<String> resS = new ArrayList<String>();
        try {
            lReg.connect();
            NamingEnumeration res = lReg.search(lBaseDN,
                                          LDAPutil.createSearchFilter(lFilter,true),
                                          lAttrs,
                                          SearchControls.SUBTREE_SCOPE);

            while (res.hasMoreElements())
            {
                SearchResult si = (SearchResult)res.next();
                Attributes att = si.getAttributes();
                // An exception while reading any entry ends the whole lookup with null through the
                // catch below.
                String lUser = (String) att.get(CN).get();
                String lPassword = LDAPutil.getAttributeString(att.get(PWD));
                String lPrivilege = LDAPutil.getAttributeString(att.get(PRIV));

                // Entries lacking any of the three attributes are skipped, so every listed name
                // has a password and privileges.
                if (lUser != null && lPassword != null && lPrivilege != null){
                    resS.add(lUser);
                }
            }
            // Reached only when the search completes; no matches give an empty array, not null.
            return resS.toArray(new String[resS.size()]);
        } catch (Exception ne) {
            Log.printStackTrace(ne);
            return null;
        } finally {
            // Runs on both the normal and the error return, so the connection is closed either
            // way.
            lReg.disconnect();
        }
    }

    /** Return a holder with the user's privileges;
      * the holder is left without privileges if the logon fails.
      */
    public static PrivilegeHolder getPrivilege(String userName,String passWrd)
    {
        PrivilegeHolder lPrivHolder = new PrivilegeHolder();
        String lPrivilege = getPriv(userName, passWrd);
        // A null result (no matching entry or a failed search) and an empty string both leave the
        // holder without privileges.
        if (lPrivilege != null && lPrivilege.length() > 0) {
            lPrivHolder.setPrivileges(lPrivilege);
        }
        return lPrivHolder;
    }

    public static String getPriv(String userName,String passWrd)
    {
        PrivilegeHolder lPrivHolder = new PrivilegeHolder();
        LDAP lReg = new LDAP(3,
                             Props.getProperty("sara.resource.server"),
                             Integer.parseInt(Props.getProperty("sara.resource.port")),
                             Props.getProperty("sara.resource.auth"),
                             Props.getProperty("sara.resource.password"));
        String [] lAttrs = {CN, PWD, PRIV};
        List lFilter = new ArrayList();
        lFilter.add(new Tripple("objectclass","er",OBJECTCLASS));
        // Name and password are both part of the filter, so a wrong password matches no entry and
        // the method ends with null.
        lFilter.add(new Tripple("cn", "er",userName));
        lFilter.add(new Tripple("userPassword", "er", passWrd));
        String lBaseDN = Props.getProperty("sara.resource.role.dn");
        List resS = new ArrayList();
        try {
            lReg.connect();
            NamingEnumeration res = lReg.search(lBaseDN,
                                          LDAPutil.createSearchFilter(lFilter,true),
                                          lAttrs,
                                          SearchControls.SUBTREE_SCOPE);
            while (res.hasMoreElements()) {
                    SearchResult si = (SearchResult)res.next();
                    Attributes att = si.getAttributes();
                    String lPrivilege = LDAPutil.getAttributeString(att.get(PRIV));
                    // The first matching entry with a privilege string wins; later matches are
                    // ignored.
                    if(lPrivilege != null){
                        return lPrivilege ;
                    }
            }
        } catch (Exception ne) {
            Log.printStackTrace(ne);
            return null;
        } finally {
            lReg.disconnect();
        }
        return null;
    }

}
