package no.welraria.hrs.sar.model;

import org.w3c.dom.Document;

/**
 * Interface for sending and deleting messages.
 */
public interface MessageControllerInterface {
    /**
     * Returns the configured location id.
     *
     * @return A location id.
     */
    public int getLocation();

    /**
     * Creates the instance id passed to send and sendDeleteMessage.
     */
    public String createInstanceId();

    /**
     * Sends aDocument.
     */
    public void send(int aLocation, String aInstanceId, String aOperationId,
                     Document aDocument, int aType);
    /**
     * Sends a delete message for aMessage.
     */
    public void sendDeleteMessage(Message aMessage, String aInstanceId);

    public Messages getPending();
}
