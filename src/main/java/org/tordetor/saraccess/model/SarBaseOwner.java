package org.tordetor.saraccess.model;

import javax.xml.parsers.DocumentBuilder;

import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.tools.ChangeObject;

import org.w3c.dom.Document;

/**
 * an interface used to make communication possible between sarbaseobjects and the sar datamanagers (masterclient, operationclient or object client)
 *
 */
public interface SarBaseOwner {
    /** sends a message to all destinations in operation given in parameter
     *
     * @param type
     * @param operation
     * @param doc
     * @param expire_in_seconds  expire when not delivered after this given time in seconds. A value of -1 means never expire,
     * while 0 means it has to be delivered on the spot to all parts (no store and forward)
     */
    public void send(int type, String operation, org.w3c.dom.Document doc,int expire_in_seconds);

    /** sends a message to all destinations in operation given in parameter, optionally blocks until all parts are connected
     * (in operation or in bus, based on type of bus)
     * @param type
     * @param operation
     * @param doc
     * @param expire_in_seconds When to expire. Value -1 means never expire, while 0 means it has to be delivered on the spot to all parts (no store and forward).
     *
     */
    public void send(int type, String operation, org.w3c.dom.Document doc,int expire_in_seconds, boolean wait_for_connections);

    /** like above, additional parameter: to
     *  sends a message to given operation to all destinations in operation given in parameter
     * @param type
     * @param operation
     * @param doc
     * @param expire_in_seconds the time in seconds that this record shall exist. If the message is not sent to all relevant parts in the system
     * it will expire and not be sent to later connecting peers. If negative value, store and forward is never discarded.
     */
    public void send(int type, String operation, String sendTo, org.w3c.dom.Document doc,int expire_in_seconds);

    /** like above: optionally blocks for connections
     *
     *
     * @param type
     * @param operation
     * @param sendTo
     * @param doc
     * @param expire_in_seconds
     * @param blocking
     */
    public void send(int type, String operation, String sendTo, org.w3c.dom.Document doc,int expire_in_seconds, boolean blocking);


    /** the operation related to an operation group is the operation thats contains the entire
     * structure of that operation in a single xml thread.
     * If the object participating in the operation does not have an operation,
     * the operationzero id (id for whole system) should be returned.
     * @return
     */
    public String getIdOfRelatedOperation();

    public String getItemName();

    /**
     * SarBaseObjectImpl.changeRelations calls this for every received relation add, using the id
     * taken from the change.
     */
    public SarBaseObject getObject(String id);

    public String getBusName();

    // changeobject functions
    public void createChangeMessage(String tag, ChangeObject co);


    public String factDeleted(Fact fact, String operationID);

    public boolean isFinished();

    /**
     * SarBaseObjectImpl.sendChange creates a new Document from this builder for every relation
     * change. A DocumentBuilder is not guaranteed to work under concurrent use, so threads sending
     * at once must not share it unguarded.
     */
    public DocumentBuilder getDocumentBuilder();

    public void initiateNewOperation(String busname, boolean connectFw, Fact f, Integer itemnumber);





}
