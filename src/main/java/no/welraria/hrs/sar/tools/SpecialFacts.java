/*
 * Holds the object ids of the facts that other code singles out, so it can tell them apart by id.
 * Each constant is computed once, when the class is loaded, by asking
 * IDHelper.getPredefinedObjectID for one of its predefined indexes. These strings therefore equal
 * whatever IDHelper returns for those indexes. SARparse, for example, checks a combo fact's id
 * against OPTYPE to decide whether to build the operation-type combo.
 */
package no.welraria.hrs.sar.tools;

/**
 * Original ids (17 digits) of the facts that the model treats specially. Each is the predefined
 * object id of the matching IDHelper.PREDEFINED_* index.
 */
public class SpecialFacts
{
	/**
	 * None of these are compile-time constants, so the first use of any of them loads SpecialFacts
	 * and runs all of these IDHelper calls.
	 */
	public static final String OPID = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OPERATION_ID);
	public static final String OPTYPE = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OPERATION_TYPE);
	public static final String PHASE = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OPERATION_PHASE);
	public static final String FIRSTALERT = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_FIRST_ALERT);
	public static final String ETA = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_ETA);
	public static final String RESSTATUS = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_RESOURCE_STATUS);
	public static final String ACTIVATEDTIME = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_RESOURCE_ACTIVATION_TIME);
	public static final String OBJECTNAME = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OBJECTNAME);
	public static final String CATEGORY = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OPERATION_CATEGORY);
	public static final String LOCATION = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_LOCATION);
	public static final String OBJECTID = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_OBJECTID);
	public static final String UNIT = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_RESOURCEUNIT);
	public static final String RESOURCETYPE = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_RESOURCETYPE);
	public static final String RESOURCEALARMTIME = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_RESOURCEALARMTIME);
	public static final String INITIAL_MARINECALL = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_INITIAL_MARINECALL);
	public static final String RESOURCE_MMSI_ID = IDHelper.getPredefinedObjectID(IDHelper.PREDEFINED_MMSI);
}
