package org.tordetor.saraccess.model;

import java.util.List;

import org.tordetor.tools.BinSearchInterface;

/**
 * Interface used by External Layer. Represents main functionality for an operation
 *
 */
public interface SarOperation  extends BinSearchInterface {

    /**
     * getFactList and getResourceList build new lists on each call; change the operation through
     * the add and remove methods.
     */
    public String getName();
    // containers for different model objects in a sar Operation

    /** returns an unmodifyable list of current facts
     * The list contains references to all facts for current operation, and
     * is regenerated for each call
     * @return
     */
    public List<SarFact> getFactList();

    /** Adds a new fact to the operation. If fact already exist, nothing is done
     *
     * @param aFact
     */
    public void addSarFact(SarFact aFact);

    /** If fact exist, remove it from operation
     *
     * @param aFact
     */
    public void removeSarFact(SarFact aFact, String user);

    /**
     * This list is only a copy of pointers to current resources. Changes in this list will
     * not affect data in the system. It is generated from scratch for each getResourceList invocation
     * @return
     */
    public List<SarResource> getResourceList();
    /**
     * Returns boolean, while addSarFact and addSarMessage return void.
     */
    public boolean addSarResource(SarResource aResource);

    public void removeSarResource(SarResource aResource, String user);

    public List<SarObject> getObjectList();
    public boolean addSarObject(SarObject aObject);

    /** removes an external object
     *
     * @param aObject
     * @param user Parameter will be used if the object is part of other dependencies, for now it may be null
     */
    public void removeSarObject(SarObject aObject, String user);


    public List<SarMessage> getMessageList();
    public void addSarMessage(SarMessage aMessage);

    /** remove message from operation
     *
     * @param aMessage
     * @param user
     */
    public void removeSarMessage(SarMessage aMessage, String user);

    public boolean closeOperation();

    /**
     * The lookup key here is named type, unlike getSarObject, which takes an id.
     */
    public SarFact getFact(String type);

    public SarObject getSarObject(String aID);



}
