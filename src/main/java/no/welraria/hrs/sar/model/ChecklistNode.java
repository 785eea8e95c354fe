package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.List;

import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseObjectImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Et punkt i sjekklisten. Lest fra og skrevet til XML som
 * <pre>&lt;check id="..." label="..." type="0"&gt;&lt;exec by="..." comment="..." date="ms"/&gt;...&lt;/check&gt;</pre>
 * Hvert exec-element er en utføring (hvem, kommentar, tid i millisekunder som tekst).
 * Type 1 er punkter som alltid beholdes når hendelsestypen endres.
 */
public class ChecklistNode extends InfobusProducer implements SarBaseObject
{
	public static final String ELEMENT = "check";

	private SarBaseObjectImpl baseObject;
	private String origId;
	private String label;
	private int type;
	private List<Tripple> execList = new ArrayList<Tripple>();

	/**
	 * @param aOwnerId gives the item name "owner.id" when not empty, as for facts.
	 */
	public ChecklistNode(String aBusName, String aOwnerId, Element aElem)
	{
		// Owner id "op7" and id "c3" give the item name "op7.c3". A null or empty owner id gives
		// just "c3".
		super(aBusName, (aOwnerId != null && aOwnerId.length() > 0) ?
				aOwnerId + "." + aElem.getAttribute("id") : aElem.getAttribute("id"));
		origId = aElem.getAttribute("id");
		label = aElem.getAttribute("label");
		// getAttribute gives "" for a missing attribute, so no type means 0. A non-numeric type
		// throws NumberFormatException.
		type = aElem.getAttribute("type").equals("") ? 0 : Integer.parseInt(aElem.getAttribute("type"));
		// getElementsByTagName finds exec elements at any depth below the check, not only direct
		// children.
		NodeList lExecs = aElem.getElementsByTagName("exec");
		for (int i = 0; i < lExecs.getLength(); i++)
		{
			Element lEx = (Element) lExecs.item(i);
			// Missing exec attributes become empty strings. The date stays text and is not parsed.
			execList.add(new Tripple(lEx.getAttribute("by"), lEx.getAttribute("comment"), lEx.getAttribute("date")));
		}
		// Built after super, since it needs the item name set there.
		baseObject = new SarBaseObjectImpl(origId, getItemName());
	}

	public Element getAsXmlElement(Document aDoc)
	{
		Element lEl = aDoc.createElement(ELEMENT);
		lEl.setAttribute("id", origId);
		lEl.setAttribute("label", label);
		lEl.setAttribute("type", "" + type);
		for (Tripple lTrip : execList)
		{
			Element lEx = aDoc.createElement("exec");
			// The casts hold because every Tripple here is built from strings.
			lEx.setAttribute("by", (String) lTrip.getFirst());
			lEx.setAttribute("comment", (String) lTrip.getSecond());
			lEx.setAttribute("date", (String) lTrip.getThird());
			lEl.appendChild(lEx);
		}
		return lEl;
	}

	/** Sets the time of every execution to now, as the node is moved into another operation. */
	public void resetExecDatesForMerge()
	{
		// One timestamp for all executions, so after a merge they all share the same time.
		String lNow = "" + System.currentTimeMillis();
		// Tripples are replaced, not changed, so a list returned earlier by getExecList keeps the
		// old dates.
		List<Tripple> lList = new ArrayList<Tripple>();
		for (Tripple lTrip : execList)
			lList.add(new Tripple(lTrip.getFirst(), lTrip.getSecond(), lNow));
		execList = lList;
	}

	public String getOrigId()
	{
		return origId;
	}

	/** True when the node has been executed (answered). */
	public boolean isChanged()
	{
		return !execList.isEmpty();
	}

	/** Takes the executions of the other node. */
	public void setValueEqual(ChecklistNode aNode)
	{
		// A copy of the list, so later changes to either node's list do not reach the other. The
		// Tripples themselves are shared.
		execList = new ArrayList<Tripple>(aNode.getExecList());
		notifyListeners();
	}

	/** The node keeps no link to its checklist: nothing reads it. */
	public void setChecklist(Checklist aChecklist)
	{
	}

	/** Tells the node's listeners that the operation's phase changed (Operation.getPhase has it). */
	public void newPhase(String aPhase)
	{
		notifyListeners();
	}

	public int getType()
	{
		return type;
	}

	public void stopInfoBusConnection()
	{
		stop();
	}

	public String getLabel()
	{
		return label;
	}

	/** The executions: Tripple of who, comment and time in ms as text. */
	public List<Tripple> getExecList()
	{
		// The live list, not a copy: changing it changes the node without telling listeners.
		return execList;
	}

	public void setValue(Object aValue) throws InvalidDataException
	{
		// The value is ignored; only the listeners are told.
		notifyListeners();
	}

	public Object getProperty(String aName)
	{
		return "ChecklistNode";
	}

	public Object getValueAsObject()
	{
		return this;
	}

	public String getValueAsString()
	{
		return label;
	}

	public String toString()
	{
		return label;
	}

	protected Object getInternalValue()
	{
		return this;
	}

	public String getBaseIdentitifer()
	{
		return baseObject.getBaseIdentitifer();
	}

	public void addRelation(String relContainerName, SarBaseObject aObject)
	{
		baseObject.addRelation(relContainerName, aObject);
	}

	public void removeRelation(String relContainerName, SarBaseObject aObject)
	{
		baseObject.removeRelation(relContainerName, aObject);
	}

	public void removeRelation(String relContainerName, String aObjectID)
	{
		baseObject.removeRelation(relContainerName, aObjectID);
	}

	public void addNamedRelation(String relName, SarBaseObject aObject)
	{
		baseObject.addNamedRelation(relName, aObject);
	}

	public void removeNamedRelation(String aRelationName)
	{
		baseObject.removeNamedRelation(aRelationName);
	}

	public List<SarBaseObject> getRelations()
	{
		return baseObject.getRelations();
	}

	public void changeRelations(ChangeObject co)
	{
		baseObject.changeRelations(co);
	}

	public SarBaseObject getNamedRelation(String relName)
	{
		return baseObject.getNamedRelation(relName);
	}
}
