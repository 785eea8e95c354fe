/*
 * Callbacks through which the exchange delivers decoded messages, alive-topic notices and JMS
 * failures.
 */
package no.welraria.hrs.sar.comm;


public interface HRSMsgExchangeInterface
{

	public Object incommingMessage(int type, String sender, String receiver, Object doc);

	public void setServerAlive();
	void handleMessageException(Exception e, Object doc);
}
