/*
 * Shared constants for the messaging layer: integer message-type codes, flags and names that
 * senders and receivers must agree on. The codes are offsets from a base of 65536, so HRS_ADD is
 * 65536 + 10 = 65546, and no constant uses offset 36. The remaining groups classify where the
 * client and the operation live, select direct or replicated delivery, and fix a polling interval
 * and a reply-queue name.
 */
package no.welraria.jms;


public final class JmsConst
{
    /**
     * Base of the application code range. Changing it shifts every code below and breaks agreement
     * with any peer still using the old values.
     */
    private static final int MQMT_APPL_FIRST = 65536;

    /**
     * Offsets 0 to 2 mark the message's origin. The operation codes start at offset 10, leaving 3
     * to 9 unused.
     */
    public static final int HRS_CLIENT_MSG = MQMT_APPL_FIRST;

    public static final int HRS_SERVER_MSG = MQMT_APPL_FIRST + 1;

    public static final int HRS_REPLICATE_MSG = MQMT_APPL_FIRST + 2;

    public static final int HRS_ADD = MQMT_APPL_FIRST + 10;
    public static final int HRS_UPDATE = MQMT_APPL_FIRST + 11;
    public static final int HRS_DELETE = MQMT_APPL_FIRST + 12;
    public static final int HRS_ADM = MQMT_APPL_FIRST + 13;
    public static final int HRS_CONFIG = MQMT_APPL_FIRST + 14;
    public static final int HRS_CREATE_NEW_OP_TYPE	 = MQMT_APPL_FIRST + 15;
    public static final int HRS_NEW_OP_TYPE = MQMT_APPL_FIRST + 16;
    public static final int HRS_NEW_PHASE = MQMT_APPL_FIRST + 17;
    public static final int HRS_SEARCH_RESOURCES = MQMT_APPL_FIRST + 18;
    public static final int HRS_SEARCH = MQMT_APPL_FIRST + 19;
    public static final int HRS_SEARCH_RESULT_RES = MQMT_APPL_FIRST + 20;
    public static final int HRS_SEARCH_RES = MQMT_APPL_FIRST + 21;

    public static final int HRS_GET_ID = MQMT_APPL_FIRST + 22;
    public static final int HRS_SUBSCRIBE = MQMT_APPL_FIRST + 23;
    public static final int HRS_GET_OPERATION = MQMT_APPL_FIRST + 24;
    public static final int HRS_GET_RESOURCE = MQMT_APPL_FIRST + 25;
    public static final int HRS_REPLAY = MQMT_APPL_FIRST + 26;
    public static final int HRS_MERGE = MQMT_APPL_FIRST + 27;
    public static final int HRS_CREATE_OPERATION = MQMT_APPL_FIRST + 28;
    public static final int HRS_NEW_OPERATION =  MQMT_APPL_FIRST + 29;
    public static final int HRS_CREATE_ID_FOR_OBJECT = MQMT_APPL_FIRST + 30;
    public static final int HRS_UNSUBSCRIBE = MQMT_APPL_FIRST + 31;
    public static final int HRS_GET_ACT_OP = MQMT_APPL_FIRST + 32;
    public static final int HRS_CREATE_RESOURCE = MQMT_APPL_FIRST + 33;
    public static final int HRS_REOPEN = MQMT_APPL_FIRST + 34;
    public static final int HRS_CREATE_OBJECT = MQMT_APPL_FIRST + 35;
    public static final int HRS_OPERATOR_LOG_ITEM = MQMT_APPL_FIRST + 37;
    public static final int HRS_OPERATOR_LOG = MQMT_APPL_FIRST + 38;
    public static final int HRS_FLUSH = MQMT_APPL_FIRST + 39;
    public static final int HRS_ALIVE = MQMT_APPL_FIRST + 40;
    public static final int HRS_ADD_TO_RESOURCE = MQMT_APPL_FIRST + 41;
    public static final int HRS_ERR = MQMT_APPL_FIRST + 42;
    public static final int HRS_REMOVE_MESSAGE = MQMT_APPL_FIRST + 43;
    public static final int HRS_SEARCH_NAME = MQMT_APPL_FIRST + 44;
    public static final int HRS_SERVER_SHUTDOWN = MQMT_APPL_FIRST + 45;
    public static final int HRS_CLIENT_SHUTDOWN = MQMT_APPL_FIRST + 46;
    public static final int HRS_DB2_SHUTDOWN = MQMT_APPL_FIRST + 47;
    public static final int HRS_DB2_STARTUP = MQMT_APPL_FIRST + 48;
    public static final int HRS_RESOURCEMOVEMENT = MQMT_APPL_FIRST + 49;
    public static final int HRS_REFRESH_STATIC_OBJECTS = MQMT_APPL_FIRST + 50;
    public static final int HRS_STATIC_OBJECTS_UPDATED = MQMT_APPL_FIRST + 51;

    public static final int SENSOR_REPORT = MQMT_APPL_FIRST + 52;

    public static final int HRS_GET_MESSAGES = MQMT_APPL_FIRST + 53;
    public static final int HRS_SAVE_REPORT = MQMT_APPL_FIRST + 54;
    public static final int HRS_CLOSE_INCOMING_DIALOG = MQMT_APPL_FIRST + 55;

    /**
     * Unlike the shutdown codes above, this is a string value, not an offset from the base.
     */
    public static final String HRS_SHUTDOWN = "SHUTDOWN";

    /**
     * These are boolean flags, so a message is either direct or replicated, with no third state.
     */
    public static final boolean MESSAGE_DIRECT = false;
    public static final boolean MESSAGE_REPLICATED = true;

    /**
     * The four combinations of local or remote client with local or remote operation are numbered
     * 0 to 3, and 4 is used when the distinction does not apply.
     */
    public static final int LOCAL_CLIENT_LOCAL_OPERATION		= 0;
    public static final int LOCAL_CLIENT_REMOTE_OPERATION		= 1;
    public static final int REMOTE_CLIENT_LOCAL_OPERATION		= 2;
    public static final int REMOTE_CLIENT_REMOTE_OPERATION	= 3;
	public static final int NOT_RELEVANT = 4;

    /**
     * A separate two-value scheme whose numbers overlap the ones above, so 0 or 1 means something
     * different depending on which set it is read against.
     */
    public static final int REMOTE_OPERATION	= 0;
    public static final int LOCAL_OPERATION		= 1;


    public static final int POLLING_INTERVAL = 1000;

    public static final String REPLYNAME = "CMR_REPLYQUEUE_NAME";
}
