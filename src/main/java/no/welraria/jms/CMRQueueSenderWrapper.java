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
 * queueSession is static, so all sender wrappers in the process share the first session created
 * and the connection it came from.
 */
public class CMRQueueSenderWrapper {

    QueueSender queueSender = null;

    Queue queue = null;

    protected static QueueSession queueSession = null;

    public CMRQueueSenderWrapper(QueueConnection conn, String aQueueName)
            throws JMSException, NamingException, IOException {
        // Later wrappers ignore their conn argument once the shared session exists, even if it
        // belongs to another connection.
        if (queueSession == null) {
            queueSession = conn.createQueueSession(false,
                    javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

        queue = (Queue) JNDIContext.getContext().lookup(aQueueName);
        queueSender = queueSession.createSender(queue);
    }

    /**
     * Used to send to a destination obtained elsewhere, such as a temporary reply queue.
     */
    public CMRQueueSenderWrapper(QueueConnection conn, Queue aQueue)
            throws JMSException {
        if (queueSession == null) {
            queueSession = conn.createQueueSession(false,
                    javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

        queue = aQueue;
        queueSender = queueSession.createSender(queue);
    }

    public Session getSession() {
        return queueSession;
    }

    /**
     * Returns null instead of throwing if the session cannot create the message; callers must
     * check.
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

    public void sendJMSMessage(Message aMsg) throws JMSException {
        queueSender.send(aMsg);
    }

    /**
     * The delivery mode stays set on the sender, so later calls to the one-argument send also use
     * it.
     */
    public void sendJMSMessage(Message aMsg, int persistence)
            throws JMSException {
    	queueSender.setDeliveryMode(persistence);
        queueSender.send(aMsg);
    }

    /**
     * Closing the shared static session affects every other sender wrapper; one created after this
     * will open a new session.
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
