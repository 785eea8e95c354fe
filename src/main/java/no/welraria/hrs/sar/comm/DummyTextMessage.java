/*
 * Holds a JMS text message body in a plain field: setText stores the string and getText returns it
 * as stored.
 */
package no.welraria.hrs.sar.comm;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class DummyTextMessage extends AbstractJMSMessage implements TextMessage {

	String text;

	public void setText(String aText) throws JMSException {
		text = aText;
	}

	public String getText() throws JMSException {
		return text;
	}

}
