package no.welraria.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import no.welraria.ldap.LDAPResult;
import no.welraria.ldap.LDAPutil;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance of a search result.
 * The result is represented as a map of attribute,value pairs.
 * The DN attribute is not included as a metadata attribute, and is
 * treated separately.
 * 
 */
public class OneSearchResult
{
  /**
   * These names are the XML element and attribute names that getAsXmlElement writes and the
   * Element constructor reads back. Changing one on only one side breaks that round trip.
   */
  public final static String ONERES = "one_search_result";
  public final static String ATTRIBUTE = "attribute";
  public final static String ATTNAME = "attribute_name";
  public final static String VALUE = "value";
  public final static String DN = "dn";

  public final static String KOMMUNE_ATTRIBUTE = "l";
  public final static String FYLKE_ATTRIBUTE = "st";

  /**
   * The dn of this object
   */
  String dn = null;

  /**
   * Our own holder of attributes of this object
   */
  Map<String,String> attrMap = new HashMap<String, String>();

  /**
   * Default empty constructor
   *
   */
  public OneSearchResult()
  {
  }


  /**
   * Collects every attribute ID of an LDAP entry. If a NamingException occurs during enumeration,
   * it is printed and the IDs gathered so far are returned.
   */
  private static String[] attributes2IDs(Attributes aAtts)
  {
    NamingEnumeration<String> en = aAtts.getIDs();

    ArrayList lst = new ArrayList();

    try
      {
        while(en.hasMore())
          {
            lst.add(en.next());
          }
      }
    catch (NamingException e)
      {
        e.printStackTrace();
      }
    return (String[])lst.toArray(new String[0]);
  }


  /**
   * Default construcktor
   *
   * @param   sr   Search result from LDAP search
   * @param   attrs   Requested attributes to include in result
   */
  public OneSearchResult(SearchResult sr, String base, String[] attrs)
  {
    LDAPResult ldapRes = new LDAPResult(base, sr);
    dn = ldapRes.getDn();

    Attributes lResAttrs = sr.getAttributes();

    // A null request list means every attribute the entry returned is kept.
    if(attrs == null)
      {
        attrs = attributes2IDs(lResAttrs);
      }

    for(int i=0; i<attrs.length; i++)
      {
        // Requested attributes that are absent from the entry are skipped, so the map holds only
        // attributes that were present.
        Attribute lAttr = lResAttrs.get(attrs[i]);
        if(lAttr != null)
          {
            // Keys are stored in upper case so getAttribute finds them whatever case the caller
            // uses. For example, "latitude" is kept as "LATITUDE".
            attrMap.put(attrs[i].toUpperCase(),LDAPutil.getAttributeString(lAttr));
          }
      }
  }


  /**
   * Alternative cosntructor.
   * Just constructs the class from the input arguments
   *
   * @param   aDn the DN to include
   * @param   attrs   the Attributes to include
   */
  public OneSearchResult(String aDn, Attributes attrs)
  {
    //Sets the already known parameters.
    dn=aDn;

    NamingEnumeration ne=attrs.getAll();
    Attribute lAtt;
    while (ne.hasMoreElements())
      {
        // A failure on one attribute is logged, and reading goes on with the next one.
        try
          {
            lAtt=(Attribute)ne.next();
            String val=LDAPutil.getAttributeString(lAtt);
            String key=lAtt.getID();
            attrMap.put(key.toUpperCase(),val);
          }
        catch (NamingException nex)
          {
            Log.printStackTrace(nex);
          }
      }
  }

  /**
   * Constructu by parsing an Element (i.p. in DOM parse tree).
   * This is only used internally to parse from xml to java classes
   *
   * @param   aElem   the Element to parse
   * @see org.w3c.dom.Element
   */
  public OneSearchResult(Element aElem)
  {
    //Sets the already known parameters.
    dn=aElem.getAttribute(DN);

    // getElementsByTagName matches attribute elements at any depth below aElem, in document order.
    NodeList lAttrList=aElem.getElementsByTagName(ATTRIBUTE);
    for (int i=0; i < lAttrList.getLength(); i++)
      {
        Element lAttrEl=(Element)lAttrList.item(i);
        String lKey=lAttrEl.getAttribute(ATTNAME);
        String val=lAttrEl.getAttribute(VALUE);
        // Upper-casing here keeps the key rule even for XML that was not written by
        // getAsXmlElement.
        attrMap.put(lKey.toUpperCase(),val);
      }
  }


  /**
   * Get an xml parse tree representation of this object
   *
   * @param   lDoc the owner Document
   * @return      the corresponding Element (xml parse tree)
   */
  public Element getAsXmlElement(Document lDoc)
  {
    Element resultElem=lDoc.createElement(this.ONERES);

    //Sets the already known parameters.
    resultElem.setAttribute(DN,dn);

    // The map is a HashMap, so the order of the attribute elements in the output is not fixed.
    Iterator it=attrMap.entrySet().iterator();
    while(it.hasNext())
      {
        Map.Entry lEnt=(Map.Entry)it.next();

        String lAttribute=(String)lEnt.getKey();
        String lValue=(String)lEnt.getValue();

        Element attributeElem=lDoc.createElement(ATTRIBUTE);
        attributeElem.setAttribute(ATTNAME,lAttribute);
        attributeElem.setAttribute(VALUE,lValue);
        //Adds the new resource to the output element.
        resultElem.appendChild(attributeElem);
      }
    return resultElem;
  }

  /* Start getter/setter methods */

  /**
   * Get the dn of this search result
   * @return result DN
   */
  public String getDn()
  {
    return dn;
  }

  /**
   * Set the dn of this search result
   * @param   aDn   dn-string to set
   */
  public void setDn(String aDn)
  {
    dn=aDn;
  }

  /**
   * Get an attribute of this result
   * @param   aAttr   the attribue to read
   * @return          the attribute
   */
  public String getAttribute(String aAttr)
  {
    // aAttr must not be null. The lookup works in any case because all keys are stored in upper
    // case.
    return attrMap.get(aAttr.toUpperCase());
  }

  /**
   * Set an attribute in the result
   * @param   aAttr   the attribute to add/change
   * @param   aValue  the value to set for this attribute
   */
  public void setAttribute(String aAttr, String aValue)
  {
    attrMap.put(aAttr.toUpperCase(), aValue);
  }

  /**
   * Get the Map representation of this result
   * @return  result map
   */
  public Map getMap()
  {
    // Returns the live map, not a copy. Keys put in through it must be upper case, or getAttribute
    // will not find them.
    return attrMap;
  }

  /**
   * Set the Map representation of this result
   * @param   aMap    the Map to set
   */
  public void setMap(Map aMap)
  {
    // The given map is used as is, and its keys must already be upper case for getAttribute to
    // find them.
    attrMap=aMap;
  }

  /**
   * Get a string representation of this object
   *
   * @return the string representation of this object
   */
  public String toString()
  {
    StringBuffer lBuff=new StringBuffer();

    // The DN line is written only when a DN is set. The output always ends with an extra blank
    // line.
    if(dn != null)
      {
        lBuff.append("DN=");
        lBuff.append(dn);
        lBuff.append("\n");
      }

    Iterator it=attrMap.entrySet().iterator();
    while(it.hasNext())
      {
        Map.Entry lEnt=(Map.Entry)it.next();

        String lAttribute=(String)lEnt.getKey();
        String lValue=(String)lEnt.getValue();

        lBuff.append(lAttribute);
        lBuff.append(" = ");
        lBuff.append(lValue);
        lBuff.append("\n");
      }

    lBuff.append("\n");

    return lBuff.toString();
  }
}
