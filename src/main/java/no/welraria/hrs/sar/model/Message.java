package no.welraria.hrs.sar.model;

import java.util.Calendar;
import java.util.Date;

import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.jms.JmsConst;
import no.welraria.tools.XmlConst;

import org.tordetor.saraccess.model.SarMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * En melding i meldingsloggen: avsender, mottaker, tidspunkter og tekst.
 */
public class Message extends InfobusProducer implements SarMessage
{
	private String origId;
	private String from;
	private String to;
	private Date registered;
	private Date added;
	private Date given;
	private String text;
	private String teleconText;
	private String url;
	private String operationId;
	private int type;
	private String ldbId;
	/**
	 * -1 means no display number, so neither the displayNum attribute nor the "n: " prefix is
	 * written.
	 */
	private int displayNum = -1;
	private ControllerInterface controller;

	/**
	 * @param aRegistered time received
	 * @param aAdded time added to the log
	 * @param aGiven time the message tells of; the log is sorted by it
	 * @param aType 0 normal, 1 internal change, 2 report, 3 phase/type/checklist
	 */
	public Message(String aBusName, String aId, String aOrigId, String aFrom, String aTo,
			Date aRegistered, Date aAdded, Date aGiven, String aText, String aTeleconText,
			String aUrl, String aOperationId, int aType, String aLdbId)
	{
		super(aBusName, aId);
		origId = aOrigId;
		from = aFrom;
		to = aTo;
		registered = aRegistered;
		added = aAdded;
		given = aGiven;
		text = aText;
		teleconText = aTeleconText;
		url = aUrl;
		operationId = aOperationId;
		type = aType;
		ldbId = aLdbId;
	}

	public String getFrom()
	{
		return from;
	}

	public String getTo()
	{
		return to;
	}

	public String getText()
	{
		return text;
	}

	/** The first line of the text. */
	public String getLineOne()
	{
		// Only '\n' splits, so a '\r' before it stays in the line. The text must not be null.
		int lEnd = text.indexOf('\n');
		return lEnd < 0 ? text : text.substring(0, lEnd);
	}

	public long getRegisteredAsLong()
	{
		// 0 stands for not registered.
		return registered == null ? 0 : registered.getTime();
	}

	public int getType()
	{
		return type;
	}

	/** 0 while the message is not registered (no time received), otherwise 1. */
	public int getStatus()
	{
		return registered == null ? 0 : 1;
	}

	/** The time the message tells of, or null. */
	public Calendar getDate()
	{
		if (given == null)
			return null;
		// A new Calendar on each call, so changing it does not change the message.
		Calendar lCal = Calendar.getInstance();
		lCal.setTime(given);
		return lCal;
	}

	public void setDisplayNum(int aNum)
	{
		displayNum = aNum;
	}

	/** The container takes the message out of its own list, so the message keeps no link to it. */
	public void setMessageContainer(Messages aMessages)
	{
	}

	public void setController(ControllerInterface aController)
	{
		controller = aController;
	}

	/**
	 * Puts the message in the operation: it is sent to the operation through the controller and
	 * lands there when the message comes back.
	 */
	public void setOperation(String aOperationId)
	{
		// The id is kept even without a controller, and then nothing is sent.
		operationId = aOperationId;
		if (controller == null)
			return;
		Document lDoc = controller.getDocumentBuilder().newDocument();
		Element lRt = lDoc.createElement(XmlConst.ADD);
		lRt.setAttribute(XmlConst.DATE, "" + System.currentTimeMillis());
		Element lOp = lDoc.createElement("add_to_op");
		lOp.setAttribute("id", aOperationId);
		// Written after operationId is set, so the element already carries the new opId.
		lOp.appendChild(getAsXmlElement(lDoc));
		lRt.appendChild(lOp);
		lDoc.appendChild(lRt);
		// Addressed to "ALL" with the operation's location from IDHelper.
		controller.send(JmsConst.HRS_ADD, aOperationId, "ALL", lDoc, IDHelper.getLocationOfOperation(aOperationId));
	}

	/** Takes the message off the bus; Messages takes it out of its list. */
	public void remove()
	{
		// Stops only when started, so a second remove does nothing.
		if (isStarted())
			stop();
	}

	public Element getAsXmlElement(Document aDoc)
	{
		Element lEl = aDoc.createElement(XmlConst.MESSAGE);
		lEl.setAttribute("id", getItemName());
		lEl.setAttribute("origId", origId);
		lEl.setAttribute("from", from);
		lEl.setAttribute("to", to);
		// Unset times are left out rather than written empty.
		if (registered != null)
			lEl.setAttribute("registered", "" + registered.getTime());
		if (added != null)
			lEl.setAttribute("added", "" + added.getTime());
		if (given != null)
			lEl.setAttribute("given", "" + given.getTime());
		lEl.setAttribute("telecon", teleconText);
		lEl.setAttribute("url", url);
		lEl.setAttribute("opId", operationId);
		lEl.setAttribute("type", "" + type);
		lEl.setAttribute("ldb", ldbId);
		if (displayNum != -1)
			lEl.setAttribute("displayNum", "" + displayNum);
		// The text goes in as a text node, so line breaks and markup characters are kept as
		// content.
		lEl.appendChild(aDoc.createTextNode(text));
		return lEl;
	}

	public void setValue(Object aValue) throws InvalidDataException
	{
		// Messages can't be changed through the bus, so this always throws.
		throw new InvalidDataException("setValue skal ikke kalles for Message");
	}

	public Object getProperty(String aName)
	{
		return "Message";
	}

	public Object getValueAsObject()
	{
		return this;
	}

	public String getValueAsString()
	{
		return text;
	}

	public String toString()
	{
		// Display number 3 and text "Fire\nmore" give "3: Fire".
		return (displayNum != -1 ? displayNum + ": " : "") + getLineOne();
	}

	protected Object getInternalValue()
	{
		return this;
	}
}
