package no.welraria.ldap;

import com.sun.jndi.ldap.ctl.PagedResultsControl;
import com.sun.jndi.ldap.ctl.PagedResultsResponseControl;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import no.welraria.tools.Log;
import no.welraria.tools.Props;

/**
 * This class implements LDAP access.
 * Note that delete operations typically require manager ability, so
 * the manager (mgdn, pwd) should be supplied if any such operations are to take place.
 */
public class LDAP {

  /** Is the manager logged in ? */
  protected boolean mg = false;

  //debug mode, prints a line on each operation
  protected boolean debugMode = false;

  /** Use search for subordinates if LDAP version v3 is used ? */
  protected boolean useSubordinates = false;

  /** deleteOldDN flag if rename (LDAPv3) is used */
  protected boolean deleteOldDN = false;

  /** Result limit eg for search */
  protected int limit;

  /** ms timeout eg for search */
  //default is no limit
  protected int timeout = 0;

  /** the LDAP version used, eg 2 or 3 */
  protected int version;

  /** port, eg 389 (default once) */
  protected int port;

  /** Host name. */
  protected String host;

  /* The enveromnent (login mgdn, pwd etc) */
  private Hashtable env;

  /* Context */
  private DirContext ctx;

  public static final String OBJECTCLASS = "objectclass";

  private static final String DEFAULT_CTX = "com.sun.jndi.ldap.LdapCtxFactory";

  /**
   * Starts with no count limit and an empty environment; nothing can connect until init fills env.
   */
  public LDAP() {
    limit = 0;
    env = new Hashtable(5, 0.75f);
  }

  /**
  * Standard constructor, sets up the connection environment (call connect to connect).
  * @param ver LDAP version, eg 2 or 3
  * @param host the LDAP server host name
  * @param port the LDAP server port eg 389
  * @param mgdn the manager dn, needed for add, delete, update ops
  * @param pwd the manager password
  */
  public LDAP(int ver, String host, int port, String mgdn, String pwd) {
    // Delegates to init, so this constructor only prepares the environment and never opens a
    // connection.
    this();
    init(ver, host, port, mgdn, pwd);
  }

  public boolean isConnected() {
    return (ctx!=null);
  }

  /**
   * Set the LDAP search limit.
   * @param limit_in      the set limit
   */
  public void setLimit(int limit_in) {
      limit = limit_in;
  }

  /**
   * Set the LDAP search timeout.
   * @param timeout_in      the set limit
   */
  public void setTimeout(int timeout_in) {
      timeout = timeout_in;
  }

  public void print() {
    System.out.println("# LDAP SETTINGS #");
    System.out.println(toString());
  }

  public String toString() {
  	String tmp = new String();
  	tmp = tmp + "Limit:         "+limit+"\n";
  	tmp = tmp + "Timeout:       "+timeout+"\n";
  	tmp = tmp + "Version:       "+version+"\n";
  	tmp = tmp + "Subordinates:  "+useSubordinates+"\n";
   	tmp = tmp + "Debug mode:    "+debugMode+"\n";
   	tmp = tmp + "Manager login: "+mg+"\n";
  	tmp = tmp + "Delete old DN: "+deleteOldDN+"\n";
  	return tmp;
  }

  /**
  * Init method, sets up the connection environment. Does not connect.
  * Uses simple authentication if a mgdn,pwd is set, otherwise anonymous.
  * @param ver LDAP version, eg 2 or 3
  * @param host the LDAP server host name
  * @param port the LDAP server port eg 389
  * @param mgdn the manager dn, needed for add, delete, update ops
  * @param pwd the manager password
  */
  public void init(int ver, String host, int port, String mgdn, String pwd) {
    this.version = ver;
    this.port = port;
    this.host = host;
    this.mg = false;

    // Clearing first means a second init drops the credentials of the previous one; with no mgdn
    // or pwd the login becomes anonymous.
    env.clear();
    env.put("java.naming.ldap.version", String.valueOf(ver));
    env.put(Context.INITIAL_CONTEXT_FACTORY, DEFAULT_CTX);
    env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
    // Both mgdn and pwd must be non-null for a simple bind; if either is null the connection is
    // anonymous and mg stays false.
    if (mgdn != null && pwd != null) {
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, mgdn);
      env.put(Context.SECURITY_CREDENTIALS, pwd);
      this.mg = true;
    }
  }

  /**
  * Connects to the current LDAP host. Reconnected if already connected!
  * The InitialDirContext is initialized via the env hashtable.
  * @return true if all went well, otherwise false.
  */
  public boolean connect() {
  	// Any open context is closed first, so calling connect twice never leaves two contexts open.
  	disconnect();
  	try {
		  ctx = (version == 3) ? new InitialLdapContext(env, null) : new InitialDirContext(env);
		}
		catch(NamingException e) {
      Log.warning("Failed to connect to "+host+": "+e.getMessage());
			// On failure the whole environment is cleared, so a later connect also fails until
			// init is called again.
			env.clear(); //reset
			ctx = null;
		  return false;
		}
    return true;
  }

  /**
  * Returns true or false pending upon if a connection was established
  * or not (disconnect failed from server for some reason)
  */
  public boolean disconnect() {
    try {
    	// Closing twice is harmless because ctx is set to null after the first close.
    	if(ctx!=null) {
    		ctx.close();   //somebodyelses job to garcbage collect context
    		ctx = null;
    	}
      return true;
    }
    catch(NamingException e) {
      Log.printStackTrace("Disconnect failed", e);
      return false;
    }
  }

  /**
  * Returns the entire DIT hanging below a search base.
  * @param searchbase the search base
  * @return A naming enum containing the result
  */
  public NamingEnumeration listDeep(String searchbase) {
    return list(searchbase, SearchControls.SUBTREE_SCOPE);
  }

  /**
  * Returns the first level below the base, uses j2ee ctx search.
  * @param searchbase the search base
  * @return A naming enum containing the result
  */
  public NamingEnumeration list(String searchbase) {
    return list(searchbase, SearchControls.ONELEVEL_SCOPE);
  }

  /**
  * Returns the objectclasses for elements under the searchpath.
  * Works for both LDAP version Ver2 and Ver3. Searches under the searchpath depending upon
  * the level flag. If level=0, the ssearchpath itself is returned !
  * @param searchbase the search base
  * @param type search level, e g ONELEVEL
  * @return A naming enum containing the result
  */
  public NamingEnumeration list(String searchbase, int type) {
    String[] attrs = null;
    NamingEnumeration results = null;
    // With v3 and useSubordinates only numsubordinates is requested; otherwise each entry returns
    // its objectclass values.
    if(version==3 && useSubordinates)
      attrs = new String[]{"numsubordinates"};
    else
      attrs = new String[]{"objectclass"};
    try {
      // Goes through search, so the configured count limit and timeout apply; on failure null is
      // returned rather than an exception thrown.
      results = search(searchbase,"(objectclass=*)",attrs,type);
      return results;
    }
    catch (NamingException e) {
      Log.printStackTrace("Search failed",e);
      return null;
    }
	}

  /**
  * Returns all the attributes for a given DN.
  * Call like this:<br>
  * <code>
  * Attributes attrs = ldap.readAttributes(dn);<br>
  * System.out.println("Attributter for: "+dn);<br>
  * for (NamingEnumeration ne=attrs.getAll(); ne.hasMore(); )<br>
  * {<br>
  * &nbsp&nbsp&nbsp  Attribute attr = (Attribute) ne.next();<br>
  * &nbsp&nbsp&nbsp  System.out.println(attr);<br>
  * }<br>
  * </code>
  * @param dn The DN of the entry
  * @return The Attributes, (null if any errors occurred)
  */
  public synchronized Attributes readAttributes(String dn) {
    try
    {
      // Wrapping the dn as one composite component keeps JNDI from splitting it on "/".
      Name composite = new CompositeName().add(dn);
      Attributes attrs = ctx.getAttributes(composite);
      return attrs;
    }
    catch (NamingException e) {
      Log.printStackTrace("Failed to read attributes for "+dn,e);
      return null;
    }
  }

  /**
  * Prints the names and class names of the schema entries for a given DN.
  * @param dn The DN of the entry
  * @return always null
  */
  public synchronized Attributes getAllAttributes(String dn) {
    // Never assigned, so the method returns null on success as well as on failure; its output goes
    // to stdout only.
    Attributes attrs=null;
    try
    {
      Name composite = new CompositeName().add(dn);
      DirContext cont = ctx.getSchema(composite);
      NamingEnumeration ne = cont.list("");
      NameClassPair ncp;
      while(ne.hasMore())
      {
        ncp = ((NameClassPair) ne.next());
        System.out.println(ncp.getName()+" :"+ncp.getClassName());
      }
      return attrs;
    }
    catch (NamingException e) {
      Log.printStackTrace("Failed to read attributes for "+dn,e);
      return null;
    }
  }

  /**
  * Deletes all entries under a base, and the base itself if deleteItSelf is true.
  */
  public boolean deleteTree(String dn, boolean deleteItSelf) {

    Vector entries = new Vector();
    String adn;
    try {
      // Uses searchNoLimit so the count limit cannot cut the subtree short and leave entries
      // undeleted.
      NamingEnumeration results = searchNoLimit(dn, "(objectclass=*)", new String[]{OBJECTCLASS} ,SearchControls.SUBTREE_SCOPE);
      LDAPResult ldapRes = new LDAPResult();
      ldapRes.setBase(dn);
      while(results != null && results.hasMoreElements()) {
        SearchResult si = (SearchResult) results.next();
        ldapRes.setSearchResult(si);
        adn = ldapRes.getDn();
        // Only dns are collected here; deleting while the enumeration is still open is avoided.
        entries.addElement(adn); //delete from bottom and up, must make a list....
      }
      //end busy results loop

      if(!deleteItSelf) {   //assume the top entry is always first
        // Relies on the server returning the base entry first in a subtree search; if it does not,
        // the wrong entry is kept.
        if(entries.size() > 0)
          entries.removeElementAt(0);
      }
      //if entries are deep, one may encounter failure to delete because a node is not empty
      //deeper levels must therefore be traversed before the above.
      //then all entries are stored and subsequently deleted in reverse order here
      for(int i = entries.size()-1 ; i >= 0 ; i--) {
      	adn = (String) entries.elementAt(i);
      	Name composite = new CompositeName().add(adn);
      	// A failure midway stops the loop and returns false, leaving the entries not yet reached
      	// in place.
      	ctx.destroySubcontext(composite);
      }
      return true;
    }
    catch (NamingException e) {
      Log.printStackTrace("Failed to delete tree. Dn = "+dn,e);
      return false;
    }

  }

  /**
  * Adds a new entry and returns true if all went well, otherwise false.
  */
  public boolean add(String dn, Map atts) {
    Attributes ats = convertMap(atts);
    return add(dn,ats);
  }

  /**
  * Adds a new entry and returns true if all went well, otherwise false.
  */
  public boolean add(String dn, Attributes atts) {
    try {
      Name composite = new CompositeName().add(dn);
      ctx.createSubcontext(composite,atts);
    }
    catch (NamingException e) {
      Log.printStackTrace("Failed to add new entry "+dn,e);
      return false;
    }
    return true;
   }

  /**
  * Updates an entry and returns true if all went well, otherwise false.
  */
  public boolean update(String dn, Map atts) {
    Attributes at;
    try {
      at = convertMap(atts);
      return update(dn,at);
    }
    catch(Exception e) {
      Log.printStackTrace("Failed to update entry "+dn,e);
      return false;
    }
   }

  /**
  * Updates an entry and returns true if all went well, otherwise false.
  */
  public boolean update(String dn, Attributes atts) {
    try {
      Name composite = new CompositeName().add(dn);
      ctx.modifyAttributes(composite, ctx.REPLACE_ATTRIBUTE, atts);
    }
    catch (NamingException e) {
      Log.printStackTrace("Failed to update entry "+dn,e);
      return false;
    }
    return true;
  }

  /**
   * Copies the tree below oldBase to newBase.
   * @param oldBase
   * @param newBase
   * @param move - if true "move" the tree to the new base
   * @return true if all went well, otherwise false
   */
  public boolean renameTree(String oldBase, String newBase, boolean move) {
    Vector entries = new Vector();
    try {

      // A null attribute list returns all attributes, which are needed to recreate each entry
      // under the new base.
      NamingEnumeration results = searchNoLimit(oldBase,"(objectclass=*)",null, SearchControls.SUBTREE_SCOPE); //get all in top/base
      LDAPResult ldapRes = new LDAPResult();
      ldapRes.setBase(oldBase);
      while(results != null && results.hasMoreElements()) {                     //list each result and retrieve
        SearchResult si = (SearchResult) results.next();
        ldapRes.setSearchResult(si);
        // Entries holds pairs: the name at an even index, its attributes at the next odd index.
        entries.addElement(ldapRes.getName()); //both name and attribs
        entries.addElement(si.getAttributes());
      }


      //actual renaming
      for(int i = 0; i < entries.size(); i += 2) {
        String rdn = (String) entries.elementAt(i);
        BasicAttributes attr = (BasicAttributes) entries.elementAt(i+1);

        String dnO = LDAPutil.getDn(oldBase,rdn);
        String dnN = LDAPutil.getDn(newBase,rdn);

        //replace all matches of oldBase with newBase
        attr = renameAttr(dnO, dnN, attr);

        //add
        Name composite = new CompositeName().add(dnN);
        ctx.createSubcontext(composite,attr);
      }

      //if old tree to be removed
      if(move) {
        // Starts at the last pair's name (size - 2) and steps back, so children are removed before
        // their parents.
        for(int i = entries.size() - 2; i >= 0; i -= 2) {
          String rdn = (String) entries.elementAt(i);
          String dnO = LDAPutil.getDn(oldBase,rdn);
          Name composite = new CompositeName().add(dnO);
          ctx.destroySubcontext(composite);
        }
      }
    }
    catch (NamingException e) {
      Log.printStackTrace(e);
      return false;
    }
    return true;
  }

  /**
   * Copies the attributes, replacing the old dn with the new one in string values
   * and setting the rdn attribute to the new label.
   * @return the new attributes
   */
  public BasicAttributes renameAttr(String o, String n, BasicAttributes attr)
  throws NamingException{
    BasicAttributes newAttrib = new BasicAttributes();

    // The rdn attribute id is taken from the new dn, so that attribute gets the new label instead
    // of a string replacement.
    String rdnAttId = LDAPutil.getRdnAttributeID(n);

    for(NamingEnumeration ae = attr.getAll();ae.hasMoreElements();)
    {
      BasicAttribute at = (BasicAttribute) ae.next();
      String attrName = at.getID();
      BasicAttribute newAt = new BasicAttribute(attrName);
      // Comparison ignores case because LDAP attribute ids are case-insensitive.
      if(attrName.equalsIgnoreCase(rdnAttId)) //for example ou=Fisk
      {
         String newValue = LDAPutil.getLabel(n); //so only after the equals
         newAt.add(newValue);
      }
      else
      {
        for(Enumeration vals = at.getAll() ; vals.hasMoreElements();)
        {
          Object tmp = vals.nextElement();
          // Binary values are copied unchanged; only string values have the old dn replaced by the
          // new one.
          if(tmp instanceof byte[])
          {
            newAt.add(tmp);
          }
          else
          {
            String value = tmp.toString();
            // Every occurrence of the old dn inside the value is replaced, e.g. a member value
            // ending in the old dn now ends in the new dn.
            value = Common.replace(o,n,value);
            newAt.add(value);
          }
        }
      }
      newAttrib.put(newAt);
    }
    return newAttrib;
  }

  /**
  * Does a search under a path without concerning limits.
  */
  public NamingEnumeration searchNoLimit(String dn, String filter, String[] attribs, int type)
  throws NamingException {

    // No count or time limit is set, unlike search, so the full result is returned however large.
    SearchControls constraints = new SearchControls();
    constraints.setSearchScope(type);
    constraints.setReturningAttributes(attribs);
    NamingEnumeration results = null;

    Name composite = new CompositeName().add(dn);
    results = ctx.search(composite,filter,constraints);

    return results;
  }

   public NamingEnumeration search(String dn, String filter, String[] attribs, int type) throws NamingException
   {
      return search(dn, filter, attribs, type, null);
   }

  /**
  * Returns a naming enum containing the result from j2ee ctx search.
  * Note that this is used for both LD v2 and v3 ctxs.
  * @param dn the search base
  * @return A naming enum containing the result
  */
  public NamingEnumeration search(String dn, String filter, String[] attribs, int type, Control[] ctxCtls) 
  throws NamingException {
    
      // Request controls are set on the shared context and stay in force for later operations on
      // it.
      if( (ctxCtls != null) && (ctx instanceof InitialLdapContext) )
      {
        ((InitialLdapContext)this.ctx).setRequestControls(ctxCtls);
      }
      
      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(type);
      // A limit of 0 means no count limit.
      constraints.setCountLimit(limit); //if no limit set (default), this has no effect
      // A timeout of 0 means wait indefinitely.
      constraints.setTimeLimit(timeout);    //ms
      constraints.setReturningAttributes(attribs);
      NamingEnumeration results = null;

      Name composite = new CompositeName().add(dn);  //pending on escape=false/true in LDAPutil !!!
      results = ctx.search(composite,filter,constraints);

      return results;
   
  }

  public DirContext getContext() {
    return ctx;
  }

  /**
   * TESTING !!!
   * Paged results tes (v3) Läser antalet träffar i ett sökinlägg
   * och visar tiden det tog.
   * If no response control is returned, the hits are counted by traversing the result.
   */
  public void readNumHits()
  {
    String base = NameServerSelector.getBase();
    LdapContext ldapCtx = null;
    try
    {
      // A separate context is opened from the same environment so the paging control does not
      // affect ctx.
      ldapCtx = new InitialLdapContext(this.env,null);
      ldapCtx.setRequestControls(new Control[]{ new PagedResultsControl(500) } );
      int count = 0;
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSSS");
      long ms = System.currentTimeMillis();
      System.out.println("Starter s\u00f8k...");

      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
      constraints.setCountLimit(limit); //if no limit set (default), this has no effect
      // An empty array returns no attributes, keeping the result small since only the hit count
      // matters.
      constraints.setReturningAttributes(new String [] {}); //must trim
      Name composite = new CompositeName().add(base);
      NamingEnumeration res = ldapCtx.search(composite,"(locationname=n*)",constraints);

      long sms = System.currentTimeMillis() - ms;
      System.out.println("S\u00f8ket ferdig!  , Tid = "+sms);
      Control[] ctrls = ldapCtx.getResponseControls();
      //getting just the first should do !!!
      if(ctrls != null)
      {
        // A response control is assumed to be a paged results control at index 0; another control
        // type fails the cast.
        count = ((PagedResultsResponseControl) ldapCtx.getResponseControls()[0]).getResultSize();
        System.out.println("Antall hits = "+count);
      }
      else
      { //reader antallet treffer som vanlig ...
        long tms = System.currentTimeMillis();
        System.out.println("Traverserer... ");
        while(res.hasMoreElements())
        {
		 res.nextElement();
         count++;
        }
        System.out.println("Antall hits = "+count+", Tid = "+(System.currentTimeMillis()-tms));
      }
      ldapCtx.close();
    }
    catch(Exception e)
    {
      Log.printStackTrace(e);
    }
  }

  /**
  * Test main, connects with the configured manager login and disconnects.
  */
  public static void main(String[] args) {
    try {
      LDAP lReg = new LDAP(3, //use LDAP version 3
                           NameServerSelector.getServer(),
                           Integer.parseInt(Props.getProperty("sara.name.port")),
                           Props.getProperty("sara.name.auth"),
                           Props.getProperty("sara.name.password"));
      lReg.connect();
      lReg.disconnect();
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Closes the connection if the object is collected while still connected.
   */
  public void finalize() throws Throwable {
    disconnect();
  }

  //Converts a name and its values to a BasicAttribute object.
  private BasicAttribute convertValues(String name, Object[] values) {
    BasicAttribute att = new BasicAttribute(name);
    // A null value array gives an attribute with no values.
    if(values!=null) {
      for(int i = 0;i<values.length;i++) {
        att.add(values[i]);
      }
    }
    return att;
  }

  //Converts a map with key/attributes to a BasicAttributes object.
  private BasicAttributes convertMap(Map tmp) {
    Attributes atts = new BasicAttributes();
    Set keys = tmp.keySet();
    BasicAttribute at;
    String key;
    Object[] values;
    for(Iterator it = keys.iterator(); it.hasNext();) {
      key = (String) it.next();
      // Each map value must be an Object[]; any other type raises ClassCastException.
      values = (Object[]) tmp.get(key);
      at = convertValues(key, values);
      atts.put(at);
    }
    return (BasicAttributes) atts;
  }

  /**
   * Joins an attribute's values into one String, separated by " ; "
   * @param att
   * @return String that contains all attribute's values, empty if att is null
   * @throws NamingException
   */
  public static String getAttributeValues(Attribute att) throws NamingException
  {
    // Values are joined with " ; ", e.g. values a and b give "a ; b"; a null attribute gives "".
    String attributeValue = "";
    if(att != null)
    {
      NamingEnumeration values = att.getAll();
      while(values.hasMoreElements())
      {
        Object object = values.nextElement();
        if(object != null) 
        {
          attributeValue += object.toString();
          // A null value as the last element can leave a trailing " ; ".
          if(values.hasMoreElements())
            attributeValue += " ; ";
        }
      }
      
    }
    return attributeValue;
  }



}
