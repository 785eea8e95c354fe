package no.welraria.hrs.sar.tools;

import java.util.List;

import no.welraria.hrs.sar.model.ChecklistNode;
import no.welraria.hrs.sar.model.EffortAllocation;
import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.model.Message;
import no.welraria.hrs.sar.model.Operation;
import no.welraria.hrs.sar.model.Resource;
import no.welraria.search.SearchResults;

import org.tordetor.saraccess.model.SarObject;

/**
 * Defines what an element dispatcher should be able to do
 * All containers using <code>ElementListener</code>
 * can find all methods in the <code>ElementListener</code> described here
 *
 * @see no.welraria.hrs.sar.tools.ElementListener
 */
public interface ElementDispatcher
{
	/**
	 * Add an operation that is new in the system to the operation node/panel
	 *
	 * @param aOperation the new <code>Operation</code>
	 */
	public void addOperation(Operation aOperation);

	/**
	 * Add an object that is new in the system to its node
	 *
	 * @param aObject the new <code>SarObject</code>
	 * @param addNodeToId the id of the operation
	 */
	public void addObject(SarObject aObject, String addNodeToId);

	/**
	 * Add a checklistNode that is new in the system to its node
	 *
	 * @param aChecklistNode the new <code>ChecklistNode</code>
	 * @param addNodeToID the id of the operation
	 */
	public void addCheck(ChecklistNode aChecklistNode, String addNodeToID);

	/**
	 * Add a message that is new in the system to its node
	 *
	 * @param aMessage the new <code>Message</code>
	 * @param addMessageToID the id of the operation
	 */
	public void addMessage(Message aMessage, String addMessageToID);

	/**
	 * Change the content of an operation container
	 *
	 * @param aChangeObj the <code>ChangeObject</code>
	 */
	public void change(ChangeObject aChangeObj);

	/**
	 * Add a fact that is new in the system to its node
	 *
	 * @param aFact the new <code>Fact</code>
	 * @param addFactToID the id of the operation
	 * @param aTime the timestamp of the fact
	 */
	public void addFact(Fact aFact, String addFactToID, long aTime);

	/**
	 * Add a list of facts
	 *
	 * @param aFactList the list of <code>Fact</code>s
	 * @param addFactToID the id of the operation
	 */
	public void addFactList(List aFactList, String addFactToID);

	/**
	 * Add a list of all checklists relevant to a certain operation type for an
	 * operation
	 *
	 * @param aList the list of <code>ChecklistNode</code>s
	 * @param frontURL the front URL
	 * @param addFactToID the id of the operation
	 *
	 * @see no.welraria.hrs.sar.model.ChecklistNode
	 */
	public void addChecklist(List aList, String frontURL, String addFactToID);

	/**
	 * Add a resource that is new in the system to its node
	 *
	 * @param aResource the new <code>Resource</code>
	 * @param addResourceToID the id of the operation
	 * @param factsAboutResource the facts about the resource
	 */
	public void addResource(Resource aResource, String addResourceToID,
			List factsAboutResource);

	/**
	 * Make a new operation of a given operation type
	 *
	 * @param factList the list of <code>Fact</code>s that should be in the operation
	 * @param checkList the checklist that should be in the new operation
	 * @param frontURL the front URL
	 * @param operationId the id of the new operation
	 * @param opType the operation type
	 * @param time the creation time of the operation
	 */
	public void newOperationType(List factList, List checkList,
			String frontURL, String operationId, String opType, long time);

	/**
	 * Receives the list of operation type categories. The element type is not fixed by this
	 * signature.
	 */
	public void newOpTypes(List categories);

	/**
	 * Merge two operations into one
	 *
	 * @param fromOpId the id of the operation that should be resolved
	 * @param toOpId the id of the operation that should be kept
	 * @param time the time of the merge
	 * @param status the resolve status of the resolving operation
	 */
	public void merge(String fromOpId, String toOpId, long time, int status);

	/**
	 * Delete an element from the system.
	 *
	 * @param aObjId the id of the element
	 * @param aFieldName field of aObjId to be updated
	 * @param aComment the comment stated why the deletion is belevied to be OK
	 * @param aTime the time the deletion should be noted with
	 * @return true if everything goes OK. false if some kind of error happens
	 */
	public boolean delete(String aObjId, String aFieldName, String aComment,
			long aTime);

	/**
	 * Delete an element from the system.
	 *
	 * @param aObjId the id of the element
	 * @param aFieldName field of aObjId to be updated
	 * @param factCatId the fact type
	 * @param aComment the comment stated why the deletion is belevied to be OK
	 * @param aTime the time the deletion should be noted with
	 * @return true if everything goes OK. false if some kind of error happens
	 */
	public boolean delete(String aObjId, String aFieldName, int factCatId,
			String aComment, long aTime);

	/**
	 * Returns the name of the bus that the element needs to open
	 *
	 * @see no.welraria.hrs.sar.tools.ElementListener
	 * @return The name of the infobus
	 */
	public String getBusName();

	/**
	 * Delivers the results of a search to the client.
	 *
	 * @param results the <code>SearchResults</code>
	 * @param type The type of search. Example of possible:<br>
	 * <code>Name search</code><br>
	 * <code>Operation search</code>
	 */
	public void searchRes(SearchResults results, String type);

	/**
	 * Add a new row with new adm data
	 *
	 * @param aList the list with adm data
	 * @param type Which type of data that is wished.<br>
	 * This method should therefore <code>switch</code> on this <code>type</code><br>
	 * Examples of possible values:<br>
	 * <code>TEMPLATE_NAME</code><br>
	 * <code>ADM_FACT_LIST</code><br>
	 */
	public void newAdmList(List aList, String type);

	/**
	 * Add a new searchplan to the system
	 *
	 * @param searchplan the new <code>EffortAllocation</code>
	 */
	public void addSearchPlanObject(EffortAllocation searchplan);
}
