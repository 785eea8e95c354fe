/*
 * Wraps one non-transacted, auto-acknowledge topic session and a subscriber on a topic looked up
 * by name in the shared JNDI context. The two-argument constructor makes an ordinary subscriber,
 * which receives only messages published while it is open. The three-argument constructor makes a
 * durable subscription named aId, whose messages the provider keeps while the subscriber is
 * closed. Messages arrive through a listener set by setMessageListener or through
 * getTopicSubscriber.
 */
package no.welraria.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.NamingException;

import no.welraria.tools.Log;

public class CMRTopicSubscriberWrapper
{
    TopicSession topicSession = null;
    TopicSubscriber topicSubscriber = null;


    public CMRTopicSubscriberWrapper(TopicConnection conn, String aTopicName) throws NamingException, JMSException, IOException {
        
        if(topicSession == null){
            topicSession = conn.createTopicSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
        }
        
		Context ctx = JNDIContext.getContext();
		Topic lTopic = (Topic)ctx.lookup(aTopicName);		
		topicSubscriber = topicSession.createSubscriber(lTopic);
	}

    
    public CMRTopicSubscriberWrapper(TopicConnection conn, String aTopicName, String aId) throws NamingException, IOException, JMSException {
        
        if(topicSession == null){
            topicSession = conn.createTopicSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
        }

		Context ctx = JNDIContext.getContext();
		Topic lTopic = (Topic)ctx.lookup(aTopicName);
        
		// Durable subscriptions need a client ID on the connection, so conn must come from a
		// wrapper given a clientID. The client ID together with aId identifies the subscription
		// across restarts.
		topicSubscriber = topicSession.createDurableSubscriber(lTopic, aId);
	}

    public void setMessageListener(MessageListener aListen)
    {
        try {
            // A listener makes delivery asynchronous on the provider's thread. Errors are logged
            // with any linked exception, not thrown.
            topicSubscriber.setMessageListener(aListen);
        } catch (JMSException je) {

            Log.printStackTrace("JMSException :" + je.getMessage(), je);
            Exception le = je.getLinkedException();

            if (le != null) {
                Log.printStackTrace("linked exception: " + le.getMessage(), le );
            }
        }

    }

    public TopicSubscriber getTopicSubscriber()
    {
        return topicSubscriber;
    }

    public void shutDownJMSConnection()
    {
        try
        {
            if (topicSubscriber != null)
            {
                // Closing a durable subscriber keeps its subscription, so messages keep
                // accumulating until it is unsubscribed.
                topicSubscriber.close();
                topicSubscriber = null;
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
