/*
 * Wraps one non-transacted, auto-acknowledge topic session and a publisher for a topic looked up
 * by name in the shared JNDI context. Messages are created from the wrapper's session and then
 * published. shutDownJMSConnection closes the publisher and shutDown closes the session.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.NamingException;

import no.welraria.tools.Log;

public class CMRTopicPublisherWrapper
{
    TopicSession topicSession = null;
    TopicPublisher producer = null;

    public CMRTopicPublisherWrapper(TopicConnection conn, String aTopicName) throws JMSException, NamingException, IOException
    {
        if(topicSession == null)
        {
            topicSession = conn.createTopicSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

        Topic lTopic = (Topic)JNDIContext.getContext().lookup(aTopicName);
        producer = topicSession.createPublisher(lTopic);
        }

    /**
     * aTime is in milliseconds and applies to every later publish, and zero means messages never
     * expire. Errors are only logged.
     */
    public void setTimeToLive(int aTime)
    {
        try {
            producer.setTimeToLive(aTime);
        } catch (JMSException e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Unlike the queue sender, these factory methods throw JMSException rather than returning
     * null.
     */
    public ObjectMessage createObjectMessage() throws JMSException
    {
        return topicSession.createObjectMessage();
    }

    public TextMessage createTextMessage() throws JMSException
    {
        return topicSession.createTextMessage();
    }

    public void shutDownJMSConnection()
    {
        try
        {
            if (producer != null)
            {
                producer.close();
                producer = null;
            }
        }
        catch (JMSException je)
        {
            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null)
            {
                Log.printStackTrace("linked exception: " + le.getMessage(), le );
            }
        }
    }

    /**
     * Uses the publisher's default delivery mode and priority and the time to live set above.
     * Throws NullPointerException once shutDownJMSConnection has run.
     */
    public void publishJMSMessage(Message aMsg) throws JMSException
    {
        producer.publish(aMsg);
    }

    public TopicSession getTopicSession()
    {
        return topicSession;
    }

    public void shutDown() {
        if (topicSession != null) {
            try {
                topicSession.close();
                topicSession = null;
            } catch (JMSException e) {
                Log.printStackTrace(e);
            }
        }
    }

}
