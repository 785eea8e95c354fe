/*
 * Drives a SarSession over the HRS message exchange. logOn stores the user only when LogonUtil
 * grants privileges, and that user becomes the client id and creator in later requests.
 * startRecvMessages connects and asks for the active operations. incommingMessage turns each
 * arriving document into operations and their facts, objects, checklist nodes, messages and
 * resources, and tells listeners through the SaraEventDispatcher. The shared operations list is
 * scanned by getObject, getOperation and related lookups. Outgoing sends are queued per operation
 * between beginCommit and commit, and otherwise go straight to the exchange.
 */
package org.tordetor.saraccess.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;

import no.welraria.giscore.util.RegionHelp;
import no.welraria.hrs.sar.comm.HRSMsgExchange;
import no.welraria.hrs.sar.comm.HRSMsgExchangeInterface;
import no.welraria.hrs.sar.comm.ServerCommand;
import no.welraria.hrs.sar.model.AlarmNodeInterface;
import no.welraria.hrs.sar.model.ChecklistNode;
import no.welraria.hrs.sar.model.ControllerInterface;
import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.model.Message;
import no.welraria.hrs.sar.model.Messages;
import no.welraria.hrs.sar.model.Operation;
import no.welraria.hrs.sar.model.ReportMaker;
import no.welraria.hrs.sar.model.Resource;
import no.welraria.hrs.sar.model.RouteReceiverSender;
import no.welraria.hrs.sar.model.SarObjectImpl;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.DefaultElementDispatcher;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.IDRequester;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.RegionHelpInterface;
import no.welraria.util.LogonUtil;

import org.tordetor.saraccess.except.RegistryException;
import org.tordetor.saraccess.except.SaraMessageException;
import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarObject;
import org.tordetor.saraccess.model.SarOperation;
import org.tordetor.saraccess.model.SarOperations;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The driver behind a SarSession: logs on against the LDAP roles, talks to the HRS core server
 * through an HRSMsgExchange, turns the incoming documents into the model's operations, facts,
 * checklist nodes, objects, resources and messages, and tells the change listeners about them.
 * The server answers an active-operations request with an &lt;operations&gt; document and
 * republishes every add, update, delete and new operation on the change topic.
 */
public class SaraApiController extends DefaultElementDispatcher implements SarSession,
		ControllerInterface, SarBaseOwner, HRSMsgExchangeInterface {

	/**
	 * Forwards adds, value changes, deletes, message texts and exceptions to the registered change
	 * listeners.
	 */
	SaraEventDispatcher dispatcher = new SaraEventDispatcher();
	/**
	 * Synchronized because incommingMessage adds and removes operations while session calls read
	 * them; readers iterate over a copy instead of the live list.
	 */
	private List<Operation> operations = Collections.synchronizedList(new ArrayList<Operation>());
	/**
	 * Registered name to ID; registryNames holds the reverse, and loadRegistry replaces both
	 * together.
	 */
	private Map<String, String> registryIds = new HashMap<String, String>();
	private Map<String, String> registryNames = new HashMap<String, String>();
	private HRSMsgExchange exchange = null;
	private Messages pending = null;
	private DocumentBuilder parser = null;
	private String user = null;
	/**
	 * Volatile so the polling loop in getOperations sees the flag that incommingMessage sets.
	 */
	private volatile boolean finishedLoading = false;
	/**
	 * Keyed by operation id; each entry holds one queued send's arguments in the order send takes
	 * them: type, from, to, document, creator, clear flag.
	 */
	private Map<String, List<Object[]>> held = Collections.synchronizedMap(new HashMap<String, List<Object[]>>());
	private int messageNumber = 0;

	public SaraApiController() {
		try {
			// One builder is made here and reused for every outgoing document; if creation fails
			// the trace is logged and parser stays null.
			parser = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/** True when the role exists with this password and has privileges. */
	public boolean logOn(String aUser, String aPassword) {
		// A null or empty privilege string counts as refusal, and user is only set on success.
		String lPriv = LogonUtil.getPriv(aUser, aPassword);
		if (lPriv == null || lPriv.length() == 0)
			return false;
		user = aUser;
		return true;
	}

	/** Connects to the server, subscribes to the change topic and asks for the active operations. */
	public void startRecvMessages() throws NamingException, IOException {
		// Receiving starts and the location is subscribed before the request goes out, so the
		// exchange is already listening when the reply arrives.
		exchange = new HRSMsgExchange(false, this);
		exchange.startReceive(null);
		exchange.subscribeAll(new Integer(getLocation()));
		Document lDoc = parser.newDocument();
		lDoc.appendChild(lDoc.createElement("get_active_operations"));
		// The reply arrives as HRS_GET_ACT_OP and is handled in incommingMessage, which then sets
		// finishedLoading.
		exchange.sendMessage(JmsConst.HRS_GET_ACT_OP, getClientId(), "COREDISPATCHER", lDoc, getLocation());
	}

	// ------------------------------------------------------------------ SarSession

	/**
	 * Once receiving has started, waits up to sara.api.load.timeout ms (10000) for the server's
	 * active operations.
	 */
	public SarOperations getOperations() {
		// The limit is read on every call; with the default the loop polls every 50 ms for at most
		// 10000 ms, about 200 rounds.
		long lEnd = System.currentTimeMillis() + Long.parseLong(Props.getProperty("sara.api.load.timeout", "10000"));
		// With no exchange there is no wait at all, and an interrupt ends the wait early; either
		// way whatever is loaded so far is returned.
		while (exchange != null && !finishedLoading && System.currentTimeMillis() < lEnd) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return new SarOperations() {
			public List<SarOperation> getOperations() {
				// Each call takes a fresh read-only snapshot, so operations arriving later appear
				// in the next call but not in a list already handed out.
				return Collections.unmodifiableList(new ArrayList<SarOperation>(operations));
			}
		};
	}

	/**
	 * Reads [sara.registry.dir]/name.properties: one "registered.name=ID" a line, blank lines and
	 * lines starting with # skipped. A missing file throws IOException, any other line
	 * RegistryException.
	 */
	public void loadRegistry(String name) throws IOException, RegistryException {
		// For example, loadRegistry("boats") with the default directory reads
		// data/api/boats.properties.
		File lFile = new File(Props.getProperty("sara.registry.dir", "data/api"), name + ".properties");
		Map<String, String> lIds = new HashMap<String, String>();
		Map<String, String> lNames = new HashMap<String, String>();
		BufferedReader lReader = new BufferedReader(new FileReader(lFile, java.nio.charset.StandardCharsets.UTF_8));
		try {
			for (String lLine; (lLine = lReader.readLine()) != null;) {
				lLine = lLine.trim();
				if (lLine.length() == 0 || lLine.startsWith("#"))
					continue;
				int lSep = lLine.indexOf('=');
				// Rejects a line with no '=', with '=' first (empty name) or with '=' last (empty
				// ID): "=42" and "boat=" throw, while "boat = 42" yields name "boat" and ID "42".
				if (lSep <= 0 || lSep == lLine.length() - 1)
					throw new RegistryException();
				String lName = lLine.substring(0, lSep).trim();
				String lId = lLine.substring(lSep + 1).trim();
				// When a name or ID repeats, the last line's pairing wins in that map.
				lIds.put(lName, lId);
				lNames.put(lId, lName);
			}
		} finally {
			lReader.close();
		}
		// Both maps are swapped in only after the whole file has been read, so a failing file
		// leaves the earlier registry in place.
		registryIds = lIds;
		registryNames = lNames;
	}

	public String findID(String from) {
		return registryIds.get(from);
	}

	public String findName(String from) {
		return registryNames.get(from);
	}

	public void AddChangeListener(SaraChangeListener listener) {
		dispatcher.addChangeListener(listener);
	}

	public void removeChangeListener(SaraChangeListener listener) {
		dispatcher.removeChangeListener(listener);
	}

	public void shutDown() {
		if (exchange != null) {
			// Unsubscribes only the local location; clearing exchange makes later sends log a
			// warning instead of sending.
			exchange.shutDown(Collections.singletonList(new Integer(getLocation())));
			exchange = null;
		}
	}

	public String createInstanceId() {
		return new IDRequester(null).createInstanceId();
	}

	public SarBaseObject createInstance(String basisIdent, int instanceType, String instanceId) {
		return SarBaseObjectFactory.getInstance().createObject(basisIdent, instanceType, instanceId);
	}

	/** Holds the sends of the operation until commit. */
	public void beginCommit(String operationId) {
		// While this entry exists, send queues every message whose from id is this operation id or
		// begins with it followed by a dot.
		held.put(operationId, new ArrayList<Object[]>());
	}

	public void commit(String operationId) {
		// The entry is removed before replay, so send finds no queue and passes each message on in
		// the order it was held; commit without beginCommit does nothing.
		List<Object[]> lHeld = held.remove(operationId);
		if (lHeld != null)
			for (Object[] m : lHeld)
				send((Integer) m[0], (String) m[1], (String) m[2], (Document) m[3], (Integer) m[4], (Boolean) m[5]);
	}

	public void createNewOperation(String name, boolean shared) {
		// Requests the operation in the active state for the local location; the operation itself
		// arrives later as HRS_NEW_OPERATION.
		initiateNewOperation(name, false, null, new Integer(getLocation()));
	}

	public boolean isFinishedLoading() {
		return finishedLoading;
	}

	// ------------------------------------------------------------------ HRSMsgExchangeInterface

	public Object incommingMessage(int type, String sender, String receiver, Object doc) {
		// Payloads that are not DOM documents are skipped; every path returns null.
		if (!(doc instanceof Document))
			return null;
		Element lRoot = ((Document) doc).getDocumentElement();
		// One timestamp for the whole document, taken from its datetime_data attribute or, failing
		// that, the current time.
		long lTime = getTime(lRoot);
		if (type == JmsConst.HRS_GET_ACT_OP) {
			for (Element e : children(lRoot))
				addOperation(parseOperation(e));
			// Loading counts as finished only after every operation of the reply has been added.
			finishedLoading = true;
		} else if (type == JmsConst.HRS_NEW_OPERATION) {
			addOperation(parseOperation(lRoot));
		} else if (type == JmsConst.HRS_ADD) {
			for (Element e : children(lRoot)) {
				// An add_to_op wrapper names its target operation in its id attribute; other
				// children are filed under the sender as operation id.
				if ("add_to_op".equals(e.getNodeName())) {
					for (Element c : children(e))
						addElement(c, e.getAttribute("id"), lTime);
				} else {
					addElement(e, sender, lTime);
				}
			}
		} else if (type == JmsConst.HRS_UPDATE) {
			for (Element e : children(lRoot))
				change(new ChangeObject(e, lTime));
		} else if (type == JmsConst.HRS_DELETE) {
			for (Element e : children(lRoot))
				delete(e.getAttribute("id"), e.getAttribute("field"), e.getAttribute("comment"), lTime);
		}
		return null;
	}

	/** Nothing reads the server's alive signal through the controller. */
	public void setServerAlive() {
	}

	public void handleMessageException(Exception e, Object doc) {
		// Errors are wrapped and reported to listeners instead of being thrown back into the
		// exchange.
		dispatcher.exception(new SaraMessageException(e));
	}

	private static List<Element> children(Element aElem) {
		return (List<Element>) SARparse.getChildElements(aElem);
	}

	private long getTime(Element aElem) {
		String lTime = aElem.getAttribute("datetime_data");
		// Epoch milliseconds; an absent attribute means now, and a non-numeric value throws
		// NumberFormatException.
		return lTime.length() > 0 ? Long.parseLong(lTime) : System.currentTimeMillis();
	}

	/** An &lt;operation&gt; element as Operation.getAsXmlElement writes it. */
	private Operation parseOperation(Element aElem) {
		String lId = aElem.getAttribute("id");
		String lState = aElem.getAttribute("state");
		// An empty state attribute means STATE_ACTIVE.
		Operation lOp = new Operation(getBusName(), lId, lState.length() > 0 ? Integer.parseInt(lState) : Operation.STATE_ACTIVE,
				aElem.getAttribute("creator"), getTime(aElem));
		lOp.setController(this);
		List<Fact> lFacts = new ArrayList<Fact>();
		for (Element e : children(aElem)) {
			// Facts are gathered and attached in a single addFactlist call after the loop. Other
			// children go through addToOperation without notifying, because the operation as a
			// whole is announced later by addOperation.
			if ("fact".equals(e.getNodeName()))
				lFacts.add(createFact(e, lOp));
			else
				addToOperation(e, lOp, getTime(aElem), false);
		}
		lOp.addFactlist(lFacts);
		return lOp;
	}

	private Fact createFact(Element aElem, SarBaseOwner aOwner) {
		Fact lFact = SARparse.createFact(aElem, aOwner.getItemName(), getBusName());
		// The owner lets the fact know whether it belongs to an operation, an object or a
		// resource.
		lFact.setOwner(aOwner);
		return lFact;
	}

	/** One element of an add document, put into the operation it names. */
	private void addElement(Element aElem, String aOpId, long aTime) {
		Operation lOp = getOperation(aOpId);
		// When the id is not an operation, the part before the first dot is tried, so "op1.obj2"
		// falls back to operation "op1".
		if (lOp == null && aOpId != null && aOpId.indexOf('.') > 0)
			lOp = getOperation(aOpId.substring(0, aOpId.indexOf('.')));
		if (lOp == null) {
			Log.warning("Ukjent operasjon " + aOpId);
			return;
		}
		// The target object's id is the operation id, a dot and the element's relTo attribute.
		SarObjectImpl lObj = (SarObjectImpl) lOp.getSarObject(lOp.getID() + "." + aElem.getAttribute("relTo"));
		if ("fact".equals(aElem.getNodeName()) && lObj != null) {
			// A fact already present in the object under "object id.fact id" is skipped, so
			// receiving the same add twice leaves one copy and one notification.
			if (find(lObj.getObjects(), lObj.getID() + "." + aElem.getAttribute("id")) == null) {
				Fact lFact = createFact(aElem, lObj);
				lObj.addFact(lFact);
				dispatcher.notifyAdd(lFact, lObj);
			}
		} else if ("fact".equals(aElem.getNodeName())) {
			// Operation-level facts get the same duplicate check, by fact id.
			if (lOp.getFacts().getFact(aElem.getAttribute("id")) == null)
				addFact(createFact(aElem, lOp), lOp.getID(), aTime);
		} else {
			addToOperation(aElem, lOp, aTime, true);
		}
	}

	/** An object, checklist node, message or resource into the operation; listeners hear of it if notify. */
	private void addToOperation(Element aElem, Operation aOp, long aTime, boolean notify) {
		String lName = aElem.getNodeName();
		String lOpId = aOp.getID();
		SarBaseObject lAdded = null;
		if ("object".equals(lName)) {
			SarObjectImpl lObj = new SarObjectImpl(aElem, lOpId, getBusName());
			lObj.setOperation((SarOperation) aOp);
			// Facts parsed inside the object are given the object as owner.
			for (SarBaseObject f : lObj.getObjects())
				if (f instanceof Fact)
					((Fact) f).setOwner(lObj);
			// An object already in the operation is neither added again nor announced.
			if (aOp.getSarObject(lObj.getID()) == null) {
				aOp.addObject(lObj);
				lAdded = lObj;
			}
		} else if ("check".equals(lName)) {
			ChecklistNode lNode = SARparse.createCheck(aElem, lOpId, getBusName());
			// Checklist nodes and resources are added without a duplicate check.
			aOp.getChecklist().add(lNode);
			lAdded = lNode;
		} else if ("message".equals(lName)) {
			Message lMessage = parseMessage(aElem, lOpId);
			lMessage.setController(this);
			aOp.addMessage(lMessage);
			// Messages are announced only by their text through publishMessage; lAdded stays null,
			// so notifyAdd is not called for them.
			if (notify)
				dispatcher.publishMessage(lMessage.getText());
		} else if ("resource".equals(lName)) {
			// The resource's id becomes "operation id.element id", for example "op1.r7", while the
			// bare "r7" is kept as its original id.
			Resource lRes = new Resource(getBusName(), lOpId + "." + aElem.getAttribute("id"), aElem.getAttribute("id"), aTime);
			lRes.setOperation(aOp);
			List<Fact> lFacts = new ArrayList<Fact>();
			for (Element e : children(aElem))
				lFacts.add(createFact(e, lRes));
			lRes.addFactList(lFacts);
			aOp.addResource(lRes);
			lAdded = lRes;
		}
		if (notify && lAdded != null)
			dispatcher.notifyAdd(lAdded, aOp);
	}

	/** A &lt;message&gt; element as Message.getAsXmlElement writes it. */
	private Message parseMessage(Element aElem, String aOpId) {
		String lType = aElem.getAttribute("type");
		return new Message(getBusName(), aElem.getAttribute("id"), aElem.getAttribute("origId"), aElem.getAttribute("from"),
				aElem.getAttribute("to"), getDate(aElem, "registered"), getDate(aElem, "added"), getDate(aElem, "given"),
				aElem.getTextContent(), aElem.getAttribute("telecon"), aElem.getAttribute("url"), aOpId,
				lType.length() > 0 ? Integer.parseInt(lType) : 0, aElem.getAttribute("ldb"));
	}

	private static Date getDate(Element aElem, String anAttr) {
		String lTime = aElem.getAttribute(anAttr);
		// Epoch milliseconds; an absent attribute gives null rather than a date.
		return lTime.length() > 0 ? new Date(Long.parseLong(lTime)) : null;
	}

	// ------------------------------------------------------------------ ElementDispatcher

	public void addOperation(Operation aOperation) {
		// Operations already present by id are ignored, so one arriving in both the initial load
		// and the change topic is listed and announced once.
		if (getOperation(aOperation.getID()) != null)
			return;
		operations.add(aOperation);
		dispatcher.notifyAdd(aOperation, null);
	}

	public void addFact(Fact aFact, String addFactToID, long aTime) {
		Operation lOp = getOperation(addFactToID);
		// Precondition: addFactToID names an operation that is already loaded.
		lOp.addFact(aFact);
		dispatcher.notifyAdd(aFact, lOp);
	}

	/** Messages go to their operation, or to the pending list when it has none here. */
	public void addMessage(Message aMessage, String aOperationId) {
		aMessage.setController(this);
		Operation lOp = getOperation(aOperationId);
		// A message for an operation not loaded here goes to the pending list instead.
		if (lOp != null)
			lOp.addMessage(aMessage);
		else
			getPending().addMessage(aMessage);
		dispatcher.publishMessage(aMessage.getText());
	}

	/** A change to a fact's value or to the relations of any object. */
	public void change(ChangeObject aChangeObj) {
		SarBaseObject lObj = getObject(aChangeObj.getObjID());
		if (lObj == null) {
			Log.warning("Endring for ukjent objekt " + aChangeObj.getObjID());
			return;
		}
		// Fact type -1 marks a change of relations; other types are applied only when the object
		// is a Fact, yet listeners get the current value in every case.
		if (aChangeObj.getFactType() == -1)
			lObj.changeRelations(aChangeObj);
		else if (lObj instanceof Fact)
			((Fact) lObj).change(aChangeObj);
		dispatcher.setValue(lObj.getValueAsString(), lObj);
	}

	/** Removes a fact, object or resource; an operation id finishes the operation. */
	public boolean delete(String aObjId, String aFieldName, String aComment, long aTime) {
		SarBaseObject lObj = getObject(aObjId);
		if (lObj == null)
			return false;
		// For anything other than an operation, the owning operation is the id up to its first
		// dot.
		Operation lOp = lObj instanceof Operation ? (Operation) lObj : getOperation(aObjId.substring(0, Math.max(0, aObjId.indexOf('.'))));
		if (lObj instanceof Operation) {
			// An operation is removed from the list and announced with no parent.
			operations.remove(lOp);
			dispatcher.dataItemDeleted(lOp, null);
			return true;
		}
		// A fact is marked deleted with the comment rather than taken out of its owner.
		if (lObj instanceof Fact)
			((Fact) lObj).deleted(aComment);
		else if (lObj instanceof SarObject)
			lOp.removeObject((SarObject) lObj);
		else if (lObj instanceof Resource)
			lOp.getResources().removeResource((Resource) lObj);
		dispatcher.dataItemDeleted(lObj, lOp);
		return true;
	}

	public String getBusName() {
		return SarBaseObjectFactory.BUSNAME;
	}

	// ------------------------------------------------------------------ ControllerInterface, SarBaseOwner

	/** An operation, or a fact, object or resource of one (or a fact or object inside those), by id or item name. */
	public SarBaseObject getObject(String aId) {
		// Only operations whose id prefixes aId are searched, in fact, object, resource order;
		// "op1.obj2.f3" is looked for inside op1 only.
		for (Operation lOp : new ArrayList<Operation>(operations)) {
			if (lOp.getID().equals(aId))
				return lOp;
			if (!aId.startsWith(lOp.getID()))
				continue;
			SarBaseObject lObj = find(lOp.getFactList(), aId);
			lObj = lObj != null ? lObj : find(lOp.getObjectList(), aId);
			lObj = lObj != null ? lObj : find(lOp.getResourceList(), aId);
			if (lObj != null)
				return lObj;
		}
		return null;
	}

	/** Facts, objects and resources carry their item name as id; objects and resources hold facts named "id.fact". */
	private static SarBaseObject find(List aList, String aId) {
		for (Object o : aList) {
			SarBaseObject lObj = (SarBaseObject) o;
			if (lObj.getID().equals(aId))
				return lObj;
			List lInner = o instanceof SarObject ? ((SarObject) o).getObjects() : o instanceof Resource ? ((Resource) o).getFacts() : null;
			// Descends into an object's objects or a resource's facts only when aId extends that
			// item's id with a dot, so "op1.obj2.f3" enters "op1.obj2" but not "op1.obj20".
			if (lInner != null && aId.startsWith(lObj.getID() + ".") && (lObj = find(lInner, aId)) != null)
				return lObj;
		}
		return null;
	}

	public Operation getOperation(String aID) {
		for (Operation lOp : new ArrayList<Operation>(operations))
			if (lOp.getID().equals(aID))
				return lOp;
		return null;
	}

	public void removeObject(String aItemName) {
		SarBaseObject lObj = getObject(aItemName);
		// Only whole operations are removed here; other ids are ignored.
		if (lObj instanceof Operation)
			operations.remove(lObj);
	}

	public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator) {
		send(aMsgType, aFromID, aTo, aDoc, aCreator, true);
	}

	/**
	 * Everything goes through the server, which republishes it to all clients: "ALL" (which
	 * HRSMsgExchange would publish on the topic itself) goes to the server queue.
	 */
	public void send(int aMsgType, String aFromID, String aTo, Document aDoc, int aCreator, boolean aClearFromInBox) {
		// The queue is looked up by the from id up to its first dot, so "op1.obj2" is held while
		// "op1" is being committed.
		List<Object[]> lHeld = held.get(aFromID.indexOf('.') > 0 ? aFromID.substring(0, aFromID.indexOf('.')) : aFromID);
		if (lHeld != null) {
			lHeld.add(new Object[] {aMsgType, aFromID, aTo, aDoc, aCreator, aClearFromInBox});
			return;
		}
		if (exchange == null) {
			Log.warning("Ikke tilkoblet; melding " + aMsgType + " ble ikke sendt");
			return;
		}
		exchange.sendMessage(aMsgType, aFromID, "ALL".equals(aTo) ? "COREDISPATCHER" : aTo, aDoc, aCreator, aClearFromInBox);
	}

	public void send(int aMsgType, String aFromID, String aTo, ServerCommand aCommand, int aCreator) {
		// This overload neither queues the command nor checks for a connection.
		exchange.sendMessage(aMsgType, aFromID, aTo, aCommand, aCreator);
	}

	public void send(int aMsgType, String aFromID, Document aDoc, int aCreator) {
		send(aMsgType, aFromID, "ALL", aDoc, aCreator, true);
	}

	public void send(int aMsgType, String aFromID, Document aDoc, int aCreator, boolean aClearFromInBox) {
		send(aMsgType, aFromID, "ALL", aDoc, aCreator, aClearFromInBox);
	}

	public String getInternalMessageId() {
		// For client id "u1" the first call gives "u1.m1" and the next "u1.m2".
		return getClientId() + ".m" + (++messageNumber);
	}

	public DocumentBuilder getDocumentBuilder() {
		return parser;
	}

	public void addToOp(String aOperationId, Element aObjectElem) {
		Document lDoc = parser.newDocument();
		Element lRoot = lDoc.createElement("add");
		// getTime reads this back as the time of every item in the add.
		lRoot.setAttribute("datetime_data", "" + System.currentTimeMillis());
		Element lTo = lDoc.createElement("add_to_op");
		lTo.setAttribute("id", aOperationId);
		lTo.appendChild(lDoc.importNode(aObjectElem, true));
		lRoot.appendChild(lTo);
		lDoc.appendChild(lRoot);
		// The creator location is taken from the operation id by IDHelper.
		send(JmsConst.HRS_ADD, aOperationId, "ALL", lDoc, IDHelper.getLocationOfOperation(aOperationId));
	}

	/** Asks the server for a new operation; it comes back on the change topic to every client. */
	public void initiateNewOperation(String id, boolean aDefaultFalse, Fact aCountryFact, Integer aCreator) {
		Document lDoc = parser.newDocument();
		Element lRoot = lDoc.createElement("create_operation");
		lRoot.setAttribute("name", id);
		// The creator is the logged-on user, so logOn must have succeeded first.
		lRoot.setAttribute("creator", user);
		// A true flag asks for a practice operation, false for an active one.
		lRoot.setAttribute("state", "" + (aDefaultFalse ? Operation.STATE_PRACTICE : Operation.STATE_ACTIVE));
		lDoc.appendChild(lRoot);
		send(JmsConst.HRS_CREATE_OPERATION, getClientId(), "COREDISPATCHER", lDoc, aCreator.intValue());
	}

	public void addAlarmNode(AlarmNodeInterface aNode) {
	}

	public void removeAlarmNode(AlarmNodeInterface aNode) {
	}

	public Messages getPending() {
		// Created on first use with the PEND id and reused afterwards.
		if (pending == null)
			pending = new Messages(getBusName(), IDHelper.PEND, Messages.TYPE_PENDING_MESSAGES);
		return pending;
	}

	public void sendDeleteMessage(Message aMsg, String aOperationId) {
	}

	public int getLocation() {
		// Read and parsed on each call; without the property the location is 1.
		return Integer.parseInt(Props.getProperty("sara.local.location", "1"));
	}

	public RegionHelpInterface getRegionHelper() {
		return RegionHelp.getInstance();
	}

	public RouteReceiverSender getRouteHandler() {
		return null;
	}

	public Operation getDefaultOperation() {
		// The first operation added, or null before any has arrived.
		return operations.isEmpty() ? null : operations.get(0);
	}

	public String getClientId() {
		return user;
	}

	public List getCurrentOperatorLog() {
		return new ArrayList();
	}

	public ReportMaker getReportMaker() {
		return null;
	}

	public List<String> getOperationsForResource(String aResourceId) {
		List<String> lList = new ArrayList<String>();
		for (Operation lOp : new ArrayList<Operation>(operations))
			for (Object o : lOp.getResourceList())
				if (((Resource) o).getOrigId().equals(aResourceId))
					lList.add(lOp.getID());
		return lList;
	}

	public String getIdOfRelatedOperation() {
		return IDHelper.ID_TEMPLATE_PREDEF;
	}

	public String getItemName() {
		return getClientId();
	}

	public void createChangeMessage(String tag, ChangeObject co) {
	}

	public String factDeleted(Fact fact, String operationID) {
		return null;
	}

	public boolean isFinished() {
		return false;
	}
}
