/*
 * Owns one started JMS queue connection. The constructor looks the factory up by name in the
 * shared JNDI context, creates the connection, optionally sets a client ID and starts it.
 * shutDownJMSConnection stops and closes it. Sessions that the receiver and sender wrappers build
 * on getQueueConnection depend on it staying open.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

import no.welraria.tools.Log;

public class CMRQueueConnectionWrapper {
    private String lookupName;
    QueueConnection queueConnection = null;
    QueueConnectionFactory queueConnectionFactory = null;

    public CMRQueueConnectionWrapper(String lookupname, String clientID)
            throws NamingException, IOException, JMSException {

        lookupName = lookupname;

        Context ctx = JNDIContext.getContext();
        queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(lookupName);
        queueConnection = queueConnectionFactory.createQueueConnection();

        // JMS accepts a client ID only before the connection is used, so it is set ahead of start.
        // A null ID skips the call.
        if (clientID != null) {
            queueConnection.setClientID(clientID);
        }

        queueConnection.start();
    }

    public CMRQueueConnectionWrapper(String lookupname) throws NamingException,
            IOException, JMSException {
        this(lookupname, null);
    }

    public QueueConnection getQueueConnection() {
        return queueConnection;
    }

    public void shutDownJMSConnection() {
        try {
            if (queueConnection != null) {
                queueConnection.stop();
                queueConnection.close();
            }
        } catch (JMSException je) {
            // Close failures are only logged, so callers never see them.
            Log.printStackTrace(je.getLocalizedMessage(), je);
        }
    }
}
