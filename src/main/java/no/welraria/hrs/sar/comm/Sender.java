/*
 * Declares the two send operations a sender object must offer; the shorter form omits the logMsg
 * flag, and either may throw JMS, I/O or naming exceptions.
 */
package no.welraria.hrs.sar.comm;

import java.io.IOException;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * Interface for sender objects.
 */
public interface Sender {
   public void sendMessage(int msgType, String sender, String receiver, Object msg, int aLocation)
         throws JMSException, IOException, NamingException;

   public void sendMessage(int msgType, String sender, String receiver, Object msg, int aLocation,
         boolean logMsg) throws JMSException, IOException, NamingException;
}
