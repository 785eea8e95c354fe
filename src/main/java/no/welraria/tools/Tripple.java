package no.welraria.tools;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class <code>Tripple</code> holds three objects.
 */
public class Tripple<A, B, C> extends Pair<A, B> implements Serializable {
  /**
   * Not part of the Pair state; equals and hashCode below compare and hash it alongside the first
   * and second parts.
   */
  private Object third;

  /**
   * Creates an instance of class <code>Tripple</code>.
   *
   * @param aFirst  first part of the <code>Tripple</code>
   * @param aSecond second part of the <code>Tripple</code>
   * @param aThird  third part of the <code>Tripple</code>
   */
  public Tripple(Object aFirst, Object aSecond, Object aThird) {
    super(aFirst, aSecond);
    third = aThird;
  }

  /**
   * Builds a Tripple from an xml element of type tripple as
   * <bb>
   * &lt;tripple
   * first="datevalue"
   * second="stringvalue"
   * third="datevalue"
   * &gt;
   * &lt;/tripple&gt;
   * </bb>
   * Any other element gives a Tripple with all parts null.
   *
   * @param aElem the xml element
   */
  public Tripple(Element aElem) {
    super(null, null);
    // Only an element named exactly as XmlConst.TRIPPLE is read; any other name leaves all three
    // parts null.
    if (aElem.getNodeName().compareTo(XmlConst.TRIPPLE) == 0) {
      // getAttribute yields an empty string for a missing attribute, so a tripple element never
      // gives null parts.
      this.setFirst(aElem.getAttribute("first"));
      this.setSecond(aElem.getAttribute("second"));
      this.third = aElem.getAttribute("third");
    } else {
      this.third = null;
    }
  }

  /**
   * Returns the third part of the <code>Tripple</code>
   *
   * @return the third part of the <code>Tripple</code>
   */
  public Object getThird() {
    return third;
  }

  /**
   * Sets the third part of the <code>Tripple</code>
   *
   * @param aObject ne value to be put into the third part.
   */
  public void setThird(Object aObject) {
    third = aObject;
  }

  public boolean equals(Object o) {
    if (o instanceof Tripple) {
      Tripple lOther = (Tripple) o;
      // Parts may be null, as in a Tripple built from a non-tripple element; null equals only null.
      return Objects.equals(getFirst(), lOther.getFirst()) &&
          Objects.equals(getSecond(), lOther.getSecond()) &&
          Objects.equals(getThird(), lOther.getThird());
    } else
      return false;
  }

  public int hashCode() {
    // Sums the three hashes so that equal Tripples hash alike; a null part hashes as zero.
    return Objects.hashCode(getFirst()) + Objects.hashCode(getSecond()) +
        Objects.hashCode(getThird());
  }

  /**
   * An element is returned in the format
   * <tripple first="xxx" second="yyy" third="zzz">
   *
   * @return Element
   */
  public Element getAsXmlElement(Document owner) {
    // Stays null if element creation throws; callers get null rather than an exception.
    Element lElem = null;
    try {
      lElem = owner.createElement(XmlConst.TRIPPLE);
      // Every part must be a String or null, because any other type throws ClassCastException,
      // which is logged and caught.
      lElem.setAttribute("first", (String) getFirst());
      lElem.setAttribute("second", (String) getSecond());
      lElem.setAttribute("third", (String) getThird());
    } catch (Exception e) {
      Log.printStackTrace(e);
    }
    return lElem;
  }

}
