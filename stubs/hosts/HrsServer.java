// Stands in for the HRS core server (not in the tree, served nowhere): takes the requests and
// documents that HRSMsgExchange sends on the server and factory queues, keeps the operations
// (server/operations/*.xml and those created while it runs), republishes every change on the
// change topic and publishes on the alive topic.
package hosts;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.CMRQueueConnectionWrapper;
import no.welraria.jms.CMRQueueReceiverWrapper;
import no.welraria.jms.CMRTopicConnectionWrapper;
import no.welraria.jms.CMRTopicPublisherWrapper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Props;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HrsServer implements MessageListener {

	private final Map<String, Element> operations = new LinkedHashMap<String, Element>();
	private final Map<String, List<String>> updates = new LinkedHashMap<String, List<String>>();
	private final Document store;
	private final DocumentBuilder parser;
	private CMRQueueConnectionWrapper queueConnection;
	private CMRTopicConnectionWrapper topicConnection;
	private final List<CMRQueueReceiverWrapper> receivers = new ArrayList<CMRQueueReceiverWrapper>();
	private QueueSession replySession;
	private QueueSender replySender;
	private final Map<String, CMRTopicPublisherWrapper> changePublishers = new LinkedHashMap<String, CMRTopicPublisherWrapper>();
	private CMRTopicPublisherWrapper alivePublisher;
	private Thread alive;
	private volatile boolean stopped = false;
	private long nextNumber = 1;

	/** Loads every *.xml (an &lt;operation&gt; element) from aDir and starts serving. */
	public static HrsServer start(File aDir) throws Exception {
		HrsServer lServer = new HrsServer();
		File[] lFiles = aDir.listFiles((d, n) -> n.endsWith(".xml"));
		if (lFiles != null) {
			java.util.Arrays.sort(lFiles);
			for (File f : lFiles)
				lServer.keep(lServer.parser.parse(f).getDocumentElement());
		}
		lServer.connect();
		return lServer;
	}

	private HrsServer() throws Exception {
		parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		store = parser.newDocument();
	}

	private void keep(Element anOperation) {
		Element lOp = (Element) store.importNode(anOperation, true);
		operations.put(lOp.getAttribute("id"), lOp);
		updates.put(lOp.getAttribute("id"), new ArrayList<String>());
		nextNumber = Math.max(nextNumber, Long.parseLong(lOp.getAttribute("id").substring(7)) + 1);
	}

	private void connect() throws Exception {
		queueConnection = new CMRQueueConnectionWrapper(Props.getProperty("sara.jms.qcf"));
		topicConnection = new CMRTopicConnectionWrapper(Props.getProperty("sara.jms.tcf"));
		replySession = queueConnection.getQueueConnection().createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
		replySender = replySession.createSender(null);
		for (String lKey : new String[] {"sara.jms.name.server.queue", "sara.jms.name.factory.server.queue"}) {
			CMRQueueReceiverWrapper lReceiver = new CMRQueueReceiverWrapper(queueConnection.getQueueConnection(), Props.getProperty(lKey));
			lReceiver.setMessageListener(this);
			receivers.add(lReceiver);
		}
		alivePublisher = new CMRTopicPublisherWrapper(topicConnection.getTopicConnection(), Props.getProperty("sara.jms.alivetopic"));
		alive = new Thread(() -> {
			while (!stopped) {
				try {
					synchronized (HrsServer.this) {
						TextMessage m = alivePublisher.createTextMessage();
						m.setIntProperty("MSGTYPE", JmsConst.HRS_ALIVE);
						alivePublisher.publishJMSMessage(m);
					}
					Thread.sleep(Long.parseLong(Props.getProperty("sara.hrs.alive.interval", "2000")));
				} catch (Exception e) {
					if (!stopped)
						e.printStackTrace();
				}
			}
		}, "HrsServer-alive");
		alive.setDaemon(true);
		alive.start();
	}

	public synchronized List<String> getOperationIds() {
		return new ArrayList<String>(operations.keySet());
	}

	public synchronized void onMessage(Message aMessage) {
		if (stopped || !(aMessage instanceof TextMessage))
			return;
		try {
			int lType = aMessage.getIntProperty("MSGTYPE");
			String lSender = aMessage.getStringProperty("SENDER");
			String lText = ((TextMessage) aMessage).getText();
			Element lRoot = parser.parse(new InputSource(new StringReader(lText))).getDocumentElement();
			if (lType == JmsConst.HRS_GET_ACT_OP) {
				Document lDoc = parser.newDocument();
				Element lOps = lDoc.createElement("operations");
				for (Element e : operations.values())
					lOps.appendChild(lDoc.importNode(e, true));
				lDoc.appendChild(lOps);
				Destination lTo = aMessage.getJMSReplyTo();
				reply(lTo, JmsConst.HRS_GET_ACT_OP, lSender, toString(lDoc));
				for (List<String> l : updates.values())
					for (String u : l)
						reply(lTo, JmsConst.HRS_UPDATE, lSender, u);
			} else if (lType == JmsConst.HRS_CREATE_OPERATION) {
				Element lOp = store.createElement("operation");
				lOp.setAttribute("id", String.format("%03d%04d%010d", aMessage.getIntProperty("LOCATION"),
						Calendar.getInstance().get(Calendar.YEAR), nextNumber));
				lOp.setAttribute("datetime_data", "" + System.currentTimeMillis());
				lOp.setAttribute("state", lRoot.getAttribute("state"));
				lOp.setAttribute("creator", lRoot.getAttribute("creator"));
				keep(lOp);
				Document lDoc = parser.newDocument();
				lDoc.appendChild(lDoc.importNode(lOp, true));
				publish(JmsConst.HRS_NEW_OPERATION, "COREDISPATCHER", aMessage.getIntProperty("LOCATION"), toString(lDoc));
			} else if (lType == JmsConst.HRS_ADD) {
				for (Element e : children(lRoot)) {
					boolean lToOp = "add_to_op".equals(e.getNodeName());
					Element lOp = findOperation(lToOp ? e.getAttribute("id") : lSender);
					if (lOp != null)
						for (Element c : lToOp ? children(e) : List.of(e))
							findObject(lOp, c.getAttribute("relTo")).appendChild(store.importNode(c, true));
				}
				publish(lType, lSender, aMessage.getIntProperty("LOCATION"), lText);
			} else if (lType == JmsConst.HRS_UPDATE) {
				Element lOp = findOperation(lSender);
				if (lOp != null)
					updates.get(lOp.getAttribute("id")).add(lText);
				publish(lType, lSender, aMessage.getIntProperty("LOCATION"), lText);
			} else if (lType == JmsConst.HRS_NEW_OP_TYPE) {
				// applied as the selection of the operation-type fact, like the update FactCombo sends
				Document lDoc = parser.newDocument();
				Element lUpdate = lDoc.createElement("update_object");
				lUpdate.setAttribute("id", lRoot.getAttribute("id") + "." + SpecialFacts.OPTYPE);
				lUpdate.setAttribute("origId", SpecialFacts.OPTYPE);
				lUpdate.setAttribute("fact_type", "3");
				lUpdate.setAttribute("field", "selected");
				lUpdate.setAttribute("comment", lRoot.getAttribute("comment"));
				lUpdate.appendChild(lDoc.createElement("string_data"));
				((Element) lUpdate.appendChild(lDoc.createElement("string_data"))).setAttribute("string_val", lRoot.getAttribute("op_type"));
				((Element) lDoc.appendChild(lDoc.createElement("update"))).setAttribute("datetime_data", lRoot.getAttribute("datetime_data"));
				lDoc.getDocumentElement().appendChild(lUpdate);
				Element lOp = findOperation(lRoot.getAttribute("id"));
				if (lOp != null)
					updates.get(lOp.getAttribute("id")).add(toString(lDoc));
				publish(JmsConst.HRS_UPDATE, "COREDISPATCHER", aMessage.getIntProperty("LOCATION"), toString(lDoc));
			} else if (lType == JmsConst.HRS_DELETE) {
				for (Element e : children(lRoot)) {
					String lId = e.getAttribute("id");
					if (operations.remove(lId) != null) {
						updates.remove(lId);
						continue;
					}
					Element lOp = findOperation(lId);
					if (lOp != null) {
						// clients keep the messages of an operation; the changes of a removed item go
						updates.get(lOp.getAttribute("id")).removeIf(u -> u.contains(" id=\"" + lId + "\"") || u.contains(" id=\"" + lId + "."));
						for (Element c : children(lOp)) {
							if (!"message".equals(c.getNodeName())
									&& ((lOp.getAttribute("id") + "." + c.getAttribute("id")).equals(lId) || c.getAttribute("id").equals(lId)))
								lOp.removeChild(c);
							else if ("object".equals(c.getNodeName()))
								for (Element f : children(c))
									if ((lOp.getAttribute("id") + "." + c.getAttribute("id") + "." + f.getAttribute("id")).equals(lId))
										c.removeChild(f);
						}
					}
				}
				publish(lType, lSender, aMessage.getIntProperty("LOCATION"), lText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The operation of an id "operation", "operation.item..." or of the item. */
	private Element findOperation(String anId) {
		if (anId == null)
			return null;
		int lDot = anId.indexOf('.');
		return operations.get(lDot > 0 ? anId.substring(0, lDot) : anId);
	}

	/** The object of the operation with the id, or the operation. */
	private static Element findObject(Element anOp, String anId) {
		for (Element c : children(anOp))
			if ("object".equals(c.getNodeName()) && c.getAttribute("id").equals(anId))
				return c;
		return anOp;
	}

	private static List<Element> children(Element anElem) {
		List<Element> lList = new ArrayList<Element>();
		for (Node n = anElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				lList.add((Element) n);
		return lList;
	}

	private void reply(Destination aTo, int aType, String aReceiver, String aText) throws JMSException {
		TextMessage m = replySession.createTextMessage(aText);
		setProperties(m, aType, "COREDISPATCHER", aReceiver);
		replySender.send(aTo, m);
	}

	/** On the change topic of the location (sara.jms.changetopic.base + location), or the broadcast one; a change keeps its sender. */
	private void publish(int aType, String aSender, int aLocation, String aText) throws Exception {
		String lTopic = aLocation >= 0 && aLocation <= 8 ? Props.getProperty("sara.jms.changetopic.base") + aLocation
				: Props.getProperty("sara.jms.changetopic.broadcast");
		CMRTopicPublisherWrapper lPublisher = changePublishers.get(lTopic);
		if (lPublisher == null) {
			lPublisher = new CMRTopicPublisherWrapper(topicConnection.getTopicConnection(), lTopic);
			changePublishers.put(lTopic, lPublisher);
		}
		TextMessage m = lPublisher.createTextMessage();
		m.setText(aText);
		setProperties(m, aType, aSender, "ALL");
		lPublisher.publishJMSMessage(m);
	}

	private static void setProperties(Message m, int aType, String aSender, String aReceiver) throws JMSException {
		m.setIntProperty("MSGTYPE", aType);
		m.setStringProperty("SENDER", aSender);
		m.setStringProperty("RECEIVER", aReceiver);
		m.setBooleanProperty("REPLICATED", false);
		m.setIntProperty("LOCATION", -1);
	}

	private static String toString(Document aDoc) throws Exception {
		StringWriter lOut = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(aDoc), new StreamResult(lOut));
		return lOut.toString();
	}

	/** Stops answering and closes the connections. */
	public synchronized void stop() {
		stopped = true;
		for (CMRQueueReceiverWrapper r : receivers)
			r.shutDownJMSConnection();
		queueConnection.shutDownJMSConnection();
		topicConnection.shutDownJMSConnection();
	}

	/** Usage: hosts.HrsServer; serves [sara.server.home.dir]/operations on the broker of jndi.properties. */
	public static void main(String[] args) throws Exception {
		HrsServer lServer = start(new File(Props.getProperty("sara.server.home.dir", "server"), "operations"));
		System.out.println("HRS server stand-in serving operations " + lServer.getOperationIds());
		Thread.currentThread().join();
	}
}
