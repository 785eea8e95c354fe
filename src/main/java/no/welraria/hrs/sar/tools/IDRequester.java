package no.welraria.hrs.sar.tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import no.welraria.hrs.sar.comm.SaraMessageExchange;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Requester of unique identifiers in the distributed enviromemt.
 */
public final class IDRequester
{
	/**
	 * DecimalFormat is not thread-safe, so createInstanceId uses these shared instances only
	 * while holding the class lock.
	 */
	static final NumberFormat randformatter = new DecimalFormat("0000");
	static final NumberFormat millisforma = new DecimalFormat("00000000");
	static final int millisaday = 24*60*60*1000;
	private static final int NUM_ATTEMPTS = 600;

	private SaraMessageExchange msgExchange;
    private String  objectId;
    private String  reservedObjectId;


    /**
     * Init the ID requester, using provided message exchange mechanism.
     *
     * @param aMsgExchange the message exchanger.
     */

    public IDRequester(SaraMessageExchange aMsgExchange)
    {
	    msgExchange = aMsgExchange;
		postRequest(false);
    }

    private synchronized final void postRequest(boolean aIsReserved)
    {
		// No request is sent at present.
    }

    /**
     * Handle an incoming ID response.
     * @param aDoc The document containing the message.
     * @return true if a valid ID was received, false if not.
     */
    public final boolean handleIncommingRequest(Document aDoc)
    {
	    Element lRoot = aDoc.getDocumentElement();
	    String lNewId = lRoot.getAttribute("id");
	    String lIdType = lRoot.getAttribute("id_type");

	    // getAttribute returns an empty string rather than null for a missing attribute, so an
	    // empty id is stored as valid.
	    if (lNewId != null && !lNewId.equals("Err"))
	    {
		    if ("id_type_reserved".equals(lIdType))
		    {
				reservedObjectId = lNewId;
		    }
		    else
		    {
		    	objectId = lNewId;
		   }
			return true;
	    }
	    else
	    {
		    Log.warning("IDRequester unable to parse new ID: "+lNewId);
		    if ("id_type_reserved".equals(lIdType))
		    {
			    reservedObjectId = null;
		    }
		    else
		    {
		    	objectId = null;
		    }

	    }
		return false;
    }

    /**
     * Create a new unique object ID.
     * @return the object ID string.
     */
    public final synchronized String getObjectId()
    {
	    int lCheckCount = 0;
	    return createInstanceId();
	}

    public String createInstanceId() {
      StringBuffer id = new StringBuffer();
      int rnd = (int)(Math.random() * 10000);
      long millis = java.util.Calendar.getInstance().getTimeInMillis();
      // The ID is 4 random digits plus milliseconds since midnight UTC, padded to 8 digits, 12
      // characters in all. Two calls in the same millisecond can collide if they draw the same
      // random value.
      int millisday = (int)(millis % millisaday);
      synchronized (IDRequester.class) {
        id.append(randformatter.format(rnd)).append(millisforma.format(millisday));
      }
      return id.toString();
    }

	/**
	 * Request a new reserved object ID.
	 * @return the reserved object ID string, or null if none was received.
	 */
	public final String getReservedObjectId()
    {
	    int lCheckCount = 0;
	    // Cleared first so the loop below waits only for a response that arrives after this
	    // request.
	    reservedObjectId = null;
	    postRequest(true);
	    // Polls every 100 ms, up to 600 times, which is about one minute, for
	    // handleIncommingRequest to set the field. The method returns null on timeout or
	    // interrupt.
	    while (reservedObjectId == null && lCheckCount++ < NUM_ATTEMPTS )
	    {
		    try
				{
			            Thread.currentThread().sleep(100);
				}
				catch (InterruptedException ex)
				{
						return null;
				}
	    }
	    return reservedObjectId;
    }
}
