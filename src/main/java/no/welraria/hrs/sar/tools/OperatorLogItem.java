/*
 * Value object for one operator log event: operator, role, who logged them off, log-on and log-off
 * times in milliseconds, and location id. It can be built directly or read from an operatorLogItem
 * DOM element, and written back to one with the same attribute names, so the two round-trip. A
 * time of 0 means unset, and the two is-methods classify the event by which time is set.
 */
package no.welraria.hrs.sar.tools;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holder for informasjon om en operatør.
 */
public class OperatorLogItem implements Serializable
{
  private String oper = "";
  private String role = "";
  private String loggedOffBy = "";

  private long logOnDate = 0;    // Logg inn "tidspunkt"
  private long logOffDate = 0;   // Logg off "tidspunkt"

  private int location;

  public OperatorLogItem(String aOperator, String aRole, String aLoggedOffBy, long aLogOnDate, long aLogOffDate, int aLocationId)
  {
    oper = aOperator;
    role = aRole;
    loggedOffBy = aLoggedOffBy;
    logOnDate = aLogOnDate;
    logOffDate = aLogOffDate;
    location = aLocationId;
  }

  /**
   * Constructor used when building instance from an XML element.
   *
   */
  public OperatorLogItem(Element aElem)
  {
    // If the element has any other name, the fields keep their defaults: empty strings, zero times
    // and location 0.
    if (aElem.getNodeName().equals("operatorLogItem")) {
      oper = aElem.getAttribute("operator");
      role = aElem.getAttribute("role");
      loggedOffBy = aElem.getAttribute("loggedOffBy");
      // getAttribute returns an empty string for a missing attribute, and parsing that throws
      // NumberFormatException out of the constructor.
      logOnDate = Long.parseLong(aElem.getAttribute("logOnDate"));
      logOffDate = Long.parseLong(aElem.getAttribute("logOffDate"));
      location = Integer.parseInt(aElem.getAttribute("location"));
    }
  }

  public Element getOperatorLogItemAsXmlElement(Document owner)
  {
    Element returnEl = owner.createElement("operatorLogItem");
    returnEl.setAttribute("operator", this.oper);
    returnEl.setAttribute("role", this.role);
    returnEl.setAttribute("loggedOffBy", this.loggedOffBy);
    // Numbers are written as decimal strings, which the element constructor parses back.
    returnEl.setAttribute("logOnDate", "" + this.logOnDate);
    returnEl.setAttribute("logOffDate", "" + this.logOffDate);
    returnEl.setAttribute("location", "" + this.location);

    return returnEl;
  }

  /**
   * Example: on=1000 and off=0 gives true. If both times are set, neither isLogOn nor isLogOff is
   * true.
   */
  public boolean isLogOn()
  {
    if ( (this.logOnDate != 0) && (this.logOffDate == 0) ) { return true; }
    return false;
  }

  /**
   * The mirror case: true only when the log-off time alone is set.
   */
  public boolean isLogOff()
  {
    if ( (this.logOnDate == 0) && (this.logOffDate != 0) ) { return true; }
    return false;
  }

  public String getOperator() { return oper; }

  public String getLoggedOffBy() { return loggedOffBy; }

  public String getRole() { return role; }

  public long getOnDate() { return logOnDate; }

  public long getOffDate() { return logOffDate; }

  public int getLocation() { return location; }
}
