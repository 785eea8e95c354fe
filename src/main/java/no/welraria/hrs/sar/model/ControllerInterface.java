package no.welraria.hrs.sar.model;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import no.welraria.hrs.sar.comm.ServerCommand;
import no.welraria.tools.RegionHelpInterface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The ControllerInterface has all the methods that should be
 * needed from an object in the MODEL layer.
 *
 */
public interface ControllerInterface {
    
    /**
     * Removes an object from the infobus.
     *
     * @param aItemName itemname of object to remove
     */
    public void removeObject(String aItemName);
    
    
    /**
     * Sends a message to another HRS-client or to a 
     * CoreServer connected to this HRSclient.
     *
     * @param aMsgType type of message
     * @param aFromID ID of the object that is going to be sent
     * @param aTo either "ALL", "COREDISPATCHER" or a userid
     * @param aDoc The message that is going to be sent
     * @param aCreator creator of this object is used to find operation
     */
    public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator);
    
    /**
     * Sends a message to another HRS-client or to a 
     * CoreServer connected to this HRSclient.
     *
     * @param aMsgType type of message
     * @param aFromID ID of the object that is going to be sent
     * @param aTo either "ALL", "COREDISPATCHER" or a userid
     * @param aDoc The message that is going to be sent
     * @param aCreator creator of this object is used to find operation
     * @param aClearFromInBox true if filenames in inbox are to be deleted
     */
    public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator, boolean aClearFromInBox);
    
    /**
     * Sends a command to another HRS-client or to a 
     * CoreServer connected to this HRSclient.
     *
     * @param aMsgType type of message
     * @param aFromID ID of the object that is going to be sent
     * @param aTo either "ALL", "COREDISPATCHER" or a userid
     * @param aCommand The command that is going to be sent
     * @param aCreator creator of this object is used to find operation
     */
    public void send(int aMsgType, String aFromID, String aTo, ServerCommand aCommand, int aCreator);

    /**
     * Sends a message to another HRS-client  
     *
     * @param aMsgType type of message
     * @param aFromID ID of the object that is going to be sent
     * @param aDoc The message that is going to be sent
     * @param aCreator creator of this object is used to find operation
     */
    public void send(int aMsgType, String aFromID, Document aDoc, int aCreator);

    /**
     * Sends a message to another HRS-client  
     *
     * @param aMsgType type of message
     * @param aFromID ID of the object that is going to be sent
     * @param aDoc The message that is going to be sent
     * @param aCreator creator of this object is used to find operation
     * @param aClearFromInBox true if filenames in inbox are to be deleted
     */
    public void send(int aMsgType, String aFromID, Document aDoc, int aCreator, boolean aClearFromInBox);
    
    /**
     * Fetches a new ID for an internal log messages.
     *
     * @return created ID
     */
    public String getInternalMessageId();
    
    /**
     * Returns the infobus name of this RC.
     *
     * @return the name
     */
    public String getBusName();
        
    /**
     * Adds a new message to the system
     *
     * @param aMessage new message
     * @param aOperationId ID of Operation to add the message to
     */
    public void addMessage(Message aMessage, String aOperationId);
    
    /**
     * Returns the connected documentbuilder
     *
     * @return documentbuilder connected to this HRS client
     */
    public DocumentBuilder getDocumentBuilder();
    
    /**
     * Creates the ID for this instance.
     *
     * @return created ID
     */
    public String createInstanceId();
    
    /**
     * Adds an object to an Operation.
     *
     * @param aOperationId id of related Operation
     * @param aObjectElem element information for the new object
     */
    public void addToOp(String aOperationId,  Element aObjectElem);
    
    /**
     * Creates a new Operation with given setup. 
     */
    public void initiateNewOperation(String id, boolean aDefaultFalse, Fact aCountryFact, Integer aCreator);
    
    /**
     * Adds an item that should fire a timer event at a
     * given time. 
     *
     * @param aNode item to add
     */
    public void addAlarmNode(AlarmNodeInterface aNode);
    
    /**
     * Removes an item from the Alarm Timer.
     *
     * @param aNode item to remove
     */
    public void removeAlarmNode(AlarmNodeInterface aNode);
    
    /**
     * Returns the list of messages that are not
     * yet deleted.
     *
     * @return list of messages
     */
    public Messages getPending();
    
    /**
     * Used to delete a message.
     *
     * @param aMsg message to delete
     * @param aOperationId ID of Operation to delete from
     */
    public void sendDeleteMessage(Message aMsg, String aOperationId);
    
    /**
     * Get the location of this HRSClient
     *
     * @return the HRSClient location
     */
    public int getLocation();
    
    /**
     * Gets the Operation with the suplied ID
     *
     * @param aID ID of Operation to get
     * @return the Operation
     */
    public Operation getOperation(String aID);
    
    /**
     * Returns the main RegionHelper helper connected to
     * this HRSClient
     *
     * @return the RegionHelper
     */
    public RegionHelpInterface getRegionHelper();
    
    /**
     * Returns the Router connected to this HRSClient
     *
     * @return the Router
     */
    public RouteReceiverSender getRouteHandler();
    
    /**
     * Gets the defaultOperation
     *
     * @return the defaultOperation
     */
    public Operation getDefaultOperation();
    
    /**
     * Returns the clientID of this HRS client.
     *
     * @return the clientID
     */
    public String getClientId();

    /**
     * Returns the log of the current operator.
     *
     * @return list with the operator log
     */
    public List getCurrentOperatorLog();

    /**
     * Returns the ReportMaker connected to this client.
     */
    public ReportMaker getReportMaker();
    
    /**
     * Returns a list of IDs of all operations that
     * involve the specified resource.
     *
     * @param aResourceId ID of the resource
     * @return a list of operation IDs
     */
    public List<String> getOperationsForResource(String aResourceId);
}
