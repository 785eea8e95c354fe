/*
 * Wraps one non-transacted, auto-acknowledge queue session and a sender bound to a single queue,
 * either named in JNDI or passed in directly. Callers create messages through the wrapper so they
 * belong to its session, then send them. shutDownJMSConnection closes the sender and shutDown
 * closes the session.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import no.welraria.tools.Log;


/**
 * Each sender wrapper creates its own session on the connection it is given.
 */
public class CMRQueueSenderWrapper {

    QueueSender queueSender = null;

    Queue queue = null;

    protected QueueSession queueSession = null;

    public CMRQueueSenderWrapper(QueueConnection conn, String aQueueName)
            throws JMSException, NamingException, IOException {
        // Each wrapper uses a session on its own conn argument.
        queueSession = conn.createQueueSession(false,
                javax.jms.Session.AUTO_ACKNOWLEDGE);

        // The name is resolved through the shared JNDI context, so the first use may block while
        // that context retries its startup.
        queue = (Queue) JNDIContext.getContext().lookup(aQueueName);
        queueSender = queueSession.createSender(queue);
    }

    /**
     * Takes the queue as given, for example a temporary queue from a receiver wrapper, with no
     * JNDI lookup.
     */
    public CMRQueueSenderWrapper(QueueConnection conn, Queue aQueue)
            throws JMSException {
        queueSession = conn.createQueueSession(false,
                javax.jms.Session.AUTO_ACKNOWLEDGE);

        queue = aQueue;
        queueSender = queueSession.createSender(queue);
    }

    public Session getSession() {
        return queueSession;
    }

    /**
     * Returns null when the session cannot create the message, after logging the error and any
     * linked exception, so callers must check for null before filling it in.
     */
    public ObjectMessage createObjectMessage() {
        try {
            return queueSession.createObjectMessage();
        } catch (JMSException je) {

            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le);
            }
        }

        return null;
    }

    /**
     * Follows the same null-on-failure contract as createObjectMessage.
     */
    public TextMessage createTextMessage() {
        try {
            return queueSession.createTextMessage();
        } catch (JMSException je) {
            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le);
            }
        }

        return null;
    }

    public void shutDownJMSConnection() {
        try {
            if (queueSender != null) {
                queueSender.close();
                queueSender = null;
            }
        } catch (JMSException je) {

            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le);
            }
        }
    }

    /**
     * Uses the sender's current delivery mode, which an earlier call to the two-argument overload
     * may have changed. After shutDownJMSConnection the sender is null and this throws
     * NullPointerException.
     */
    public void sendJMSMessage(Message aMsg) throws JMSException {
        queueSender.send(aMsg);
    }

    public void sendJMSMessage(Message aMsg, int persistence)
            throws JMSException {
    	// persistence takes DeliveryMode.PERSISTENT or NON_PERSISTENT. The setting stays on the
    	// sender, so later one-argument sends use it too.
    	queueSender.setDeliveryMode(persistence);
        queueSender.send(aMsg);
    }

    /**
     * Closes this wrapper's session; other sender wrappers are not affected.
     */
    public void shutDown() {
        if (queueSession != null) {
            try {
                queueSession.close();
                queueSession = null;
            } catch (JMSException e) {
                Log.printStackTrace(e);
            }
        }
    }
}
