/*
 * Keeps the JMS header fields and message properties in memory for messages passed within one
 * process; subclasses add the body. Each header field is a plain field read and written by its
 * getter and setter pair. Properties live in one map shared by every typed setter and getter, so
 * what a getter returns depends on which setter stored the value.
 */
package no.welraria.hrs.sar.comm;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * In-memory JMS message for the loopback exchange: header fields and a property map. The body
 * belongs to the subclass.
 */
public abstract class AbstractJMSMessage implements Message {

	/**
	 * One map for all property types: a name holds a single value, and setting it again with any
	 * setter replaces the old value, whatever its type.
	 */
	private Map properties = new HashMap();

	private String messageID;
	private long timestamp;
	private String correlationID;
	private Destination replyTo;
	private Destination destination;
	/**
	 * Delivery mode and priority start at the defaults that the javax.jms.Message interface
	 * defines; the other header fields start at null, zero or false.
	 */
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
		// The bytes use the platform default charset in both directions, so the byte and string
		// forms round-trip only on the same platform setting.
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

	public boolean getBooleanProperty(String name) throws JMSException {
		Object value = properties.get(name);
		// A missing boolean property reads as false rather than failing.
		return value == null ? false : (Boolean) value;
	}

	public byte getByteProperty(String name) throws JMSException {
		// The stored wrapper is cast to the exact type, so a property must be read with the getter
		// that matches the setter used; an int read with getLongProperty throws
		// ClassCastException.
		return (Byte) numericProperty(name);
	}

	public short getShortProperty(String name) throws JMSException {
		return (Short) numericProperty(name);
	}

	public int getIntProperty(String name) throws JMSException {
		return (Integer) numericProperty(name);
	}

	public long getLongProperty(String name) throws JMSException {
		return (Long) numericProperty(name);
	}

	public float getFloatProperty(String name) throws JMSException {
		return (Float) properties.get(name);
	}

	public double getDoubleProperty(String name) throws JMSException {
		return (Double) properties.get(name);
	}

	/**
	 * Gives the integer getters a NumberFormatException for a missing name instead of a failure
	 * when unboxing null.
	 */
	private Object numericProperty(String name) {
		Object value = properties.get(name);
		if (value == null) {
			throw new NumberFormatException("Null property value: " + name);
		}
		return value;
	}

	public String getStringProperty(String name) throws JMSException {
		return (String) properties.get(name);
	}

	public Object getObjectProperty(String name) throws JMSException {
		return properties.get(name);
	}

	public Enumeration getPropertyNames() throws JMSException {
		// The names come from the live key set in HashMap order, which follows no set order.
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
		// A null value is stored as is, so propertyExists reports true and getStringProperty
		// returns null.
		properties.put(name, value);
	}

	public void setObjectProperty(String name, Object value) throws JMSException {
		properties.put(name, value);
	}

	public void acknowledge() throws JMSException {
	}

	public void clearBody() throws JMSException {
	}

	public Object getBody(Class c) throws JMSException {
		return null;
	}

	public boolean isBodyAssignableTo(Class c) throws JMSException {
		return false;
	}
}
