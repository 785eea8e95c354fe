package org.tordetor.saraccess.model;

import java.util.List;

import no.welraria.hrs.sar.tools.ChangeObject;

import org.tordetor.tools.BinSearchInterface;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * This is the base class for most of the model objects in the SAR system.
 * This interface contains methods to handle relations between model objects
 * and to produce an xml representation of itself.
 */
public interface SarBaseObject extends BinSearchInterface{

    /**
     * SarBaseObjectImpl returns its first constructor argument here, the same field
     * getBaseIdentifier returns. Its relation methods do not change local state directly. They
     * broadcast a ChangeObject, and the maps change only when changeRelations applies the received
     * change. So a relation just added does not show in getRelations until that change comes back.
     */
    public String getBaseIdentitifer();

    /**
     * returns id of the given objec
     * @return
     */
    public String getID();

    /** adds anRelation to current object with specified relation container name
     *
     * @param relContainerName Given name of relation type.
     * If only one possibility, use class name as relation container name
     * @param aObject
     */
    public void addRelation(String relContainerName, SarBaseObject aObject);

    /**removes relation with given relation name, and linking to given object
     *
     * @param relContainerName name of relation type relation name
     * @param aObject
     */
    public void removeRelation(String relContainerName, SarBaseObject aObject);

    /** removes relation with given relation name and object id
     *
     * @param relContainerName
     * @param aObjectID
     */
    public void removeRelation(String relContainerName, String aObjectID);

    /** adds an relation for object, gives this relation a name
     *
     * @param relName Unique
     * @param aObject
     */
    public void addNamedRelation (String relName, SarBaseObject aObject);

    /** removes a named relation (if any with given name
     *
     * @param aRelationName
     */
    public void removeNamedRelation(String aRelationName);

    /** returns all relations for current object (not named relations)
      */
    public List<SarBaseObject> getRelations();

    /** produces a set of xml elements defined by the current object in sar.xsd
     *
     * @param aDoc Owner of xml elements. Reference for creating elements
     * @return
     */
    public Element getAsXmlElement(Document aDoc);

    /**
     * returns object value (or id) as string. If no id or value is present, blank
     * string should be returned.
     * @return
     */
    public String getValueAsString();

    /**
     * changes relations in object according to given changeobject. Intended for internal use only.
     * Should be used when a crud has been sent and recieved
     * @param co
     */
    public void changeRelations(ChangeObject co);

    /** returns a named relation
     *
     * @param relName
     * @return
     */
    public SarBaseObject getNamedRelation(String relName);
}
