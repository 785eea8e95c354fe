/*
 * Turns DOM elements back into model objects, and keeps no state between calls. createFact looks
 * through the child elements of a fact element and stops at the first one of a known kind. Area,
 * track, distance and marine-call kinds get the whole element, which their own constructors read.
 * The plain kinds go to createPlainFact, which reads the shared attributes of the fact element and
 * the value attributes of the child, then calls the matching constructor. getChildElements, which
 * drops every non-element node, underlies all the walking here, and readList reads list items both
 * for getListData and for list and combo facts.
 */
package no.welraria.hrs.sar.tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import no.welraria.hrs.sar.model.ChecklistNode;
import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.model.FactArea;
import no.welraria.hrs.sar.model.FactCombo;
import no.welraria.hrs.sar.model.FactComboOpType;
import no.welraria.hrs.sar.model.FactDate;
import no.welraria.hrs.sar.model.FactDistBearing;
import no.welraria.hrs.sar.model.FactDistMultiRing;
import no.welraria.hrs.sar.model.FactDistRing;
import no.welraria.hrs.sar.model.FactList;
import no.welraria.hrs.sar.model.FactLocation;
import no.welraria.hrs.sar.model.FactMarineCall;
import no.welraria.hrs.sar.model.FactNumerical;
import no.welraria.hrs.sar.model.FactString;
import no.welraria.hrs.sar.model.FactText;
import no.welraria.hrs.sar.model.FactTrack;
import no.welraria.tools.Pair;
import no.welraria.tools.XmlConst;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds model objects from their XML elements (the form their getFactAsXmlElement and
 * getAsXmlElement write).
 */
public class SARparse
{
	/**
	 * Builds the fact of a &lt;fact&gt; element; its kind is told by the value child element
	 * (str_fact, text_fact, num_fact, date_fact, loc_fact, combo_fact, list_fact, fact_area or
	 * search_fact, track_fact, fact_dist_ring, fact_dist_ruler, fact_dist_mulutiring,
	 * fact_marine_call).
	 * @param aOwnerId when not empty the item name is "owner.id", else the id.
	 * @return the fact, or null for an element of no known kind.
	 */
	public static Fact createFact(Element aElem, String aOwnerId, String aBusName)
	{
		// DOM getAttribute returns "" for a missing attribute, so a fact without an id gets the id
		// "".
		String id = aElem.getAttribute("id");
		// Example: owner "op1" and id "5" give "op1.5"; a null or empty owner leaves "5". Only
		// createPlainFact receives this combined name; the richer kinds get the bare owner id and
		// the element.
		String item = (aOwnerId != null && aOwnerId.length() > 0) ? aOwnerId + "." + id : id;
		Fact lFact = null;
		List lChildren = getChildElements(aElem);
		// The loop ends as soon as a fact is built, so any later children are never looked at, and
		// children of no known kind are passed over.
		for (int i = 0; lFact == null && i < lChildren.size(); i++)
		{
			Element v = (Element) lChildren.get(i);
			String kind = v.getNodeName();
			// An element named "search_fact" is built as a FactArea, just like an area fact.
			if (kind.equals(XmlConst.FACT_AREA) || kind.equals("search_fact"))
				lFact = new FactArea(aBusName, aOwnerId, aElem);
			else if (kind.equals(XmlConst.FACT_TRACK))
				lFact = new FactTrack(aBusName, aOwnerId, aElem);
			else if (kind.equals(XmlConst.FACT_DISTRING))
				lFact = new FactDistRing(aBusName, aOwnerId, aElem);
			else if (kind.equals(XmlConst.FACT_DISTBEARING))
				lFact = new FactDistBearing(aBusName, aOwnerId, aElem);
			else if (kind.equals(XmlConst.FACT_DISTMULTIRING))
				lFact = new FactDistMultiRing(aBusName, aOwnerId, aElem);
			else if (kind.equals(XmlConst.FACT_MARINECALL))
				lFact = new FactMarineCall(aBusName, aOwnerId, aElem);
			else if (kind.equals("str_fact") || kind.equals("text_fact") || kind.equals("num_fact")
					|| kind.equals("date_fact") || kind.equals(XmlConst.FACT_LOCATION)
					|| kind.equals("combo_fact") || kind.equals("list_fact"))
				lFact = createPlainFact(aElem, v, kind, item, aBusName);
		}
		// Only the exact text "true" marks the fact changed; other text, or no attribute, leaves
		// the new fact's state as it was.
		if (lFact != null && "true".equals(aElem.getAttribute("changed")))
			lFact.setChanged();
		// Null when no child element named a known kind.
		return lFact;
	}

	/**
	 * Reads the attributes every plain fact shares from the fact element, and the value from the
	 * value child v.
	 */
	private static Fact createPlainFact(Element aElem, Element v, String kind, String item, String bus)
	{
		String id = aElem.getAttribute("id");
		// A missing pos1 or pos2 reads as "" and makes parseInt throw NumberFormatException, so
		// both are required.
		int pos1 = Integer.parseInt(aElem.getAttribute("pos1"));
		int pos2 = Integer.parseInt(aElem.getAttribute("pos2"));
		String label = aElem.getAttribute("label");
		// The comp and edit flags are true only for exactly "y"; anything else, including a
		// missing attribute, gives false.
		boolean comp = aElem.getAttribute("comp").equals("y");
		boolean edit = aElem.getAttribute("edit").equals("y");
		String rel = aElem.getAttribute("relTo");
		// A missing version counts as version 0.
		int version = aElem.getAttribute("version").equals("") ? 0 : Integer.parseInt(aElem.getAttribute("version"));
		String value = v.getAttribute("value");
		if (kind.equals("str_fact"))
			return new FactString(bus, item, pos1, pos2, label, comp, rel, edit, id, version, value);
		if (kind.equals("text_fact"))
			return new FactText(bus, item, pos1, pos2, label, comp, rel, edit, id, version, value);
		if (kind.equals("num_fact"))
		{
			// min, max and antdec must all be present and numeric, or parsing throws.
			double min = Double.parseDouble(v.getAttribute("min"));
			double max = Double.parseDouble(v.getAttribute("max"));
			int dec = Integer.parseInt(v.getAttribute("antdec"));
			// An empty value picks the constructor without a number, so "no value" is kept apart
			// from 0.
			if (value.equals(""))
				return new FactNumerical(bus, item, pos1, pos2, label, comp, rel, edit, id, version, min, max, dec);
			return new FactNumerical(bus, item, pos1, pos2, label, comp, rel, edit, id, version, min, max, dec,
					Double.parseDouble(value));
		}
		if (kind.equals("date_fact"))
		{
			// As with numbers, an empty value picks the constructor without a date; otherwise the
			// value must parse as a long.
			if (value.equals(""))
				return new FactDate(bus, item, pos1, pos2, label, comp, rel, edit, id, version);
			return new FactDate(bus, item, pos1, pos2, label, comp, rel, edit, id, version, Long.parseLong(value));
		}
		if (kind.equals(XmlConst.FACT_LOCATION))
		{
			String lat = v.getAttribute(XmlConst.FACT_LOC_LAT);
			String lon = v.getAttribute(XmlConst.FACT_LOC_LONG);
			String type = v.getAttribute(FactLocation.ATT_TYPE);
			String time = v.getAttribute(FactLocation.ATT_TIME_AT_POS);
			Calendar timeAtPos = null;
			// The time at position stays null when the attribute is empty; otherwise it is a
			// Calendar in the default time zone, set to that count of milliseconds.
			if (!time.equals(""))
			{
				timeAtPos = Calendar.getInstance();
				timeAtPos.setTimeInMillis(Long.parseLong(time));
			}
			// An empty type falls back to FactLocation.TYPE_DEFAULT, and an empty latitude or
			// longitude becomes Float.NaN instead of failing.
			return new FactLocation(bus, item, pos1, pos2, label, comp, rel, edit, id, version,
					type.equals("") ? FactLocation.TYPE_DEFAULT : Integer.parseInt(type),
					lat.equals("") ? Float.NaN : Float.parseFloat(lat),
					lon.equals("") ? Float.NaN : Float.parseFloat(lon), timeAtPos);
		}
		// Only list_fact and combo_fact reach this point, and both take their items from the value
		// child through readList.
		List lTexts = getTexts(v);
		if (kind.equals("list_fact"))
			return new FactList(bus, item, pos1, pos2, label, comp, rel, edit, id, version, lTexts);
		// The selected index is the position of the select text among the items. Example: items
		// ["Sea", "Land"] with select "Land" give 1; a text that matches no item gives -1.
		int selected = lTexts.indexOf(v.getAttribute(XmlConst.SELECT));
		// A combo whose id equals SpecialFacts.OPTYPE becomes a FactComboOpType; every other combo
		// becomes a plain FactCombo.
		if (id.equals(SpecialFacts.OPTYPE))
			return new FactComboOpType(bus, item, pos1, pos2, label, comp, rel, edit, id, version, lTexts, selected);
		return new FactCombo(bus, item, pos1, pos2, label, comp, rel, edit, id, version, lTexts, selected);
	}

	/**
	 * Builds the checklist node of a &lt;check&gt; element.
	 */
	public static ChecklistNode createCheck(Element aElem, String aOwnerId, String aBusName)
	{
		// ChecklistNode reads the element itself.
		return new ChecklistNode(aBusName, aOwnerId, aElem);
	}

	/**
	 * The child elements of an element, in document order.
	 */
	public static List getChildElements(Element aElem)
	{
		// The list holds only Element nodes, so text, whitespace and comment nodes between the
		// children are dropped.
		List lList = new ArrayList();
		NodeList lNodes = aElem.getChildNodes();
		for (int i = 0; i < lNodes.getLength(); i++)
		{
			if (lNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				lList.add(lNodes.item(i));
		}
		return lList;
	}

	/**
	 * Reads the items of two list_data elements into the lists: a loc_el gives a Pair of Float
	 * latitude and longitude, any other item element (list_el, combo_el) its text.
	 */
	public static void getListData(Element from, Element to, List fromList, List toList)
	{
		// Items are appended to the lists the caller passes in; neither list is cleared first.
		readList(from, fromList);
		readList(to, toList);
	}

	private static void readList(Element aElem, List aList)
	{
		List lItems = getChildElements(aElem);
		for (int i = 0; i < lItems.size(); i++)
		{
			Element lItem = (Element) lItems.get(i);
			// A loc_el needs numeric lat and long attributes, or Float.valueOf throws
			// NumberFormatException. Any other element contributes its getTextContent, which joins
			// the text of all its descendants.
			if (lItem.getNodeName().equals("loc_el"))
				aList.add(new Pair(Float.valueOf(lItem.getAttribute("lat")), Float.valueOf(lItem.getAttribute("long"))));
			else
				aList.add(lItem.getTextContent());
		}
	}

	private static List getTexts(Element aElem)
	{
		// A fresh list, so the items of one fact never mix with those of another.
		List lList = new ArrayList();
		readList(aElem, lList);
		return lList;
	}
}
