package no.welraria.hrs.sar.comm;

import java.io.IOException;
import java.util.List;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
* Class that handles the communication between Preparedness solution and the
* linking/processing part.
 */
public interface SaraMessageExchange {

	/**
	 * Returns true if JMS initialization went well.
	 */
	public boolean isOk();

	/**
	 * Sends a message using agreed publish method. Defaults to log this message.
	 */
	public  boolean sendMessage(int msgType, String sender, String receiver,
		Object msg, int aLocation);

	/**
	 * Sends a message with option of not logging it.
	 */
	public  boolean sendMessage(int msgType, String sender, String receiver,
			Object msg, int aLocation, boolean parLogMsg);

	/**
	 * Unsubscribes the positions that this instance has subscribed to.
	 */
	public void shutDown(List aSubscribesTo);

	/**
	 * Starts the reading thread if a queue is provided.
	 */
	public void startReceive(String queueName);

	/**
	 * Shuts down the JMS connection so exit can be done without waiting.
	 */
	public void shutDownJMSConnection();
	
	/**
     * Subscribes to an operational zone.
     */
    public void subscribe(Integer location) throws IOException, NamingException;

    /**
     * Sets up subscriptions for all locations
     */
    public void subscribeAll(Integer localLocation) throws IOException, NamingException;

	/**
     * Unsubscribes to an operational zone.
     */
	public void unsubscribe(Integer location);
	
	/**
     * Adds a publisher for the given location.
     */
    public void addPublisher(Integer location) throws IOException, NamingException, JMSException;
}
