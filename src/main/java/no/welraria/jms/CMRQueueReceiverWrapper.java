/*
 * Wraps one non-transacted, auto-acknowledge queue session and a receiver on it. The queue is
 * either looked up by name in the shared JNDI context or created as a temporary queue on the
 * session. Callers attach a MessageListener or read from getQueueReceiver directly. Shutdown has
 * two steps: shutDownJMSConnection closes the receiver and shutDown closes the session.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.NamingException;

import no.welraria.tools.Log;


public class CMRQueueReceiverWrapper {

    protected QueueSession queueSession = null;

    QueueReceiver queueReceiver = null;

    Queue queue = null;

    public CMRQueueReceiverWrapper(QueueConnection conn, String aQueueName)
            throws JMSException, NamingException, IOException {
        if (queueSession == null) {
            queueSession = conn.createQueueSession(false,
                    javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

        queue = (Queue) JNDIContext.getContext().lookup(aQueueName);
        queueReceiver = queueSession.createReceiver(queue);
    }

    public CMRQueueReceiverWrapper(QueueConnection conn) throws JMSException {
        if (queueSession == null) {
            queueSession = conn.createQueueSession(false,
                    javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

        // A temporary queue lives only as long as its connection, and only that connection may
        // consume from it, so getQueue is how others learn where to send.
        queue = queueSession.createTemporaryQueue();
        queueReceiver = queueSession.createReceiver(queue);
    }

    public Queue getQueue() {
        return queue;
    }

    /**
     * Failures are logged with any linked provider exception rather than thrown, so callers cannot
     * tell whether the listener was set.
     */
    public void setMessageListener(MessageListener aListen) {
        try {
            queueReceiver.setMessageListener(aListen);
        } catch (JMSException je) {

            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le);
            }
        }
    }

    public QueueReceiver getQueueReceiver() {
        return queueReceiver;
    }

    public QueueSession getQueueSession() {
        return queueSession;
    }

    public void shutDownJMSConnection() {
        try {
            if (queueReceiver != null) {
                queueReceiver.close();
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
     * Closing the session also closes its receiver. The field is nulled only on success, so a
     * failed close can be tried again.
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
