/*
 * Builds SAR object instances from XML templates. createObject dispatches on a TYPE_ code. For
 * facts, checks and objects it loads the template named by basisIdent from that type's directory,
 * deep-copies its root into a fresh document and sets the instance id on the copy. It then passes
 * the copy with the bus name to SARparse or the SarObjectImpl constructor. Messages, resources and
 * unknown codes give null. Every call shares one static DocumentBuilder made at class load.
 */
package org.tordetor.saraccess.api;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import no.welraria.hrs.sar.model.SarObjectImpl;
import no.welraria.hrs.sar.tools.Const;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.tordetor.saraccess.model.SarBaseObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SarBaseObjectFactory {

    /**
     * Used by every create call; if parser configuration fails it stays null and the error is only
     * logged.
     */
    static DocumentBuilder parser = null;

    static {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Read once at class load, under the same key and default as Const.busName.
     */
    public static final String BUSNAME = Props.getProperty("sara.infobus", "ControllerBus");

    /**
     * Type codes accepted by createObject as instanceType; createObject maps each code to one
     * builder.
     */
    public static final int TYPE_MESAGE = 0;
    public static final int TYPE_FACT = 1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_CHECKLISTEL = 3;
    public static final int TYPE_OBJECT = 4;

    private static SarBaseObjectFactory ourInstance = new SarBaseObjectFactory();

    public static SarBaseObjectFactory getInstance() {
        return ourInstance;
    }

    private SarBaseObjectFactory() {
    }


    /**
     * Example: createObject("X", TYPE_FACT, "42") reads FACTS_DIR + "X.xml" and returns a fact
     * whose root carries id "42".
     */
    public SarBaseObject createObject(String basisIdent, int instanceType, String instanceId) {
        switch (instanceType) {
            case TYPE_FACT:
                return createFact(basisIdent, instanceId);
            case TYPE_MESAGE:
                return createMessage(basisIdent, instanceId);
            case TYPE_OBJECT:
                return createSarObject(basisIdent, instanceId);
            case TYPE_CHECKLISTEL:
                return createCheck(basisIdent, instanceId);
            case TYPE_RESOURCE:
                return createSarResource(basisIdent, instanceId);
            default:
                return null;
        }
    }

    private SarBaseObject createSarResource(String basisIdent, String instanceId) {
        return null;
    }

    private SarBaseObject createSarObject(String basisIdent, String instanceId) {
        SarBaseObject so = null;
        // The path is the directory constant plus basisIdent plus ".xml", so basisIdent must be
        // the bare file name with no extension.
        String fileName = Const.OBJECTS_DIR + basisIdent + ".xml";
        if (fileName != null) {
            Document outDoc = parser.newDocument();
            Document lObjDoc = FileUtils.getXmlDocFromFile(fileName);
            // A deep importNode copies the whole template tree into the new document, so setting
            // the id changes only this call's copy and leaves the loaded template as it was.
            Element objectRoot = (Element) outDoc.importNode(lObjDoc.getDocumentElement(), true);
            objectRoot.setAttribute("id", instanceId);
            // Objects are built directly, while checks and facts go through SARparse.
            so = new SarObjectImpl(objectRoot, basisIdent, BUSNAME);
        }
        return so;
    }

    private SarBaseObject createCheck(String basisIdent, String instanceId) {
        SarBaseObject so = null;
        // Same steps as createSarObject, but the template comes from CHECKS_DIR and
        // SARparse.createCheck builds the result.
        String fileName = Const.CHECKS_DIR + basisIdent + ".xml";
        if (fileName != null) {
            Document outDoc = parser.newDocument();
            Document lObjDoc = FileUtils.getXmlDocFromFile(fileName);
            Element objectRoot = (Element) outDoc.importNode(lObjDoc.getDocumentElement(), true);
            objectRoot.setAttribute("id", instanceId);
            so = SARparse.createCheck(objectRoot, basisIdent, BUSNAME);
        }
        return so;
    }

    private SarBaseObject createMessage(String basisIdent, String instanceId) {
        return null;
    }

    private SarBaseObject createFact(String basisIdent, String instanceId) {
        SarBaseObject so = null;
        // Same steps again, with the template from FACTS_DIR and the result built by
        // SARparse.createFact.
        String fileName = Const.FACTS_DIR + basisIdent + ".xml";
        if (fileName != null) {
            Document outDoc = parser.newDocument();
            Document lObjDoc = FileUtils.getXmlDocFromFile(fileName);
            Element objectRoot = (Element) outDoc.importNode(lObjDoc.getDocumentElement(), true);
            objectRoot.setAttribute("id", instanceId);
            so = SARparse.createFact(objectRoot, basisIdent, BUSNAME);
        }
        return so;
    }

}
