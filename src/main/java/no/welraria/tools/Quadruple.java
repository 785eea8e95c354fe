package no.welraria.tools;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a tuple of four objects.
 * The class is serializable.
 *
 */
public class Quadruple 
  extends Tripple 
  implements Serializable
{
  private Object fourth;

  /**
   * Default constructor.
   * @param aFirst  First member of the tripple
   * @param aSecond Second member of the tripple
   * @param aThird Third member of the tripple
   * @param aFourth Forth member of the tripple
   */
  public Quadruple(Object aFirst, Object aSecond, Object aThird, Object aFourth)
  {
    super(aFirst,aSecond,aThird);
    fourth = aFourth;
  }
  
  /**
   * Construction from an XML element.
   *
   * @param aElem The XML element holding the 4 values
   */
  public Quadruple(Element aElem)
  {
    // An element that is not named "quadruple" leaves all four members null.
    super(null,null,null);
    if (aElem.getNodeName().compareTo("quadruple") == 0)
    {
      this.setFirst(aElem.getAttribute("first"));
      this.setSecond(aElem.getAttribute("second"));
      this.setThird(aElem.getAttribute("third"));
      fourth = aElem.getAttribute("fourth");
    }
    else
    {
      fourth = null;
    }
  }

  /**
   * Gets the forth member of the tuple.
   *
   * @return The forth member.
   */
  public Object getFourth()
  {
    return fourth;
  }
  
  /**
   * Sets the forth member of the tuple.
   *
   * @param aObject The forth member
   */
  public void setFourth(Object aObject)
  {
    fourth = aObject;
  }

  /**
   * Checks if two tuples are equal, i.e. if the first, second, third,
   * and fourth members of the tuples are equal.
   *
   * @param o Object to compare.
   * @return True if tuples are equal
   */
  @Override
  public boolean equals(Object o)
  {
    // A null member is equal only to a null member.
    if (o instanceof Quadruple)
    {
      Quadruple lOther = (Quadruple)o;
      return Objects.equals(this.getFirst(), lOther.getFirst())&&
             Objects.equals(this.getSecond(), lOther.getSecond())&&
             Objects.equals(this.getThird(), lOther.getThird())&&
             Objects.equals(this.getFourth(), lOther.getFourth());
    }
    return false;
  }
  /**
   * Computes a hash code specific for any tuple; the hash code
   * is the sume of the first, second, third and fourth member.
   *
   * @return The tuple-specific hash code
   */
  @Override
  public int hashCode()
  {
    // The sum is order-insensitive, so (a,b,c,d) and (b,a,c,d) hash the same; equal tuples still
    // get equal codes.
    return Objects.hashCode(getFirst()) + Objects.hashCode(getSecond()) +
    Objects.hashCode(getThird()) + Objects.hashCode(getFourth());

  }

  /**
   * The method returng the quadruple as an xml element; the tagname
   * is "quadruple" and 4 attributes are added; quadruple.first,
   * quadruple.second, quadruple.third and quadruple.fourth.
   *
   * @return The element devired from this
   */
  @Override
  public Element getAsXmlElement()
  {
    Document lDoc = null;
    Element lElem = null;
    
    try
    {
      DocumentBuilder fac = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      lDoc = fac.newDocument();
      lElem = lDoc.createElement("quadruple");
      // Members must be Strings, otherwise the cast throws and is caught below, and null is
      // returned.
      lElem.setAttribute("first",(String)getFirst());
      lElem.setAttribute("second",(String)getSecond());
      lElem.setAttribute("third",(String)getThird());
      lElem.setAttribute("fourth",(String)getFourth());
    }
    catch(Exception e)
    {
      // On any failure null is returned, and callers get no element.
      Log.printStackTrace(e);
    }
    return lElem;
  }
  
  /**
   * The method transforms this to a string.
   *
   * @return The string holding this
   */
  @Override
  public String toString()
  {
    return "Kvadruppel, 1 :" + getFirst() + " 2 :" + getSecond() +
    " 3 :" + getThird() + " 4 :" + getFourth();
  }
}
