/*
 * Owns one started JMS topic connection in the same way as the queue connection wrapper. It looks
 * the factory up in the shared JNDI context, creates the connection, sets an optional client ID
 * before starting, and stops and closes it on shutdown. Publisher and subscriber wrappers build
 * their sessions on getTopicConnection.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import no.welraria.tools.Log;

public class CMRTopicConnectionWrapper
{

	private String lookupName;
    TopicConnection topicConnection = null;
    TopicConnectionFactory tcf = null;

    public CMRTopicConnectionWrapper(String lookupname, String clientID) throws NamingException, IOException, JMSException
    {
        lookupName = lookupname;

		InitialContext ctx = JNDIContext.getContext();
		tcf = (TopicConnectionFactory) ctx.lookup(lookupName);
        topicConnection = tcf.createTopicConnection();

        if (clientID != null)
        {
            // Durable subscriptions need a client ID on the connection, such as the one the
            // subscriber wrapper's three-argument constructor creates.
            topicConnection.setClientID(clientID);
        }

        topicConnection.start();
	}

    public CMRTopicConnectionWrapper(String lookupname) throws NamingException, IOException, JMSException
    {
        this(lookupname, null);
    }

    public void shutDownJMSConnection()
    {
        try
        {
            if (topicConnection != null)
            {
                topicConnection.stop();
                topicConnection.close();
	        }
        }
        catch (JMSException je)
        {
            printJMSException(je);
        }
    }

    public TopicConnection getTopicConnection()
    {
        return topicConnection;
    }


    /**
     * Logs the exception and, when present, the provider's linked exception that it wraps.
     */
    public static void printJMSException(JMSException jme) {
        Log.printStackTrace(jme);
        Exception le = jme.getLinkedException();
        if (le != null) {
            Log.printStackTrace("linked exception: " + le.getMessage(), le);
        }
    }
}
