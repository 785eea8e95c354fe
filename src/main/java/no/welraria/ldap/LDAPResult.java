package no.welraria.ldap;

import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.directory.SearchResult;

import no.welraria.tools.Log;

/**
 * Internal object to help translate a JNDI search
 * result into usable values. In part transforming Jndindai
 * to more readable DN forms.
 */
public class LDAPResult {
  SearchResult sr = null;
  String base = "";
  String dn   = "";
  String rdn  = "";
  String name = "";
  String label= "";
  protected Properties ldapSyntax;

  /**
  * Creates an object without base. setBase is needed for dn computation.
  */
  public LDAPResult() {
    // The syntax is built once per object and reused for every name parsed in init.
    ldapSyntax = getLdapSyntax();
  }

  /**
  * Creates an object with base and result. About to get calculated.
  * @param base The basedn for the result (omitted if Jndi ref)
  * @param sr The SearchResult from JNDI.
  */
  public LDAPResult(String base, SearchResult sr) {
    this(); //sets syntax
    init(base, sr);
  }

  /**
  * Sets the basedn for the result. About to get recalculated for a given name.
  * @param base The basedn (omitted if Jndi ref)
  */
  public void setBase(String base) {
    // A null base is stored as "", so computeDn then returns just the name.
    this.base = (base != null ? base : "");
    dn = computeDn(name, this.base);
  }

  /**
  * Sets the new search result. About to get recalculated for a given search result.
  * @param sr The SearchResult from JNDI.
  */
  public void setSearchResult(SearchResult sr) {
    init(base, sr);
  }

  /**
  * Sets base and result. About to get recalculated.
  * @param sr The SearchResult from JNDI.
  */
  public void set(String base, SearchResult sr) {
    init(base ,sr);
  }

  /**
  * Initializes name, rdn, label and dn from the search result.
  */

  protected void init(String base, SearchResult sr) {
    this.base = (base != null ? base : "");
    // A null result resets all derived values to "" and keeps only the base.
    if(sr == null) {
      dn = "";
      rdn = "";
      name = "";
      label = "";
      return;
    }
    try {
      StringBuffer tmpName = new StringBuffer();
      CompositeName compositeName = new CompositeName(sr.getName());
      if (!(compositeName.isEmpty())) {
        // Composite components are reversed and joined with commas, e.g. components "a" and "b"
        // give "b,a".
        for(int i = compositeName.size()-1; i >= 0 ; i--) {
          tmpName.append(compositeName.get(i));
          if(i>0) {
            tmpName.append(",");
          }
        }
        name = tmpName.toString();
        dn = computeDn(name, this.base);
        //resdn  (THIS MUST BE CHANGED TO " ,\"=A-Z" for "whiteblanks as resdn
        CompoundName compoundName = new CompoundName(name,ldapSyntax);
        String unescapedRdn = compoundName.get(compoundName.size()-1);
        rdn = LDAPutil.escapeValuePart(unescapedRdn, true);
        int index = rdn.indexOf("=");
        // A label is taken only when "=" is present and not the final character; otherwise the
        // previous label is kept.
        if (index != -1 && index < (rdn.length()-1)) {
          // The index comes from the escaped rdn but is applied to the unescaped one, so escapes
          // before "=" shift the cut.
          label = unescapedRdn.substring(index+1);
        }
        String dummy = "";
      } else {
        name = "";
        dn = computeDn(name, this.base);
        rdn = "";
        label = "";
      }
    } catch (Exception ex) {
      Log.printStackTrace(ex);
    }
  }

  /**
  * Computes the dn from name and base. Note: Base can frequently be unknwon/""
  * (and for Jndi refs always is). That may falsify the calclated dn!
  */
  protected String computeDn(String name, String base) {
    // Returning only the name when base is "" is a problem for searchResults that got (relative)
    // names including the character " symbol. For those tempDn contains an addditional
    // " symbol using only name.append(base).
    if( (name == null) || (base == null) )
    {
      return null;
    }
    StringBuffer tmpDn = new StringBuffer();
    tmpDn.append(name);
    // An empty base yields the name alone; an empty name with a base yields the base without a
    // leading comma.
    if(!base.equals("")) {
      if(tmpDn.length()>0) {
        tmpDn.append(",");
      }
      tmpDn.append(base);
    }
    return tmpDn.toString();
  }

  /**
  * Returns the rdn value.
  */
  public String getRdn() {
    return rdn;
  }

  /**
  * Returns the label part of the rdn value
  */
  public String getLabel() {
    return label;
  }

  /**
  * Returns the base value.
  */
  public String getBase() {
    return base;
  }

  /**
  * Returns the unrooted name value.
  */
  public String getName() {
    return name;
  }

  /**
  * Returns the rooted dn value.
  */
  public String getDn() {
    return dn;
  }


  /**
   * Gets the ldap syntax. This table contains the JNDI attributes (jndi.syntax.*)
   * which are used to automatically generate a correct JNDI syntax
   * name (dn) based on the user's data model and choice of dn formations
   * (like the choice of naming attribute eg cn/uid).
   *
   * @return a properties object containing JNDI DN syntax
   */
  public static Properties getLdapSyntax() {
    Properties syntax = new Properties();
    syntax.setProperty("jndi.syntax.direction", "right_to_left");
    syntax.setProperty("jndi.syntax.separator", ",");
    syntax.setProperty("jndi.syntax.escape",    "\\");
    syntax.setProperty("jndi.syntax.beginquote",    "\"");
    syntax.setProperty("jndi.syntax.endquote",  "\"");
    syntax.setProperty("jndi.syntax.trimblanks","true");
    syntax.setProperty("jndi.syntax.separator.typeval", "=");
    syntax.setProperty("jndi.syntax.separator.ava", "+");
    return syntax;
  }
}
