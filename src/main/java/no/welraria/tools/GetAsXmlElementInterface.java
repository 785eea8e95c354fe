package no.welraria.tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Denne interfacen gjør det enklere å separere skriving til XML fra selve datastrukturen.
 * Klasser som ønsker å tilby skriving til XML implementerer denne interfacen, og blir dermed i stand til å 
 * returnere et XML-dokument som inneholder den relevante XML-informasjonen for objektet. 
 */
public interface GetAsXmlElementInterface {
    /**
     * The element should belong to the given document, since DOM lets a node be inserted only into
     * the document that owns it.
     */
    public Element getAsXmlElement(Document document);
}
