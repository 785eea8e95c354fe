/*
 * Implements SaraMessageExchange entirely in memory, with no broker. sendMessage wraps each
 * payload in a message object, sets header properties on it and appends it to a shared queue. A
 * daemon thread started in the constructor drains that queue in arrival order, and handleMessage
 * unwraps each message and passes its parts to the callback's incommingMessage. Subscription,
 * publisher and shutdown hooks are empty, so the queue is the only route between sender and
 * receiver. The callback and XML parser are set up in the constructor before the thread starts, so
 * the thread never sees them unassigned.
 */
package no.welraria.hrs.sar.comm;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.jms.JmsConst;
import no.welraria.tools.DomWriter;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
* Class that handles the communication between Preparedness solution and the
* linking/processing part.
 * 
 */
public class LoopbackExchange implements ExceptionListener, SaraMessageExchange {
	boolean enableTrace = false;

    boolean subscribesToAll = false;
    Map subTo = new HashMap();
    Map pubTo = new HashMap();

    /**
     * Callback that receives every message handleMessage unwraps; it is called on the flusher
     * thread, not on the sender's thread.
     */
    HRSMsgExchangeInterface exchange;

    boolean serverIsLocal = true;

	/**
	 * Built once in the constructor and used only by handleMessage. If builder creation failed it
	 * stays null, and parsing then throws inside handleMessage, where the error is logged and the
	 * message dropped.
	 */
	private DocumentBuilder parser;
    private boolean ok;

    /**
     * Static, so each new instance resets it to zero for all instances.
     */
    static int m_index;
    
	/**
	 * Checked only by the outer flusher loop, so a stop takes effect after the current drain and
	 * the following 100 ms sleep.
	 */
	private boolean stopped = false;
    /**
     * FIFO queue shared by the sending threads and the flusher thread. Vector's own locking covers
     * each add and remove(0), and the 100 is only an initial capacity.
     */
    private Vector messages = new Vector(100);
    private Thread flusher;

	/**
    * Constructs a new msg exch. Messages are not delivered directly;
    * they are put in a vector and read in another thread.
    *
    * @param queue_is_local is the is the Preparedness solution and the
    * processing component running in the same vm
    */
	public LoopbackExchange(boolean queue_is_local, HRSMsgExchangeInterface cbo ) {
        exchange = cbo;
        m_index = 0;
        try {
			// Create the JAXP DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Turns off external general and parameter entities for the builder. A factory that
			// rejects either feature only logs the error, and the builder is still created.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				Log.printStackTrace(e);
			}

			// Create a DocumentBuilder
			parser = factory.newDocumentBuilder();
        }
        catch (Exception e) {
			Log.printStackTrace(e);
		}
        // Polling loop that drains the whole queue, then sleeps 100 ms, so a queued message waits
        // at most about one sleep before delivery starts.
        flusher = new Thread(new Runnable() {
                public void run() {
                    while(!stopped) {
                        while(!messages.isEmpty()) {
                            // Checking isEmpty before remove(0) works only because this thread is
                            // the only one that removes. Taking index 0 keeps delivery order equal
                            // to queueing order.
                            Message lMess = (Message) messages.remove(0);
                            try {
                                // An exception from one message is logged and the loop moves on to
                                // the next message.
                                handleMessage(lMess);
                            } catch(Exception e) {
                                Log.printStackTrace("Greide ikke h\u00e5ndtere meldingen"
                                    +lMess.toString(), e);
                            }
                             //explisitt frigjor dette jms objektet
                            lMess = null;

                        }
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException ex) {
                        }
                    }
                }
            });
        // Daemon, so this thread never keeps the JVM running after other threads end.
        flusher.setDaemon(true);
        flusher.setName("Incomingmessagehandler");
        flusher.start();
    }

	// -----------------------------------------------------------------
	public boolean isOk() {
        // Returns true whatever happened during the constructor.
        return true;
	}

	// ---------------------------------------------------------------
    /**
    * Sends a message using agreed publish method. Defaults to log this message.
    */
	public synchronized  boolean sendMessage(int msgType, String sender,
		String receiver, Object msg, int aLocation) {
        // Delegates with logMsg true, which ends up as the TOLOG property.
        return sendMessage(msgType, sender, receiver, msg, aLocation, true);
	}

	// ---------------------------------------------------------------
	public synchronized  boolean sendMessage(int msgType, String sender,
		String receiver, Object msg, int aLocation, boolean logMsg) {
        // Sjekker om avsender ber om aa faa alt !!
        if (!"ALL".equals(receiver) && !"ALL".equals(sender)) {
			// Point to point communication
            return toServer(msgType, sender, receiver, msg, aLocation, logMsg);
        } else {
            // Reached when sender or receiver is "ALL". publish queues the message like toServer,
            // except that a ServerCommand is not given special handling here and is wrapped in an
            // HRSMsg like any other object.
            return publish(new Integer(aLocation), msg, msgType, sender, receiver, logMsg);
		}
	}

	// ---------------------------------------------------------------
	public void shutDown(List aSubscribesTo) {
	}

	// ---------------------------------------------------------------
	public void startReceive(String queueName) {
	}

	// ---------------------------------------------------------------
	/**
	 * Tries to stop the flusher thread.
	*/
	public void shutDownJMSConnection() {
        // Only sets the flag and returns without waiting. If the thread has already ended, nothing
        // changes.
        if (flusher.isAlive()) {
            stopped = true;
		}
	}

	/**
	 * No-op, because every message goes through the local queue whatever its location.
	 */
	public void subscribe(Integer location) throws IOException, NamingException {
        // Do nothing -- this is a pure in-memory version
	}

	private void createSubscriber(Integer location) throws JMSException, IOException, NamingException {
	}

	private void createPublisher(Integer location) throws JMSException, IOException, NamingException {
	}

	public void subscribeAll(Integer localLocation) throws IOException, NamingException {
	}

	public void unsubscribe(Integer location) {
	}

    private void shutdownPublisher(Integer location) {
    }

    private void shutdownSubscriber(Integer location) {
	}

    // ---------------------------------------------------------------   
    private synchronized boolean publish(Integer aLocation, Object aMsg,
        int msgType, String aSender, String aReceiver, boolean logMsg) {
        try {
            Message lMess;
            // A DOM Document is serialized to text with DomWriter. handleMessage parses that text
            // into a new Document, so the receiver gets a separate tree, not the sender's
            // instance.
            if (aMsg instanceof Document) {
                lMess = new DummyTextMessage();
                DomWriter lDW = new DomWriter();
                lDW.print( (Document) aMsg, 0);
				( (TextMessage)lMess).setText(lDW.getString());
				lDW.closeWriter();
            } else {
                HRSMsg hrsMsg;
				Object msgObject = aMsg;
				
				// Any other payload is wrapped in an HRSMsg that carries type, sender, receiver
				// and location inside an object message.
				lMess = new DummyObjectMessage();
				hrsMsg = new HRSMsg(msgType, aSender,
					aReceiver, msgObject, false, aLocation);
				( (ObjectMessage)lMess).setObject(hrsMsg);
            }
            // handleMessage reads these properties for text messages. Object messages carry the
            // same values inside the HRSMsg.
            lMess.setIntProperty("MSGTYPE", msgType);
            lMess.setStringProperty("SENDER", aSender);
            lMess.setStringProperty("RECEIVER", aReceiver);
            lMess.setBooleanProperty("REPLICATED", false);
            lMess.setBooleanProperty("TOLOG", logMsg);
            lMess.setIntProperty("LOCATION", aLocation);
            // Returning true means only that the message was queued. The callback runs later on
            // the flusher thread, and its failures never reach this caller.
            messages.add(lMess);
            return true;
        } catch (JMSException ex) {
            Log.printStackTrace(ex.getMessage(), ex);
            // JMS errors may wrap a provider exception, which is logged separately when present.
            Exception le = ex.getLinkedException();
            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le);
			}
            return false;
        }
    }

    private void handleJMSException(JMSException e, Object o) {
	}

    public void onException(JMSException e) {
	}

	/**
	 * Puts the message at the end of the same queue, so it is delivered on the flusher thread
	 * after everything already waiting.
	 */
	protected synchronized void incommingMessage(Message aMessage) {
        messages.add(aMessage);
	}

    // Handles all incoming messages sequentially
    private synchronized void handleMessage(Message aMessage) {
        // Because this method is synchronized, sendMessage calls from other threads wait while a
        // callback runs. A callback that sends from the flusher thread re-enters the lock and only
        // queues its message.
        try {
            if (aMessage instanceof ObjectMessage) {
                // Only type, sender, receiver and document reach the callback; the location stored
                // in the HRSMsg is not passed on.
                HRSMsg lMessage = (HRSMsg) ( (ObjectMessage) aMessage).getObject();
                int msgType = lMessage.getMsgType();
                String sender = lMessage.getSender();
                String receiver = lMessage.getReceiver();
                Object doc = lMessage.getDoc();
                exchange.incommingMessage(msgType, sender, receiver, doc);
            } else if (aMessage instanceof TextMessage) {
				// Setter alltid variabler til noe for aa ikke
                // faa kompileringsfeil..
                int msgType = -1;
				String sender = "", receiver = "";
				String lDocString = "";
                try {
                    // The variables keep their default values until each read succeeds, so the
                    // error log shows how far the read got.
                    msgType = aMessage.getIntProperty("MSGTYPE");
                    sender = aMessage.getStringProperty("SENDER");
                    receiver = aMessage.getStringProperty("RECEIVER");
                    lDocString = ((TextMessage) aMessage).getText();
					Document lDoc = null;
                    // Message type 65581 and server commands carry a plain string, not XML
                    if (msgType != JmsConst.HRS_SERVER_SHUTDOWN && aMessage.getStringProperty("COMMAND") == null) {
						StringReader lStrRead = new StringReader(lDocString);
						// Uses the shared builder without further locking, which holds because
						// handleMessage only runs on the flusher thread.
						lDoc = parser.parse(new InputSource(lStrRead));
						lStrRead.close();
                        exchange.incommingMessage(msgType, sender, receiver, lDoc);
                    } else {
                        // The COMMAND property that routes a message here is set by toServer for
                        // ServerCommand payloads.
                        exchange.incommingMessage(msgType, sender, receiver, lDocString);
					}
                } catch (Exception e) {
					Log.printStackTrace("Feil ved parsing av textmelding\n" +
						"Meldingstype = " + msgType + "\n" +
						" Avsender = " + sender + "\n" +
						" mottaker = " + receiver + "Melding = " + lDocString, e);
                }
            } else {
				// Messages that are neither object nor text messages only produce a warning and
				// are dropped.
				Log.warning("Mottatt melding av typen :" +
					aMessage.getClass().getName());
			}
		} catch (JMSException ex) {
			Log.printStackTrace(ex.getMessage(), ex);
			Exception le = ex.getLinkedException();
			if (le != null) {
				Log.printStackTrace("linked exception: " + le.getMessage(), le);
			}
		} catch (Exception e) {
			Log.printStackTrace(e.getMessage(), e);
		}
	}

    /**
     * Point-to-point path. Unlike publish, it sends a ServerCommand as a text message and puts its
     * command in the COMMAND property, which makes handleMessage pass the text on without parsing
     * it.
     */
    private synchronized  boolean toServer(int msgType, String aSender,
        String aReceiver, Object aMsg, int aLocation, boolean logMsg) {

        try {
			Message lMess;

            if (aMsg instanceof Document) {
                // aMsg er naa av typen dom document
				lMess = new DummyTextMessage();
                DomWriter lDW = new DomWriter();
                lDW.print( (Document) aMsg, 0);
				((TextMessage)lMess).setText(lDW.getString());
				lDW.closeWriter();
			} else if (aMsg instanceof ServerCommand) {
				ServerCommand cmd = (ServerCommand) aMsg;

				lMess = new DummyTextMessage();
                ( (TextMessage) lMess).setText(cmd.getStringObject());
				lMess.setStringProperty("COMMAND", cmd.getCommand());
			} else {
				HRSMsg hrsMsg;
				Object msgObject = aMsg;
				
				lMess = new DummyObjectMessage();
				hrsMsg = new HRSMsg(msgType, aSender,
					aReceiver, msgObject, false, aLocation);
				( (ObjectMessage)lMess).setObject(hrsMsg);
			}
            lMess.setIntProperty("MSGTYPE", msgType);
            lMess.setIntProperty("LOCATION", aLocation);
			lMess.setStringProperty("SENDER", aSender);
            lMess.setStringProperty("RECEIVER", aReceiver);
            lMess.setBooleanProperty("REPLICATED", false);
            lMess.setBooleanProperty("TOLOG", logMsg);
            messages.add(lMess);
            return true;
        } catch (JMSException e) {
            // handleJMSException is empty, so the false return is the only sign of the error.
            handleJMSException(e, aMsg);
            return false;
        }
	}
    
    public void addPublisher(Integer location) throws IOException, NamingException, JMSException {
	}
}
