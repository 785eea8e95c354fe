/*
 * Sends and receives application messages over JMS, both point-to-point through server queues and
 * as publications on per-location change topics. Outgoing calls go through sendMessage, which
 * publishes when sender or receiver is "ALL" and otherwise sends to a server queue. XML Documents
 * travel as text, ServerCommand as text with a COMMAND property, and other objects wrapped in
 * HRSMsg. JMS listener threads append incoming queue and topic messages to a shared vector, and a
 * daemon thread drains it onto the Swing event thread, where handleMessage decodes each one and
 * calls back the HRSMsgExchangeInterface. startReceive must follow construction before queue and
 * alive-topic traffic arrives, and shutDownJMSConnection stops the drain loop and closes the
 * senders, receiver and connections.
 */
package no.welraria.hrs.sar.comm;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.NamingException;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.jms.CMRQueueConnectionWrapper;
import no.welraria.jms.CMRQueueReceiverWrapper;
import no.welraria.jms.CMRQueueSenderWrapper;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicPublisherWrapper;
import no.welraria.jms.CMRTopicSubscriberWrapper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.DomWriter;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;


public class HRSMsgExchange implements ExceptionListener,SaraMessageExchange
{
    /**
     * Map key for the broadcast publisher; publish falls back to it when the requested location
     * has none, and -1 is the value createSubscriber and createPublisher map to the broadcast
     * topic.
     */
    Integer BROADCAST_LOCATION = new Integer(-1);
    
    /**
     * Set by startReceive; toServer uses its queue as the reply-to destination when present.
     */
    CMRQueueReceiverWrapper queueReceiver = null;
    CMRTopicConnectionWrapper stf = null;
    CMRQueueConnectionWrapper sqf = null;

    QueueSession queueSession = null;
    CMRQueueSenderWrapper serverSender;
    CMRQueueSenderWrapper factorySender;
    
    boolean enableTrace = false;
    
	/**
	 * Set by subscribeAll; once true, subscribe creates no further per-location subscribers or
	 * publishers.
	 */
	boolean subscribesToAll = false;
	
    CMRTopicSubscriberWrapper aliveSubscriber;

	/**
	 * Topic subscribers and publishers keyed by Integer location so unsubscribe can find and close
	 * them; put replaces any earlier entry for the same location.
	 */
	Map subTo		= new HashMap(); 
	Map pubTo		= new HashMap(); 

    HRSMsgExchangeInterface exchange;

    boolean serverIsLocal = true;



	private String QUEUE_NAME_RECV;
    private String queueNameSend;
    private String queueNameFactory;
	
	/**
	 * Built once in the constructor; used for incoming text messages other than server-shutdown
	 * ones, and stays null if building it fails.
	 */
	private DocumentBuilder parser ;

	private boolean ok;
	
	/**
	 * Topic names are read from Props when the class loads, with an empty-string default when a
	 * property is unset.
	 */
	public static final String aliveTopicName=Props.getProperty( "sara.jms.alivetopic","");
	public static final String changeTopicAll=Props.getProperty( "sara.jms.changetopic.all","");
	public static final String changeTopicBroadcast=Props.getProperty( "sara.jms.changetopic.broadcast","");
	public static final String changeTopicBase=Props.getProperty( "sara.jms.changetopic.base","");
	
	static int m_index;
	
	/**
	 * Set by shutDownJMSConnection and read by the drain loop, which exits after finishing its
	 * current pass and sleep.
	 */
	private boolean stopped = false;

	/**
	 * Shared between the listener callbacks, which add, and the drain thread, which removes;
	 * Vector's own locking guards each single add and remove.
	 */
	private Vector messages = new Vector(100);

	Thread flusher = null;
    /**
     * Reads queue names from Props, builds the parser, opens queue and topic connections with this
     * object as exception listener, and creates senders for the server and factory queues.
     * Failures in either try block are only logged, so fields can remain null. The drain thread is
     * started last.
     */
    public HRSMsgExchange(boolean queue_is_local, 
    					  HRSMsgExchangeInterface cbo)
    {
        exchange = cbo;
        queueNameSend = Props.getProperty( "sara.jms.name.server.queue");
		queueNameFactory = Props.getProperty( "sara.jms.name.factory.server.queue");
		m_index        = 0; 
					 
        
        try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// incoming XML must not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			parser = factory.newDocumentBuilder();
        }catch(Exception e){
			Log.printStackTrace(e);
        }
        
        	
                	
        try{
			// Registering this as ExceptionListener routes asynchronous connection failures to
			// onException and from there to the callback interface.
			sqf = new CMRQueueConnectionWrapper(Props.getProperty( "sara.jms.qcf"));
			sqf.getQueueConnection().setExceptionListener(this);
			stf = new CMRTopicConnectionWrapper(Props.getProperty( "sara.jms.tcf"));
			stf.getTopicConnection().setExceptionListener(this);

			serverSender =
				new CMRQueueSenderWrapper(sqf.getQueueConnection(), this.queueNameSend);
			factorySender =
				 new CMRQueueSenderWrapper(sqf.getQueueConnection(), this.queueNameFactory);
                    
        }catch(Exception e){
			Log.printStackTrace(e);
        }
        
        // Each pass empties the vector oldest first, posting every message to the Swing event
        // thread in arrival order, then sleeps 200 ms. Because invokeLater runs tasks one at a
        // time, handleMessage and the callbacks never run concurrently with each other.
        flusher = new Thread(new Runnable()
			{
				public void run() {
					while (!stopped) {
						while (!messages.isEmpty()) {
							Message lMess =
								(Message) messages.remove(0);
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									try
									{
										handleMessage(lMess);
									}
									catch (Exception e)
									{
										Log.printStackTrace("Greide ikke håndtere meldingen"+lMess.toString(),e);
									}
								}
							});
						}
						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			});
			// Daemon, so the drain loop does not keep the JVM running.
			flusher.setDaemon(true);
			flusher.setName("Incomingmessagehandler");

			flusher.start();

    }

    public boolean isOk(){
		return true;
    }

    /**
     * Uses true for logMsg, which ends up in the TOLOG property.
     */
    public synchronized boolean sendMessage(int msgType, String sender, String receiver, Object msg,int aLocation)
    {
        return sendMessage(msgType,sender, receiver, msg, aLocation, true);
    }

    public synchronized boolean sendMessage(int msgType,String sender,String receiver,Object msg,int aLocation,boolean logMsg)	
    {
        // Either end being "ALL" makes this a topic publication; e.g. sender "ALL" with location 3
        // uses the location-3 publisher, or the broadcast one if none exists. Anything else goes
        // to a server queue.
        if ("ALL".equals(receiver) || "ALL".equals(sender)){
			return publish(new Integer(aLocation),msg,msgType,sender,receiver,logMsg);
        }else
        {
			return toServer(msgType,sender, receiver, msg,aLocation,logMsg);
        }
    }

	/**
	 * Closes the per-location topic wrappers for each Integer in the list before the shared
	 * connections. A non-Integer element throws ClassCastException, which is caught and logged, so
	 * the connections are then left open.
	 */
	public void shutDown(List aSubscribesTo)
    {
        try
        {
            Iterator lIt = aSubscribesTo.iterator();
            while(lIt.hasNext()){
            	Integer location = (Integer)lIt.next();
            	unsubscribe(location);
            }            
            shutDownJMSConnection();
        }
        catch(Exception ex)
        {
            Log.printStackTrace(ex.getMessage(),ex);
        }
    }

    
    /**
     * Closes connections if the object is collected without an explicit shutdown; every close in
     * shutDownJMSConnection is null-checked, so an earlier shutdown makes this only sleep.
     */
    public void finalize()
    {
    	shutDownJMSConnection();
    }
    
    /**
     * Subscribes to the alive topic, where any message just calls setServerAlive, and opens the
     * receive queue by name or, when queueName is null, through the wrapper's default constructor.
     * Queue messages are only enqueued here; decoding happens later on the event thread.
     */
    public void startReceive(String queueName){
        try
        {
			aliveSubscriber = new CMRTopicSubscriberWrapper(stf.getTopicConnection(),aliveTopicName);
			aliveSubscriber.setMessageListener(new MessageListener(){
					public void onMessage(Message aMessage){
						 exchange.setServerAlive();
					}       	
			});
            
            if(queueName  != null){
				queueReceiver = new CMRQueueReceiverWrapper(sqf.getQueueConnection(), queueName);
            }else{
                queueReceiver = new CMRQueueReceiverWrapper(sqf.getQueueConnection());
            }

			queueReceiver.setMessageListener(new MessageListener(){
					public void onMessage(Message aMessage){
						incommingMessage(aMessage);
					}       	
			});
        }
        catch(Exception e){
	 		Log.printStackTrace(e.getMessage(),e);
        }
    }

    
   


    
    /**
     * Connection-level failures have no payload, so null is passed as the affected message.
     */
    public void onException(JMSException e){
		handleJMSException(e, null);
    }



	/**
	 * Sets stopped only while the drain thread is alive, then closes each wrapper and nulls its
	 * field so a repeat call skips it. Entries in subTo and pubTo are not closed here; shutDown
	 * closes them first.
	 */
	public void shutDownJMSConnection()
	{
		if(flusher.isAlive()) stopped  = true;

		if(aliveSubscriber != null){
			aliveSubscriber.shutDownJMSConnection();
			aliveSubscriber=null;
		}
		if(serverSender != null){
			serverSender.shutDownJMSConnection();
			serverSender=null;
		}

		if(factorySender != null){
			factorySender.shutDownJMSConnection();
			factorySender=null;
		}

		if(queueReceiver != null){
			queueReceiver.shutDownJMSConnection();
			queueReceiver=null;
		}
		if(sqf != null){
			sqf.shutDownJMSConnection();
			sqf=null;
		}
		if(stf != null){
			stf.shutDownJMSConnection();
			stf=null;
		}

        try{
			Thread.currentThread().sleep(1000);
        }catch(Exception ex){
        }
	}


    /**
     * Does nothing once subscribeAll has run. Otherwise opens both a subscriber and a publisher on
     * the location's topic, rethrowing JMSException as IOException with the cause attached.
     */
    public void subscribe(Integer location) throws IOException, NamingException
    {
        try {
			if(!subscribesToAll)
            {
				createSubscriber(location);
				createPublisher(location);

            }
        } catch (JMSException e) {
        	throw new IOException("JMS exception",e);
        }
    }

	private void createSubscriber(Integer location)
		throws JMSException, IOException, NamingException
	{
		String chSubStr;
		// -1 selects the broadcast topic; any other location appends its decimal value to the base
		// name, e.g. location 12 gives changeTopicBase followed by "12".
		if(location.intValue() != -1){
			chSubStr = changeTopicBase+location.toString();
		}else{
			chSubStr = changeTopicBroadcast;
		}
		CMRTopicSubscriberWrapper ts1 = new CMRTopicSubscriberWrapper(stf.getTopicConnection(),chSubStr);
		// Topic messages join the same vector as queue messages, so all incoming traffic is
		// handled in one arrival order on the event thread.
		ts1.setMessageListener(new MessageListener(){
			public void onMessage(Message  aMessage){
				incommingMessage(aMessage);
			}
		});
		subTo.put(location,ts1);
	}
	
    /**
     * Uses the same topic-name rule as createSubscriber, so a location's publisher and subscriber
     * share one topic.
     */
    private void createPublisher(Integer location)
	throws JMSException, IOException, NamingException
	{
		String chSubStr;
		if(location.intValue()!=-1)
		{
			chSubStr = changeTopicBase+location.toString();
		}
		else
		{
			chSubStr = changeTopicBroadcast;
		}
		CMRTopicPublisherWrapper tp1 = new CMRTopicPublisherWrapper(stf.getTopicConnection(),chSubStr);
		pubTo.put(location,tp1);
	}
    
    
    /**
     * Replaces the local location's subscriber with one on the all-changes topic; the old
     * subscriber is closed, while the location's publisher stays in pubTo for publish.
     * subscribesToAll is set before creation, so it stays true even if creation fails.
     */
    public void subscribeAll(Integer localLocation) throws IOException, NamingException
    {
        try {
			String chSubStr = changeTopicAll;
			subscribesToAll = true;
			CMRTopicSubscriberWrapper changeSub = new CMRTopicSubscriberWrapper(stf.getTopicConnection(),chSubStr);
			changeSub.setMessageListener(new MessageListener(){
					public void onMessage(Message aMessage){
						 incommingMessage(aMessage);
					}       	
			});
			shutdownSubscriber(localLocation);
			subTo.put(localLocation,changeSub);
        } catch (JMSException e) {
	 		throw new IOException("JMS exception",e);
        }
    }


    /**
     * Closes publisher then subscriber; a location with neither is a no-op.
     */
    public void unsubscribe(Integer location)
    {
		shutdownPublisher(location);
		shutdownSubscriber(location);
    }

	private void shutdownPublisher(Integer location)
	{
		// remove both looks up and detaches the wrapper, so a repeated unsubscribe finds nothing
		// and does nothing.
		CMRTopicPublisherWrapper lTP = (CMRTopicPublisherWrapper) pubTo.remove(location);
		if (lTP != null)
		{
			lTP.shutDownJMSConnection();
			lTP.shutDown();
			lTP = null;
		}
	}

	private void shutdownSubscriber(Integer location)
	{
		CMRTopicSubscriberWrapper lTS = (CMRTopicSubscriberWrapper) subTo.remove(location);
		if (lTS != null)
		{
			lTS.shutDownJMSConnection();
			lTS.shutDown();
			lTS = null;
		}
	}


    /**
     * Returns false without sending when neither the location nor the broadcast key has a
     * publisher. Documents are serialised by DomWriter into a TextMessage; any other payload
     * travels in an HRSMsg inside an ObjectMessage. The header properties are set in both cases,
     * so type, ends, location and TOLOG are readable without the body.
     */
    private synchronized boolean publish(Integer aLocation,Object aMsg,int msgType,String aSender,String aReceiver,boolean logMsg)
    {
        try{
        	CMRTopicPublisherWrapper lTP = (CMRTopicPublisherWrapper) pubTo.get(aLocation);
			if (lTP == null)
			{
				lTP = (CMRTopicPublisherWrapper) pubTo.get(BROADCAST_LOCATION);
			}
			if (lTP == null)
				return false;

			Message m = null;
			if (aMsg instanceof Document)
			{
				m = lTP.createTextMessage();
				DomWriter lDW = new DomWriter();
				lDW.print((Document) aMsg, 0);
				((TextMessage) m).setText(lDW.getString());
				lDW.closeWriter();
			}
			else
			{
				m = lTP.createObjectMessage();
				
				// Records the requested location even when the broadcast publisher is the one
				// used.
				HRSMsg hrsMsg = new HRSMsg(msgType, aSender, aReceiver, aMsg,false, 
						aLocation.intValue());
				((ObjectMessage) m).setObject(hrsMsg);
			}
			m.setIntProperty("MSGTYPE", msgType);
			m.setStringProperty("SENDER", aSender);
			m.setStringProperty("RECEIVER", aReceiver);
			m.setBooleanProperty("REPLICATED", false);
			m.setBooleanProperty("TOLOG", logMsg);
			m.setIntProperty("LOCATION", aLocation.intValue());

			lTP.publishJMSMessage(m);
			
            return true;
        }
        catch(JMSException e)
        {
        	// The failed payload goes to the callback interface, then the method returns false.
        	handleJMSException(e, aMsg);
        }
        return false;
    }


	/**
	 * Notifies the callback before logging; the linked exception is logged separately when
	 * present.
	 */
	private void handleJMSException(JMSException e, Object o)
	{
		exchange.handleMessageException(e, o);		
		
		Log.printStackTrace(e.getMessage(),e);
		Exception le = e.getLinkedException();
		if (le != null)
		{
			Log.printStackTrace("linked exception: " + le.getMessage(),le);
		}
	}


    /**
     * Runs on JMS delivery threads and only appends, so decoding waits for the event thread.
     */
    protected synchronized void incommingMessage(Message aMessage)
    {
		messages.add(aMessage);
    }


    /**
     * ObjectMessages must hold an HRSMsg, whose fields are passed on directly; TextMessages take
     * type and ends from properties and parse the body as XML. Other message types are only
     * logged. A non-HRSMsg object raises ClassCastException, which the last catch logs.
     */
    private synchronized void handleMessage(Message aMessage)
    {
        try{
			if (aMessage instanceof ObjectMessage){
				HRSMsg lMessage = (HRSMsg)((ObjectMessage)aMessage).getObject();
				int msgType = lMessage.getMsgType();
				String sender = lMessage.getSender();
				String receiver = lMessage.getReceiver();
				Object doc = lMessage.getDoc();
				exchange.incommingMessage(msgType,sender,receiver,doc);
			} else if (aMessage instanceof TextMessage){
				// Defaults keep the log line usable if reading a property fails part way; e.g. a
				// failure on MSGTYPE logs type -1 with empty sender, receiver and body.
				int msgType = -1;
				String sender="";
				String receiver="";
				String lDocString = "";
				try{
					msgType = aMessage.getIntProperty("MSGTYPE");
					sender = aMessage.getStringProperty("SENDER");
					receiver = aMessage.getStringProperty("RECEIVER");
					lDocString = ((TextMessage)aMessage).getText();
					Document lDoc = null;
					// message type 65581 carries plain text and is passed on unparsed
					if(msgType != JmsConst.HRS_SERVER_SHUTDOWN ){
						StringReader lStrRead = new StringReader(lDocString);
						// A parse failure, including one from a null parser, is caught below and
						// logged with the message details, and the callback is then not called.
						lDoc = parser.parse( new InputSource(lStrRead) );
						lStrRead.close();
						exchange.incommingMessage(msgType,sender,receiver,lDoc);
					}else{
						exchange.incommingMessage(msgType,sender,receiver,lDocString);
					}
				}catch(Exception e){
					Log.printStackTrace("Feil ved parsing av textmelding\nMeldingstype = "+msgType+"\n Avsender = "+sender+"\n mottaker = "+
										receiver+"Melding = "+lDocString,e);
				}
			}else{
				Log.warning("Mottatt melding av typen :"+aMessage.getClass().getName());
			}
        }
        catch(JMSException ex)
        {
            Log.printStackTrace(ex.getMessage(),ex);
            Exception le = ex.getLinkedException();
            if(le != null)Log.printStackTrace("linked exception: " + le.getMessage(),le);
        }
        catch(Exception e)
        {
            Log.printStackTrace(e.getMessage(),e);
        }
    }

    /**
     * Chooses the body by payload: a Document as XML text, a ServerCommand as its string form plus
     * a COMMAND property, anything else wrapped in HRSMsg. The same header properties as publish
     * are then added.
     */
    private synchronized boolean toServer(int msgType,String aSender,String aReceiver,Object aMsg,int aLocation,boolean logMsg){
        try
        {
			Message m = null;
			if (aMsg instanceof Document)
			{
				m = serverSender.createTextMessage();
				DomWriter lDW = new DomWriter();
				Document lDoc = (Document) aMsg;
				lDW.print(lDoc, 0);
				((TextMessage) m).setText(lDW.getString());
				lDW.closeWriter();
			}
			else if (aMsg instanceof ServerCommand){

				ServerCommand cmd = (ServerCommand)aMsg;
				m = serverSender.createTextMessage();
				((TextMessage) m).setText(cmd.getStringObject());
				m.setStringProperty("COMMAND",cmd.getCommand());
			}
			else
			{
				m = serverSender.createObjectMessage();
				HRSMsg hrsMsg = new HRSMsg(msgType, aSender, aReceiver, aMsg,false,  aLocation);
				((ObjectMessage) m).setObject(hrsMsg);
			}
			
			m.setIntProperty("MSGTYPE", msgType);
			m.setIntProperty("LOCATION", aLocation);

			m.setStringProperty("SENDER", aSender);
			m.setStringProperty("RECEIVER", aReceiver);
			m.setBooleanProperty("REPLICATED", false);
			m.setBooleanProperty("TOLOG", logMsg);
			// With a receive queue open, replies are addressed through JMSReplyTo; otherwise the
			// QUEUE_NAME_RECV value travels as the CMR_REPLYQUEUE_NAME property.
			if (queueReceiver != null && queueReceiver.getQueue() != null)
			{
				m.setJMSReplyTo(queueReceiver.getQueue());
			}
			else
				m.setStringProperty("CMR_REPLYQUEUE_NAME", this.QUEUE_NAME_RECV);
			// Receivers "FACTORY" and "RESOURCE" go to the factory queue; all others go to the
			// server queue.
			if ("FACTORY".equals(aReceiver) || "RESOURCE".equals(aReceiver))
			{
				factorySender.sendJMSMessage(m);
			}
			else
			{
				serverSender.sendJMSMessage(m);
			}
            return true;
        }
        catch(JMSException e)
        {
        	handleJMSException(e, aMsg);
        }
        return false;
    }


/**
 * Adds only a publisher, so this side can publish to a location without subscribing to it.
 */
public void addPublisher(Integer location)	throws IOException, NamingException, JMSException
{
	createPublisher(location);
	
}
	
}
