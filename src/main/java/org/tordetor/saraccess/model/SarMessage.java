/*
 * Lets a message render itself as an XML element in a given document.
 */
package org.tordetor.saraccess.model;

public interface SarMessage {
  public org.w3c.dom.Element getAsXmlElement(org.w3c.dom.Document aDoc);
}
