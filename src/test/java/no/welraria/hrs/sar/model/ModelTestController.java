/*
 * Stands in for the controller in model tests: operations are made through it, and every document
 * sent through it is recorded. While echo is on, each document is applied at once as the server's
 * reply. Applying walks the root's children: add_to_op builds facts, resources, objects, search
 * plan objects and messages under a registered operation; update_object changes a fact;
 * delete_object drops an object and tells it so. The objects map, keyed by item name or id, and
 * the operations map are the shared state between sending and applying. Instance ids come from one
 * counter.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.comm.ServerCommand;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.tools.RegionHelpInterface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The controller a test hands to an operation: it keeps what is sent, and applies each sent
 * document at once as if it came back from the server (add, update, delete).
 */
public class ModelTestController implements ControllerInterface
{
	/**
	 * Every document passed to a document send method, in order, echoed or not.
	 */
	public final List<Document> sent = new ArrayList<Document>();
	public final Map<String, Object> objects = new HashMap<String, Object>();
	/**
	 * When false, sent documents are only recorded and nothing in the model changes.
	 */
	public boolean echo = true;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	private final String bus;
	private DocumentBuilder builder;
	/**
	 * Starts at 10000 and increases by one for each id handed out.
	 */
	private int counter = 10000;

	public ModelTestController(String aBus)
	{
		bus = aBus;
		try
		{
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e)
		{
			// Wrapped because a constructor used as a field initialiser in tests cannot easily
			// declare checked exceptions.
			throw new RuntimeException(e);
		}
	}

	public Operation newOperation(String aId)
	{
		// The operation is created active and gets this controller, so its own sends come back
		// through sent().
		Operation lOp = new Operation(bus, aId, Operation.STATE_ACTIVE, "test", System.currentTimeMillis());
		lOp.setController(this);
		// Registers the operation under its id, which apply() uses to resolve add_to_op; an
		// operation must be made here before a document adding to it is applied.
		operations.put(aId, lOp);
		return lOp;
	}

	/** Parses a fact or check template into an operation, as the real controller does. */
	public Fact addFact(Operation aOp, Element aFactEl)
	{
		// The fact gets an empty parent name; the owner is then set and the fact registered before
		// its info bus connection starts.
		Fact lFact = SARparse.createFact(aFactEl, "", bus);
		lFact.setOwner(aOp);
		objects.put(lFact.getItemName(), lFact);
		aOp.addFact(lFact);
		lFact.startInfoBusConnection();
		return lFact;
	}

	/** Applies a document as the server's echo. */
	public void apply(Document aDoc)
	{
		Element lRoot = aDoc.getDocumentElement();
		// The root's datetime_data attribute, in milliseconds, is the time given to new resources
		// and to each change.
		long lTime = Long.parseLong(lRoot.getAttribute("datetime_data"));
		for (Object o : SARparse.getChildElements(lRoot))
		{
			Element lEl = (Element) o;
			if (lEl.getNodeName().equals("add_to_op"))
			{
				Operation lOp = operations.get(lEl.getAttribute("id"));
				for (Object c : SARparse.getChildElements(lEl))
					addToOp(lOp, (Element) c, lTime);
			} else if (lEl.getNodeName().equals("update_object"))
			{
				((Fact) objects.get(lEl.getAttribute("id"))).change(new ChangeObject(lEl, lTime));
			} else if (lEl.getNodeName().equals("delete_object"))
			{
				// An id that is not held gives null, which matches none of the branches, so the
				// delete is ignored.
				Object lObj = objects.remove(lEl.getAttribute("id"));
				if (lObj instanceof Fact)
					((Fact) lObj).deleted(lEl.getAttribute("comment"));
				else if (lObj instanceof Resource)
					((Resource) lObj).deleted();
				else if (lObj instanceof EffortAllocation)
					((EffortAllocation) lObj).deleted();
				else if (lObj instanceof SarObjectImpl)
					((SarObjectImpl) lObj).getOperation().removeObject((SarObjectImpl) lObj);
			}
		}
	}

	/**
	 * Child elements with any other tag are skipped.
	 */
	private void addToOp(Operation aOp, Element aEl, long aTime)
	{
		String lName = aEl.getNodeName();
		if (lName.equals("fact"))
			addFact(aOp, aEl);
		else if (lName.equals("resource"))
		{
			// The resource's item name is the operation's item name, a dot and the element's id,
			// for example op1.R7 for id R7.
			Resource lRes = new Resource(bus, aOp.getItemName() + "." + aEl.getAttribute("id"), aEl.getAttribute("id"), aTime);
			lRes.setOperation(aOp);
			List<Fact> lFacts = new ArrayList<Fact>();
			for (Object c : SARparse.getChildElements(aEl))
			{
				// Each child of a resource becomes a fact named under the resource and owned by
				// it; the facts are connected before the resource gets its list.
				Fact lFact = SARparse.createFact((Element) c, lRes.getItemName(), bus);
				lFact.setOwner(lRes);
				objects.put(lFact.getItemName(), lFact);
				lFact.startInfoBusConnection();
				lFacts.add(lFact);
			}
			lRes.addFactList(lFacts);
			objects.put(lRes.getItemName(), lRes);
			aOp.addResource(lRes);
			lRes.startInfoBusConnection();
		} else if (lName.equals("object"))
		{
			SarObjectImpl lObj = new SarObjectImpl(aEl, aOp.getItemName(), bus);
			// SarObjectImpl needs the operation as a SarOperation, so the operation is cast to
			// that type.
			lObj.setOperation((org.tordetor.saraccess.model.SarOperation) aOp);
			objects.put(lObj.getID(), lObj);
			aOp.addObject(lObj);
		} else if (lName.equals("searchPlanObject"))
		{
			EffortAllocation lEa = new EffortAllocation(aEl, aOp.getItemName(), bus);
			lEa.setOperation(aOp);
			objects.put(lEa.getId(), lEa);
			aOp.addEffortAllocation(lEa);
		} else if (lName.equals("message"))
		{
			Message lMess = new Message(bus, aEl.getAttribute("id"), aEl.getAttribute("origId"),
					aEl.getAttribute("from"), aEl.getAttribute("to"), date(aEl, "registered"), date(aEl, "added"),
					date(aEl, "given"), aEl.getTextContent(), aEl.getAttribute("telecon"), aEl.getAttribute("url"),
					aEl.getAttribute("opId"), Integer.parseInt(aEl.getAttribute("type")), aEl.getAttribute("ldb"));
			addMessage(lMess, aOp.getItemName());
		}
	}

	private static Date date(Element aEl, String aAtt)
	{
		// An absent or empty attribute gives null; otherwise the value is read as milliseconds
		// since the epoch.
		return aEl.getAttribute(aAtt).equals("") ? null : new Date(Long.parseLong(aEl.getAttribute(aAtt)));
	}

	private void sent(Document aDoc)
	{
		sent.add(aDoc);
		// Applying happens after recording, so a test sees the document in sent even if applying
		// it fails.
		if (echo)
			apply(aDoc);
	}

	public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator)
	{
		sent(aDoc);
	}

	public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator, boolean aClearFromInBox)
	{
		sent(aDoc);
	}

	/**
	 * A server command is neither recorded nor applied.
	 */
	public void send(int aMsgType, String aFromID, String aTo, ServerCommand aCommand, int aCreator)
	{
	}

	public void send(int aMsgType, String aFromID, Document aDoc, int aCreator)
	{
		sent(aDoc);
	}

	public void send(int aMsgType, String aFromID, Document aDoc, int aCreator, boolean aClearFromInBox)
	{
		sent(aDoc);
	}

	public void removeObject(String aItemName)
	{
		objects.remove(aItemName);
	}

	public String getInternalMessageId()
	{
		return createInstanceId();
	}

	public String createInstanceId()
	{
		// The counter is zero-padded to ten digits, so the first id is 00120260000010000 and the
		// next ends in 10001; getInternalMessageId draws from the same counter.
		return "0012026" + String.format("%010d", counter++);
	}

	public String getBusName()
	{
		return bus;
	}

	public void addMessage(Message aMessage, String aOperationId)
	{
		// A message is always registered, but it is added to an operation only when that operation
		// id was made through newOperation.
		objects.put(aMessage.getItemName(), aMessage);
		if (operations.containsKey(aOperationId))
			operations.get(aOperationId).addMessage(aMessage);
	}

	public DocumentBuilder getDocumentBuilder()
	{
		return builder;
	}

	/**
	 * Methods from here on only satisfy the interface: they do nothing or return fixed values or
	 * null.
	 */
	public void addToOp(String aOperationId, Element aObjectElem)
	{
	}

	public void initiateNewOperation(String id, boolean aDefaultFalse, Fact aCountryFact, Integer aCreator)
	{
	}

	public void addAlarmNode(AlarmNodeInterface aNode)
	{
	}

	public void removeAlarmNode(AlarmNodeInterface aNode)
	{
	}

	public Messages getPending()
	{
		return null;
	}

	public void sendDeleteMessage(Message aMsg, String aOperationId)
	{
	}

	public int getLocation()
	{
		return 1;
	}

	public Operation getOperation(String aID)
	{
		return operations.get(aID);
	}

	public RegionHelpInterface getRegionHelper()
	{
		return null;
	}

	public RouteReceiverSender getRouteHandler()
	{
		return null;
	}

	public Operation getDefaultOperation()
	{
		return null;
	}

	public String getClientId()
	{
		return "test";
	}

	public List getCurrentOperatorLog()
	{
		return null;
	}

	public ReportMaker getReportMaker()
	{
		return null;
	}

	public List<String> getOperationsForResource(String aResourceId)
	{
		return null;
	}
}
