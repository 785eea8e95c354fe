package no.welraria.giscore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
   PresentationContainer inneholder en rekke med setterobjekter (PresentationSetter),
   samt en AttributeCodeMapping.

   Feltene i klassen er:
   <ul>
   <li>description - En beskrivelse
   <li>codeMap (AttributeCodeMapping) - mapping fra filterverdiene i stylingfila til objektattributter
   <li>allSetters (List) inneholder samtlige gyldige PresentationSetter-objekter
   <li>defaultSetter (PresentationSetter) er setteren som er merket som default i stylingfila
   </ul>

*/

public class PresentationContainer {

    /**
     * Null until a mapping is loaded or first requested through getAttributeCodeMapping, which
     * creates an empty one on demand.
     */
    private AttributeCodeMapping codeMap;
    /**
     * Holds only setters that passed isValid when loaded from file, but addPresentationSetter
     * appends without that check. Null until a load reaches the setter section or a setter is
     * added.
     */
    private List allSetters;
    /**
     * If several loaded setters are marked default, the last one in document order wins.
     */
    private PresentationSetter defaultSetter;
    private String description;
    private String filename;

    private static final String XML_DESCRIPTION = "description";
    private static final String XML_CODEMAP = "attribute_code_mapping";
    private static final String XML_FILTER = "filter";
    private static final String XML_PRESENTATIONSETTER = "presentation_setter";
    /**
     * Read once when the class is loaded; if the property is missing or empty, loadSetters does
     * nothing at all.
     */
    private static final String baseURL = Props.getProperty("sara.map.presentation.baseurl");

    /**
     * Constructor
     * @param aFilename navn på stylingfila som lastes
     */
    public PresentationContainer(String aFilename) {
        loadSetters(aFilename);
    }

    /**
     * Constructor
     */
    public PresentationContainer() {
        // don't do anything
    }

    /**
       Er det funnet passende presentationsettere for den nåværende skalaen, er det disse som
       fins i array'et som returneres. Er det ikke funnet noen passende presentationssettere, NULL
       <p>
       Er aNoneSetters satt, leveres kun settere med metoden NONE; ellers leveres kun
       settere som ikke har metoden NONE.
     */
    public PresentationSetter[] getForScale(double aInvScale, boolean aNoneSetters) {
        // Returns null rather than an empty array, both here and when nothing matches, so callers
        // must test for null.
        if (allSetters == null)
            return null;

        List lResult = new ArrayList();

        Iterator lIt = allSetters.iterator();
        while (lIt.hasNext())
        {
            PresentationSetter lSetter = (PresentationSetter) lIt.next();
            // A setter is chosen only if it accepts the scale and its NONE flag equals
            // aNoneSetters, so one call never returns both kinds.
            if (lSetter.accept(aInvScale))
                if (( !aNoneSetters && !lSetter.isMethodNone()) ||
                    ( aNoneSetters && lSetter.isMethodNone()))
                    lResult.add(lSetter);
        }

        return (lResult.size() > 0 ? (PresentationSetter[]) lResult.toArray(new PresentationSetter[0]) : null);
    }


    /**
       Returnerer defaultsetteren.
    */
    public PresentationSetter getDefault() {
        return defaultSetter;
    }



    /**
       Returnerer den AttributeCodeMapping som er definert i styleFilen.
       Er ingen definert, opprettes en ny AttributeCodeMapping.

    */
    public AttributeCodeMapping getAttributeCodeMapping() {
        // Lazily created, so this never returns null, though the mapping may hold no attributes.
        if (codeMap == null) codeMap = new AttributeCodeMapping();
        return codeMap;
    }



    /**
       Reseter PresentationAttributene. Finnes en defaultsetter, settes attributtene
       i objektet som sendes inn fra denne.
    */

    public void reset(PresentationState aPresentationState) {
        // The state is cleared first so the default setter's values land on a clean state; with no
        // default setter the state stays reset.
        aPresentationState.reset();
        if (defaultSetter != null) defaultSetter.setPresentationAttribute(aPresentationState);
    }


    public String toString() {
        return description + " (filename: " + filename + ")";
    }



    /**
        Laster beskrivelse, AttributeCodeMapping og PresentationSettere fra en
        XML-fil under base-URLen.

        @param aFilename -Navn på filen som skal lastes fra base-URLen.
     */

    public void loadSetters(String aFilename) {

        // A missing file name or base URL leaves the object unchanged, with the filename not
        // recorded.
        if (aFilename == null || aFilename.length() ==0 || baseURL == null || baseURL.length() ==0) {
            return;
        }

        filename = aFilename;
        String lURLstring = baseURL;
        // Adds the separator only when missing, so a base of "x" or "x/" with "a.xml" both give
        // "x/a.xml".
        if (!lURLstring.endsWith("/")) lURLstring += "/";
        lURLstring += aFilename;

        InputStream is = null;
        Document aDoc = null;

        try {
            URL lURL = new URL(lURLstring);
            aDoc = UrlTool.getXmlDocFromURL(lURL, false);

            if (aDoc == null) {
                Log.warning("Setter dokument er null for " + lURLstring);
                return;
            }

            Element lElem = aDoc.getDocumentElement();
            Element lTemp;

            lTemp = (Element) lElem.getElementsByTagName(XML_DESCRIPTION).item(0);
            // Assumes the description element has a text child; an empty element makes
            // getFirstChild return null and the exception is caught below.
            if (lTemp != null && lTemp.getFirstChild().getNodeValue().length() > 0)
                description = lTemp.getFirstChild().getNodeValue();


            // The old mapping is replaced before the checks below, so a file without filters
            // leaves an empty mapping while the earlier setters are kept.
            codeMap = new AttributeCodeMapping();
            lTemp = (Element) lElem.getElementsByTagName(XML_CODEMAP).item(0);

            if(lTemp == null)
            {
                Log.warning("Presentation file " + lURLstring + " contains no attributecodemap");
                return;
            }

            NodeList nl = lTemp.getElementsByTagName(XML_FILTER);
            if (nl.getLength() == 0)
            {
                Log.warning("Presentation file " + lURLstring + " contains no attributecodemap");
                return;
            }
            for (int i = 0; i < nl.getLength(); i++) codeMap.makeObjectAttribute(nl.item(i).getFirstChild().getNodeValue());

            // Setters and default are dropped only once the code map has loaded, so a file without
            // a code map keeps the previous setters.
            if (allSetters != null) allSetters.clear();
            allSetters = null;
            defaultSetter = null;
            allSetters = new ArrayList();

            NodeList nl1 = lElem.getElementsByTagName(XML_PRESENTATIONSETTER);

            if (nl1.getLength() == 0)
            {
                Log.warning("Presentation file " + lURLstring + " contains no presentationsetters");
                return;
            }

            for (int i = 0; i < nl1.getLength(); i++) {
                // Every setter is built against the shared codeMap, so the filters must be loaded
                // before this loop.
                PresentationSetter lSetter = new PresentationSetter((Element) nl1.item(i), codeMap);
                if (lSetter.isValid()) {
                    allSetters.add(lSetter);
                    if (lSetter.isDefault()) {
                        defaultSetter = lSetter;
                    }
                } else {
                    Log.warning("Presentation setter " + lSetter + " not valid.");
                }
            }
        } catch (Exception ioe) {
            // Any failure, including a bad URL or malformed XML, is only logged; fields already
            // set before the failure stay as they are.
            Log.printStackTrace("Feil i loadSetter for : " + aFilename + " \n" + ioe);
        }
    }

    /**
       Denne rutinen legger til et presentationsetterobjekt i listen med setterobjekter.
    */
    public void addPresentationSetter(PresentationSetter aSetter) {
        if (allSetters == null) allSetters = new ArrayList();
        allSetters.add(aSetter);
    }


    /**
       Denne rutinen henter samtlige PresentationSettere som er aktuelle for dette objektattributtet.
       Er ingen aktuelle, returneres null fra rutinen.
    */

    public PresentationSetter[] getPresSettersForAttr(ObjectAttribute aObjAttr) {
        List lResult = new ArrayList();

        // allSetters stays null until a load reaches the setter section or a setter is added,
        // and then there is nothing to match.
        if (allSetters == null)
            return null;

        Iterator it = allSetters.iterator();
        while (it.hasNext()) {
            PresentationSetter lSett = (PresentationSetter) it.next();
            if (lSett.accept(aObjAttr)) lResult.add(lSett);
        }

        return (lResult.size() > 0 ? (PresentationSetter[]) lResult.toArray(new PresentationSetter[0]) : null);

    }


    /**
       Denne rutinen sletter en presentasjon.
    */
    public boolean removePresSetter(PresentationSetter aSetter) {
        return allSetters != null && allSetters.remove(aSetter);
    }
}
