/*
 * Carries one message as a Serializable envelope holding a type code, sender, receiver, payload
 * and location, all fixed at construction. Only the replicated flag can change later.
 * HRSMsgExchange wraps non-XML payloads in it and unpacks the same fields on receipt.
 */
package no.welraria.hrs.sar.comm;

import java.io.Serializable;

public class HRSMsg implements Serializable {

  private int m_msgType;

  private String m_sender;

  private String m_receiver;

  private Object m_doc;

  private boolean replicated;
  
  private int relationToServer; 
  public HRSMsg(int msgType, String sender, String receiver, Object doc,boolean aReplication,int aDistrLocation) {
    m_msgType = msgType;
    m_sender = sender;
    m_receiver = receiver;
    m_doc = doc;
    replicated = aReplication;
    relationToServer = aDistrLocation;  
}

  public int getMsgType()
  {
    return m_msgType;
  }

  public String getSender()
  {
    return m_sender;
  }

  public String getReceiver()
  {
    return m_receiver;
  }

  public Object getDoc()
  {
    return m_doc;
  }


public boolean isReplicated() {
	return replicated;
}

/**
 * Returns the constructor's aDistrLocation, which the exchange fills with the requested topic or
 * server location.
 */
public int getDistrLocation() {
	return relationToServer;
}

public void setReplicated(boolean aReplicated) {
	this.replicated = aReplicated;
}

}
