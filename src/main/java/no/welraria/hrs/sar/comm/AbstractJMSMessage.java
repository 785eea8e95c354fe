package no.welraria.hrs.sar.comm;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

/**
 * In-memory JMS message for the loopback exchange: header fields and a property map with the
 * conversions of the JMS specification. The body belongs to the subclass.
 */
public abstract class AbstractJMSMessage implements Message {

	private Map properties = new HashMap();

	private String messageID;
	private long timestamp;
	private String correlationID;
	private Destination replyTo;
	private Destination destination;
	private int deliveryMode = DEFAULT_DELIVERY_MODE;
	private boolean redelivered;
	private String type;
	private long expiration;
	private long deliveryTime;
	private int priority = DEFAULT_PRIORITY;

	public String getJMSMessageID() throws JMSException {
		return messageID;
	}

	public void setJMSMessageID(String id) throws JMSException {
		messageID = id;
	}

	public long getJMSTimestamp() throws JMSException {
		return timestamp;
	}

	public void setJMSTimestamp(long time) throws JMSException {
		timestamp = time;
	}

	public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
		return correlationID == null ? null : correlationID.getBytes();
	}

	public void setJMSCorrelationIDAsBytes(byte[] id) throws JMSException {
		correlationID = id == null ? null : new String(id);
	}

	public void setJMSCorrelationID(String id) throws JMSException {
		correlationID = id;
	}

	public String getJMSCorrelationID() throws JMSException {
		return correlationID;
	}

	public Destination getJMSReplyTo() throws JMSException {
		return replyTo;
	}

	public void setJMSReplyTo(Destination dest) throws JMSException {
		replyTo = dest;
	}

	public Destination getJMSDestination() throws JMSException {
		return destination;
	}

	public void setJMSDestination(Destination dest) throws JMSException {
		destination = dest;
	}

	public int getJMSDeliveryMode() throws JMSException {
		return deliveryMode;
	}

	public void setJMSDeliveryMode(int mode) throws JMSException {
		deliveryMode = mode;
	}

	public boolean getJMSRedelivered() throws JMSException {
		return redelivered;
	}

	public void setJMSRedelivered(boolean b) throws JMSException {
		redelivered = b;
	}

	public String getJMSType() throws JMSException {
		return type;
	}

	public void setJMSType(String t) throws JMSException {
		type = t;
	}

	public long getJMSExpiration() throws JMSException {
		return expiration;
	}

	public void setJMSExpiration(long time) throws JMSException {
		expiration = time;
	}

	public long getJMSDeliveryTime() throws JMSException {
		return deliveryTime;
	}

	public void setJMSDeliveryTime(long time) throws JMSException {
		deliveryTime = time;
	}

	public int getJMSPriority() throws JMSException {
		return priority;
	}

	public void setJMSPriority(int p) throws JMSException {
		priority = p;
	}

	public void clearProperties() throws JMSException {
		properties.clear();
	}

	public boolean propertyExists(String name) throws JMSException {
		return properties.containsKey(name);
	}

	/**
	 * The stored value if it is null, a String or one of the given types; any other type cannot
	 * be read this way.
	 */
	private Object get(String name, Class[] types) throws JMSException {
		Object value = properties.get(name);
		if (value == null || value instanceof String) {
			return value;
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].isInstance(value)) {
				return value;
			}
		}
		throw new MessageFormatException("Property " + name + " is a " + value.getClass().getName());
	}

	public boolean getBooleanProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Boolean.class});
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.valueOf((String) v).booleanValue();
	}

	public byte getByteProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Byte.class});
		return v instanceof Number ? ((Number) v).byteValue() : Byte.parseByte((String) v);
	}

	public short getShortProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Byte.class, Short.class});
		return v instanceof Number ? ((Number) v).shortValue() : Short.parseShort((String) v);
	}

	public int getIntProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Byte.class, Short.class, Integer.class});
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt((String) v);
	}

	public long getLongProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Byte.class, Short.class, Integer.class, Long.class});
		return v instanceof Number ? ((Number) v).longValue() : Long.parseLong((String) v);
	}

	public float getFloatProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Float.class});
		return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat((String) v);
	}

	public double getDoubleProperty(String name) throws JMSException {
		Object v = get(name, new Class[] {Float.class, Double.class});
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble((String) v);
	}

	public String getStringProperty(String name) throws JMSException {
		Object v = properties.get(name);
		return v == null ? null : v.toString();
	}

	public Object getObjectProperty(String name) throws JMSException {
		return properties.get(name);
	}

	public Enumeration getPropertyNames() throws JMSException {
		return Collections.enumeration(properties.keySet());
	}

	public void setBooleanProperty(String name, boolean value) throws JMSException {
		properties.put(name, Boolean.valueOf(value));
	}

	public void setByteProperty(String name, byte value) throws JMSException {
		properties.put(name, Byte.valueOf(value));
	}

	public void setShortProperty(String name, short value) throws JMSException {
		properties.put(name, Short.valueOf(value));
	}

	public void setIntProperty(String name, int value) throws JMSException {
		properties.put(name, Integer.valueOf(value));
	}

	public void setLongProperty(String name, long value) throws JMSException {
		properties.put(name, Long.valueOf(value));
	}

	public void setFloatProperty(String name, float value) throws JMSException {
		properties.put(name, Float.valueOf(value));
	}

	public void setDoubleProperty(String name, double value) throws JMSException {
		properties.put(name, Double.valueOf(value));
	}

	public void setStringProperty(String name, String value) throws JMSException {
		properties.put(name, value);
	}

	public void setObjectProperty(String name, Object value) throws JMSException {
		if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
			throw new MessageFormatException("Not a property type: " + value.getClass().getName());
		}
		properties.put(name, value);
	}

	public void acknowledge() throws JMSException {
	}

	public void clearBody() throws JMSException {
		if (this instanceof TextMessage) {
			((TextMessage) this).setText(null);
		} else if (this instanceof ObjectMessage) {
			((ObjectMessage) this).setObject(null);
		}
	}

	private Object body() throws JMSException {
		if (this instanceof TextMessage) {
			return ((TextMessage) this).getText();
		} else if (this instanceof ObjectMessage) {
			return ((ObjectMessage) this).getObject();
		}
		return null;
	}

	public Object getBody(Class c) throws JMSException {
		Object body = body();
		if (body != null && !c.isInstance(body)) {
			throw new MessageFormatException("Body is not a " + c.getName());
		}
		return body;
	}

	public boolean isBodyAssignableTo(Class c) throws JMSException {
		Object body = body();
		return body == null || c.isInstance(body);
	}
}
