/*
 * Holds one Serializable payload for a JMS ObjectMessage, storing whatever setObject receives and
 * returning that same reference from getObject.
 */
package no.welraria.hrs.sar.comm;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class DummyObjectMessage extends AbstractJMSMessage implements
		ObjectMessage {

	Serializable text;
	
	public void setObject(Serializable serializable) throws JMSException {
		text = serializable;

	}

	public Serializable getObject() throws JMSException {
		return text;
	}

}
