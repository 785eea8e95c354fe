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
 * Implements an empty element dispatcher that can be used as a constructor parameter
 * to default value of an Element Dispatcher
 *
 * 
*/
public class DefaultElementDispatcher implements ElementDispatcher
{

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addOperation(no.welraria.hrs.sar.model.Operation)
	 */
	public void addOperation(Operation aOperation)
	{

	}

	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addObject(org.tordetor.saraccess.model.SarObject, java.lang.String)
	 */
	public void addObject(SarObject aObject, String addNodeToId)
	{

	}

	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addCheck(no.welraria.hrs.sar.model.ChecklistNode, java.lang.String)
	 */
	public void addCheck(ChecklistNode aChecklistNode, String addNodeToID)
	{

	}

	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addMessage(no.welraria.hrs.sar.model.Message, java.lang.String)
	 */
	public void addMessage(Message aMessage, String addMessageToID)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#change(no.welraria.hrs.sar.tools.ChangeObject)
	 */
	public void change(ChangeObject aChangeObj)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addFact(no.welraria.hrs.sar.model.Fact, java.lang.String, long)
	 */
	public void addFact(Fact aFact, String addFactToID, long aTime)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addFactList(java.util.List, java.lang.String)
	 */
	public void addFactList(List aFactList, String addFactToID)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addChecklist(java.util.List, java.lang.String, java.lang.String)
	 */
	public void addChecklist(List aChecklist, String frontURL, String addFactToID)
	{

	}

	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#addResource(no.welraria.hrs.sar.model.Resource, java.lang.String, java.util.List)
	 */
	public void addResource(Resource aResource, String addResourceToID, List factsAboutResource)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#newOperationType(java.util.List, java.util.List, java.lang.String, java.lang.String, java.lang.String, long)
	 */
	public void newOperationType(List factList, List checkList, String frontURL, String operationId,String opType, long time)
	{

	}

	 /**
	  * No-op, like every other method in this class. Any listener subclass must override only the
	  * methods it needs.
	  */
	 public void newOpTypes(List categories)
	 {

	 }

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#merge(java.lang.String, java.lang.String, long, int)
	 */
	public void merge(String fromOpId, String toOpId, long time, int status)
	{

	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#delete(java.lang.String, java.lang.String, java.lang.String, long)
	 */
	public boolean delete(String aObjId, String aFieldName, String aComment,
			long aTime)
	{
		// Always reports failure, so a caller using this default dispatcher never sees a
		// successful delete.
		return false;
	}

	/* (non Javadoc)
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#delete(java.lang.String, java.lang.String, int, java.lang.String, long)
	 */
	public boolean delete(String aObjId, String aFieldName, int factType,
			String aComment, long aTime)
	{
		// Always false, matching the other delete overload.
		return false;
	}

	/**
	 *
	 *
	 * @see no.welraria.hrs.sar.tools.ElementDispatcher#getBusName()
	 */
	public String getBusName()
	{
		// A fixed placeholder bus name. A real dispatcher must return the name of the bus it
		// actually uses.
		return "default";
	}

	/**
	 * Search results delivered to this default dispatcher are discarded.
	 */
	public void searchRes(SearchResults aResults, String type) {

	}

	/**
	 * Adm lists sent here are ignored.
	 */
	public void newAdmList(List aList, String type) {

	}

	/**
	 * Search plans passed here are ignored.
	 */
	public void addSearchPlanObject(EffortAllocation so)
	{

	}

}
