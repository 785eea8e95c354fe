package no.welraria.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class contains the results from one search.
 * The class has a list of instances of the class OneSearchResult.
 * 
 * @see OneSearchResult
 */
public class SearchResults
{
  /**Defines the attributes of the SearchResults element */
  public final static String ATTRIBUTE = "attribute";
  /**
   * These tag and attribute names are shared by getResultsAsXmlElement and the Element
   * constructor. They must match on both sides.
   */
  public final static String RESULTRESOURCE = "result_resource";
  public final static String RESULTNAME = "result_name";
  public final static String RESULT = "search_result";
  public final static String ATTNAME = "attname";
  public final static String SEARCHRESRESULT = "search_result_res";
  public final static String VALUE = "value";

  /** Defines the different types of searches*/
  public final static String SEARCH_TYPE_RESOURCE = "RESOURCE";
  /**
   * These upper-case values are not the same strings as the lower-case SEARCHTYPE_* values in
   * SearchConst.
   */
  public final static String SEARCH_TYPE_OPERATION = "OPERATION";
  public final static String SEARCH_TYPE_MARINECALL = "MARINECALL";
  public final static String SEARCH_TYPE_NAME = "NAME";
  public final static String SEARCH_TYPE_GET_OBJECT = "GET_OBJECT";

  /** Defines the different errormessages*/
  public final static String ERR_CONNECTION_LDAP="Får ikke kontakt med LDAP-server";
  public final static String ERR_SEARCHFILTER = "Tomt eller ugyldig søkefilter";
  public final static String ERR_SEARCH = "Feil under søking";
  public final static String ERR_GETOBJECT = "Feil under lesing";
  public final static String ERR_EXISTS = "Elementet finnes allerede";
  public final static String ERR_ADD = "Feil ved innlegging av nytt element";
  public final static String ERR_CHANGE = "Feil ved endring av element";
  public final static String ERR_REMOVE = "Feil ved sletting av element";


  /**
   * Stores the type of search performed.
   *
   */
  private String searchType;

  /**
   * Stores the error message of the search.
   */
  private String errorMessage=null;

  /**
   * Stores the different element in the search result.
   *
   * @see OneSearchResult
   */
  private List results=null;

  /**
   * Creates a new search result.
   *
   * @param   nameEnum        The enumeration of LDAP search results.
   * @param   aSearchType     The type of search performed.
   * @param   searchBase      The searchbase for label building
   * @param   resAttr		The array of Strings named after the attributes to 
   *				include in the search result.
   */
  public SearchResults(NamingEnumeration nameEnum,String aSearchType,String searchBase, String[] resAttr)
  {
    searchType=aSearchType;
    results=new ArrayList();

    try
      {
        // A null enumeration gives an empty result list with no error message.
        while (nameEnum != null && nameEnum.hasMoreElements())
          {
            SearchResult si=(SearchResult)nameEnum.next();

            results.add(new OneSearchResult(si, searchBase, resAttr));
          }
      }
    catch (NamingException nex)
      {
        // The exception is only logged. Results read before the failure are kept, and errorMessage
        // stays null.
        Log.println(nex.getExplanation());
      }
  }

  /**
   * Constructor taking an error message as input.
   *
   * @param   error	The errormessage to put into the message.
   */
  public SearchResults(String error)
  {
    errorMessage=error;
    // The list starts empty, not null, so callers can iterate it at once.
    results=new ArrayList();
  }

  /**
   * Constructor just creates a SearchResults object from a DOM structure.
   *
   * @param   aElement	The parent element that the SearchResults should be made from.
   */
  public SearchResults(Element aElement)
  {
    // "type" and "errMsg" must match the names written by getResultsAsXmlElement.
    searchType=aElement.getAttribute("type");
    results=new ArrayList();
    NodeList resultResources=aElement.getElementsByTagName(OneSearchResult.ONERES);

    results=new ArrayList();
    // A DOM returns an empty string for a missing attribute. An empty value is therefore turned
    // back into null, so a result without an error reads back with a null message.
    if (aElement.getAttribute("errMsg") != null)
      {
        errorMessage=aElement.getAttribute("errMsg");
        if (errorMessage.length() == 0)
          errorMessage=null;
      }

    for (int j=0; j < resultResources.getLength(); j++)
      {
        results.add(new OneSearchResult((Element)resultResources.item(j)));
      }
  }

  /**
   * Sets the search type.
   *
   * @param   aSearchType       The search type to set.
   */
  public void setSearchType(String aSearchType)
  {
    searchType=aSearchType;
  }

  /**
   * Retrieves the search type.
   *
   * @return                    The search type.
   */
  public String getSearchType()
  {
    return searchType;
  }

  /**
   * Sets the error message.
   *
   * @param   anError       The error message to set.
   */
  public void setErrorMessage(String anError)
  {
    errorMessage=anError;
  }

  /**
   * Retrieves the error message.
   *
   * @return                    The error message
   */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * Returns true if errormessage is set.
   *
   * @return   true if errormessage is set
   */
  public boolean hasErrorMessage()
  {
    // An empty message counts the same as no message.
    if (errorMessage == null || errorMessage.length() == 0)
      return false;
    else
      return true;
  }

  /**
   * Sets the results.
   *
   * @param   aResultList       The results to set.
   */
  public void setResults(List aResultList)
  {
    results=aResultList;
  }

  /**
   * Retrieves the results.
   *
   * @return                    The results.
   */
  public List getResults()
  {
    // Returns the live list. Changes made through it affect this object.
    return results;
  }

  /**
   * Creates an Element containing the results.
   *
   * @param       owner                   The Document that will be the owner of the new Element
   * @return                              The new element as a DOM structure
   */
  public Element getResultsAsXmlElement(Document owner)
  {
    //Creates the root-element for the output.
    Element resultElem=owner.createElement(SEARCHRESRESULT);
    //Sets the already known parameters.
    resultElem.setAttribute("type",searchType);
    // errMsg is written only when set, which is why reading it back yields null.
    if (errorMessage != null)
      resultElem.setAttribute("errMsg",errorMessage);

    if (results != null)
      {
        ListIterator lIt=results.listIterator();
        while (lIt.hasNext())
          {
            OneSearchResult oneRes=(OneSearchResult)lIt.next();

            Element toObj=oneRes.getAsXmlElement(owner);
            resultElem.appendChild(toObj);
          }
      }

    return resultElem;
  }

  /**
   * Adjust the result positions:
   * creates normal positions (degrees) from positions in 1E-7 degrees resolution
   */
  public void adjustPositions()
  {
    // This divides the stored values in place, so it must run only once per result set. A second
    // call would divide by 1E7 again.
    if (results == null || results.size() == 0)
      {
        return;
      }

    Iterator lIt=results.iterator();
    while (lIt.hasNext())
      {
        OneSearchResult lResult=(OneSearchResult)lIt.next();
        // The stored value is in units of 1E-7 degree. For example, "600000000" becomes "60.0". A
        // float keeps about seven significant digits, and the value must be numeric for
        // Float.parseFloat.
        String lLat=lResult.getAttribute("latitude");
        if (lLat != null)
          {
            float lNumValue=Float.parseFloat(lLat);
            lNumValue/=1E7f;
            lLat=Float.toString(lNumValue);
            lResult.setAttribute("latitude",lLat);
          }

        String lLong=lResult.getAttribute("longitude");
        if (lLong != null)
          {
            float lNumValue=Float.parseFloat(lLong);
            lNumValue/=1E7f;
            lLong=Float.toString(lNumValue);
            lResult.setAttribute("longitude",lLong);
          }
      }

    return;
  }

  /**
   * Prints out the searchresults in a human readable way
   * @see Object.toString()
   */
  public String toString()
  {
    StringBuffer lResult=new StringBuffer("SearchResult:\n");
    lResult.append("\tSearch type: " + searchType + "\n");
    lResult.append("\tError message: " + errorMessage + "\n");
    // results must be non-null here, or this line throws.
    lResult.append("\tNumber of results: " + results.size() + "\n");
    Iterator lIt=results.iterator();
    while (lIt.hasNext())
      {
        lResult.append("\t\t");
        OneSearchResult lRes=(OneSearchResult)lIt.next();
        lResult.append(lRes.toString());
        lResult.append("\n");
      }
    return lResult.toString();
  }

  /**
   * Equality implementation
   */
  public boolean equals(Object o)
  {
    // Equality compares only the search type and the error message. The result lists are not
    // compared.
    if (o == this)
      {
        return true;
      }

    // check for compatible object
    if (o == null || !(o instanceof SearchResults))
      {
        return false;
      }

    // create strongly typed object
    SearchResults incomming=(SearchResults)o;

    // check for equality of fields
    return Objects.equals(searchType, incomming.getSearchType())
        && Objects.equals(errorMessage, incomming.getErrorMessage());
  }

  /**
   * Function which adds some SearchResults objects to this object (useful for one source multiple search objects).
   * Not good for multiple Classifier search.
   * @param searchResults SearchResults containing the result elements to add to this object
   */
  public void addResults(SearchResults searchResults)
  {
    if (searchResults != null)
      {
        // Both this object's result list and the added one's must be non-null.
        results.addAll(searchResults.getResults());

        //Appends the error message of the added results to the existing one
        if (searchResults.getErrorMessage() != null && searchResults.getErrorMessage().length() > 0)
          {

            // Messages are joined with no separator. For example, "A" plus "B" gives "AB". A null
            // or empty added message leaves ours unchanged.
            errorMessage=(errorMessage == null ? "" : errorMessage) + searchResults.getErrorMessage();
          }
      }
  }
}
