package no.welraria.hrs.sar.tools;

import java.io.File;
import java.text.SimpleDateFormat;

import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;

/**
 * Constaints used both by client and server.
 * 
 */
public class Const {
	/**
	 * path to the client directory
	 */
	public static final String CLIENT_HOME = Props.getProperty("user.home",".")
			+ File.separator + "sara";

	/**
	 * If the property is missing, every derived server path below starts with the text "null".
	 */
	private static final String SERVER_HOME = Props
			.getProperty("sara.server.home.dir");

	public static final String CLIENT_CONFIG_DIR = CLIENT_HOME + File.separator
			+ "config" + File.separator;

	/**
	 * local directory for (unzipped) images
	 */
	public static final String CLIENT_IMAGE_DIR = CLIENT_HOME + File.separator
			+ "images" + File.separator;

	/**
	 * local directory to extract and open documents
	 */
	public static final String CLIENT_TMP_DIR = CLIENT_HOME + File.separator
			+ "tmp" + File.separator;

	/**
	 * client log directory
	 */
	public static final String CLIENT_LOG_DIR = CLIENT_HOME + File.separator
			+ "logs" + File.separator;

	public static final String FACTS_FILE = CLIENT_CONFIG_DIR + "allFacts.ser";

	public static final String FACTS_FOR_SUMMARY_FILE = CLIENT_CONFIG_DIR
			+ "factsForSummary.ser";

	public static final String RESOURCE_FACT_MAP_FILE = CLIENT_CONFIG_DIR
			+ "resourceFactMapping.ser";

	public static final String OPERATION_TYPES_FILE = CLIENT_CONFIG_DIR
			+ "operationTypes.ser";

	public static final String OBJECT_TYPES_FILE = CLIENT_CONFIG_DIR
			+ "objects.ser";

	public static final String FACTS_FOR_SEARCH_FILE = CLIENT_CONFIG_DIR
			+ "factsForSearch.ser";

	public static final String FACTS_FOR_RESOURCE_SEARCH_FILE = CLIENT_CONFIG_DIR
			+ "factsForResourceSearch.ser";

	public static final String FACTS_FOR_RESOURCE_HEADER_FILE = CLIENT_CONFIG_DIR
			+ "factsForResourceHeader.ser";

	public static final String FACTS_FOR_NAME_SEARCH_FILE = CLIENT_CONFIG_DIR
			+ "factsForNameSearch.ser";

	/**
	 * These URLs are built once, when the class is loaded. The -1 is passed straight through to
	 * UrlTool.getURLstring.
	 */
	public static final String CONFIG_HOME_URL = UrlTool.getURLstring(Props
			.getProperty("sara.www.server"), -1, Props
			.getProperty("sara.www.home"), "config", null);

	public static final String RESOURCETEMPLATES_URL = UrlTool.getURLstring(
			Props.getProperty("sara.www.server"), -1, Props
					.getProperty("sara.www.home"), "config/resourceTemplates",
			null);

	public static final String RESOURCETEMPLATES_HIERARCY_URL = UrlTool
			.getURLstring(Props.getProperty("sara.www.server"), -1, Props
					.getProperty("sara.www.home"),
					"config/resourceTemplates", "hierarchy");

	public static final String ADM_DIR = SERVER_HOME + "/adm/";

	public static final String FACTS_DIR = ADM_DIR + "facts/";

	public static final String CHECKS_DIR = ADM_DIR + "checklistNodes/";

	public static final String OBJECTS_DIR = ADM_DIR + "objects/";

	public static final String STATISTICS_DIR = ADM_DIR + "statviews/";

	public static final String FACTS_FOR_OP_TYPE_DIR = ADM_DIR
			+ "factsForOpType/";

	public static final String CHECK_FOR_OP_TYPE_DIR = ADM_DIR
			+ "checkForOpType/";

	public static final String ADM_RESOURCE_TEMPLATES_DIR = ADM_DIR
			+ "resourceTemplates/";

	public static final String LOG_DIR = SERVER_HOME + "/log/";

	/**
	 * This is a directory segment with its own leading and trailing slashes, not a full path. It
	 * must be appended to another directory by the caller.
	 */
	public static final String LOG_FINISHED = "/AvsluttedeHendelser/";

	/**
	 * A missing property produces "null/".
	 */
	public static final String EXTERNAL_DIR = Props
			.getProperty("sara.external.dir")
			+ "/";

	public static final String INBOX_DIR = SERVER_HOME + "/"
			+ Props.getProperty("sara.inbox.dir") + "/";

	public static final String ROUTE_DIR = SERVER_HOME + "/posGenerator/";

	public static final String SERVERHOME_DIR = SERVER_HOME;

	/**
	 * A bare file name with no directory, so it is resolved relative to wherever the caller opens
	 * it.
	 */
	public static final String SERVER_SHUTDOWN_FILE = "servershutdown.txt";

	public static final String ADM_FACTS_FILE = ADM_DIR + "factList.xml";

	public static final String ADM_FACTS_FOR_SUMMARY_FILE = ADM_DIR
			+ "factsForSummary.xml";

	public static final String ADM_OBJECTS_FILE = ADM_DIR + "objects.xml";

	public static final String ADM_RESOURCE_FACT_MAP_FILE = ADM_DIR
			+ "attrFactMapping.xml";

	public static final String ADM_OPERATION_TYPES_FILE = ADM_DIR
			+ "operationTypes.xml";

	/**
	 * The empty string literal has no effect on the resulting path.
	 */
	public static final String ADM_RESULT_RESOURCE_SEARCH_FILE = ADM_DIR + ""
			+ "resultResourceSearch.xml";

	public static final String ADM_RESOURCE_HEADER_FILE = ADM_DIR
			+ "factsForResourceHeader.xml";

	public static final String ADM_RESULT_NAME_SEARCH_FILE = ADM_DIR
			+ "resultNameSearch.xml";

	public static final String ADM_RESULT_OPERATION_SEARCH_FILE = ADM_DIR
			+ "resultOperationSearch.xml";

	public static final String ADM_CHECKLIST_FILE = CHECK_FOR_OP_TYPE_DIR
			+ "checkList.xml";

	public static final String ADM_RESOURCE_TEMPLATES_HIERARCHY_FILE = ADM_RESOURCE_TEMPLATES_DIR
			+ "hierarchy";

	public static final String ADM_ID_FILE = ADM_DIR + "hrsid.ser";

	public static final String ADM_STARTUP_FILE = ADM_DIR
			+ "sara_adm_startup.log";

	public static final String ADM_SEARCHPLAN_TEMPLATE_FILE = ADM_DIR
			+ "SearchPlanTemplate.xml";

	public static final String ADM_EDIT_DIR = ADM_DIR + "edit/";

	public static final String FACTS_EDIT_DIR = ADM_EDIT_DIR + "facts/";

	public static final String CHECKS_EDIT_DIR = ADM_EDIT_DIR
			+ "checklistNodes/";

	public static final String OBJECTS_EDIT_DIR = ADM_EDIT_DIR + "objects/";

	public static final String STATISTICS_EDIT_DIR = ADM_EDIT_DIR + "statviews/";

	public static final String FACTS_FOR_OP_TYPE_EDIT_DIR = ADM_EDIT_DIR
			+ "factsForOpType/";

	public static final String CHECK_FOR_OP_TYPE_EDIT_DIR = ADM_EDIT_DIR
			+ "checkForOpType/";

	public static final String ADM_RESOURCE_TEMPLATES_EDIT_DIR = ADM_EDIT_DIR
			+ "resourceTemplates/";

	public static final String ADM_FACTS_EDIT_FILE = ADM_EDIT_DIR
			+ "factList.xml";

	public static final String ADM_OBJECTS_EDIT_FILE = ADM_EDIT_DIR
			+ "objects.xml";

	public static final String ADM_RESOURCE_FACT_MAP_EDIT_FILE = ADM_EDIT_DIR
			+ "attrFactMapping.xml";

	public static final String ADM_OPERATION_TYPES_EDIT_FILE = ADM_EDIT_DIR
			+ "operationTypes.xml";

	public static final String ADM_OPERATION_TYPE_TEMPLATE_FILE = ADM_EDIT_DIR
			+ "operationTypeTemplate.xml";

	/**
	 * Itemtype used when the object is a fact
	 */
	public static final int ITEM_TYPE_FACT = 0;

	/**
	 * Itemtype used when the object is a resource
	 */
	public static final int ITEM_TYPE_RESOURCE = 1;

	/**
	 * Itemtype used when the object is a operation
	 */
	public static final int ITEM_TYPE_OPERATION = 2;

	/**
	 * Itemtype used when the object is a message
	 */
	public static final int ITEM_TYPE_MESSAGE = 3;

	/**
	 * Itemtype used when the object is a SARA-object
	 */
	public static final int ITEM_TYPE_OBJECT = 4;

	/**
	 * Itemtype used when the object is a name
	 */
	public static final int ITEM_TYPE_NAME = 5;

	/**
	 * Used for normal privileges
	 */
	public static final String PRIV_NORMAL = "NORMAL";

	/**
	 * Used for summary privileges
	 */
	public static final String PRIV_SUMMARY = "OVERSIKT";

	/**
	 * Used for readonly privileges
	 */
	public static final String PRIV_READONLY = "LES";

	/**
	 * Used for readoperation privileges
	 */
	public static final String PRIV_READOPERATION = "LESHENDELSE";

	/**
	 * Used for no message check privileges (fact target only)
	 */
	public static final String PRIV_NO_MESSAGE_CHECK = "FAKTAPUNKT";

	/**
	 * Used for administrator privileges
	 */
	public static final String PRIV_ADMIN = "ADMINISTRATOR";

	/**
	 * Used for location menu privileges
	 */
	public static final String PRIV_LOCATION = "LOKASJON";

	/**
	 * Used for menu privileges for reading only last location data.
	 */
	public static final String PRIV_READLOCATION = "LESLOKASJON";

	/**
	 * The lowest locationId (DB representation)
	 */
	public static final int MIN_LOCATION_ID = 0;

	/**
	 * alias for minimum locationId
	 */
	public static final int LOCATION_ID_LT = MIN_LOCATION_ID;

	/**
	 * locationId for south without ROR
	 */
	public static final int LOCATION_ID_S = MIN_LOCATION_ID + 1;

	/**
	 * locationId for south with ROR
	 */
	public static final int LOCATION_ID_SR = MIN_LOCATION_ID + 2;

	/**
	 * locationId for north without ROR
	 */
	public static final int LOCATION_ID_N = MIN_LOCATION_ID + 3;

	/**
	 * locationId for north with ROR
	 */
	public static final int LOCATION_ID_NR = MIN_LOCATION_ID + 4;

	/**
	 * locationId for south and TRS without ROR
	 */
	public static final int LOCATION_ID_ST = MIN_LOCATION_ID + 5;

	/**
	 * locationId for south and TRS with ROR
	 */
	public static final int LOCATION_ID_SRT = MIN_LOCATION_ID + 6;

	/**
	 * locationId for north and TRS without ROR
	 */
	public static final int LOCATION_ID_NT = MIN_LOCATION_ID + 7;

	/**
	 * locationId for north and TRS with ROR
	 */
	public static final int LOCATION_ID_NRT = MIN_LOCATION_ID + 8;

	/**
	 * This is the first free id after the fixed location ids 0 through 8, so it equals 9. It moves
	 * if more fixed ids are inserted before it.
	 */
	public static final int NEXT_LOCATION_ID = LOCATION_ID_NRT + 1;

	/**
	 * The highest locationId (DB representation).
	 */
	public static final int MAX_LOCATION_ID = 999;

	/**
	 * FINISHED_POS, MERGE_FROM and MERGE_TO are index-like constants, and their meaning is defined
	 * by the code that uses them.
	 */
	public static final int FINISHED_POS = 3;

	public static final int MERGE_FROM = 0;

	public static final int MERGE_TO = 1;

	/**
	 * Used to parse dates in this calendar format
	 */
	public static final SimpleDateFormat formatter = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm");

	/**
	 * Used as a locationId - broadcast location.
	 */
	public static final int LOCATION_BROADCAST = -1;

	/**
	 * The default bus name "ControllerBus" is used when the property is unset.
	 */
	public static final String busName = Props.getProperty("sara.infobus",
			"ControllerBus");
}
