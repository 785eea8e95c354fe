/*
 * Records one change to one field of an object as a pair of old and new values, read from an
 * update element and written back as one. The constructor reads the element's attributes and its
 * first two child elements, then picks a typed parser from the first child's node name, so only
 * the matching old and new fields are filled. Untouched fields keep their sentinel values
 * (MIN_VALUE, NaN or null), and getAsXmlElement writes a typed value only when it differs from
 * that sentinel. fieldType is not read from XML; it is set through setFieldType, and within this
 * class only toString uses it.
 */
package no.welraria.hrs.sar.tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import no.welraria.hrs.sar.model.FactDistBearing;
import no.welraria.hrs.sar.model.FactDistMultiRing;
import no.welraria.hrs.sar.model.FactDistRing;
import no.welraria.hrs.sar.model.FactMarineCall;
import no.welraria.hrs.sar.model.FactTrack;
import no.welraria.tools.GetAsXmlElementInterface;
import no.welraria.tools.Log;
import no.welraria.tools.Pair;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChangeObject {

	// Constants to be used to mark fields
    public static final String STRING = "string_val";
    /**
     * Attribute names shared by the parsers and the update writers, so reading and writing use the
     * same key: date_val holds epoch values, and int_val holds the integer of a FROM pair.
     */
    public static final String DATE = "date_val";
    public static final String INT = "int_val";
    public static final String DEFAULT_FIELD = "default";
	
	/**
	 * Field-type codes for setFieldType; toString switches on them and prints any other code,
	 * including the initial -1, as unsupported.
	 */
	public static final int INTEGER_FIELD = 0;
	public static final int FLOAT_FIELD = 1;
	public static final int LONG_FIELD = 2;
	public static final int LOCATION_FIELD = 3;
	public static final int LIST_FIELD = 4;
	public static final int STRING_FIELD = 5;
	public static final int DOUBLE_FIELD = 6;
	
	/**
	 * givenTime falls back to the constructor's aTime when the given_time attribute is empty, so
	 * after parsing it is never left at Long.MIN_VALUE.
	 */
	private long time = Long.MIN_VALUE; // The time when this change happened
	private long givenTime = Long.MIN_VALUE; // Time given from user, may be when change happened, may not
	private String fieldName = null; // The name of the field that changed
	private int fieldType = -1;	// The type of the field that changed
	/**
	 * 99 marks a change with no fact: the constructor defaults to it and getAsXmlElement omits
	 * fact_type for it, while codes 8 to 12 make setFactChange build fact objects.
	 */
	private int factType;
	private String objID = null; // The DB entry of the object that changed
	private String origId = null;
	
	// Old and new values of the changed field
	private int oldInt = Integer.MIN_VALUE;
	/**
	 * Sentinels mean no value: fields still at Integer.MIN_VALUE, Long.MIN_VALUE or NaN are left
	 * out when the XML is written.
	 */
	private int newInt = Integer.MIN_VALUE;
	/**
	 * oldFloat and newFloat also carry the longitude of a location change, alongside oldFloatLat
	 * and newFloatLat.
	 */
	private float newFloat = Float.NaN;
	private float oldFloat = Float.NaN;
	private double newDouble = Double.NaN;
	private double oldDouble = Double.NaN;
	private String oldString = null;
	private String newString = null;
	private List oldList = null;
	private List newList = null;
	private long newLong = Long.MIN_VALUE;
	private long oldLong = Long.MIN_VALUE;
	private long newDateLong = Long.MIN_VALUE;
	private long oldDateLong = Long.MIN_VALUE;
	private float newFloatLat = Float.NaN;
	private float oldFloatLat = Float.NaN;
	private String comment = null;
	/**
	 * fromObj and toObj hold either String arrays read from string_array children or fact objects
	 * built by setFactChange.
	 */
	private Object fromObj = null;
	private Object toObj = null;
	
	public ChangeObject() {
	}
	
	/**
	 * Constructs a ChangeObject from the given parameters
	 * @param aNode an XML entry from Windoze
	 * @param aTime
	 */
    public ChangeObject(Element aNode, long aTime) {
        // DOM getAttribute returns an empty string for an absent attribute, so objID, fieldName,
        // comment and origId are never null after parsing.
        this.objID = aNode.getAttribute("id");
        this.fieldName = aNode.getAttribute("field");
        this.time = aTime;
        	// The element needs at least two child elements: index 0 is the old value and index 1
        	// the new one; with fewer, the get calls below throw.
        	List lChildren = SARparse.getChildElements(aNode);
			String lTimeStr = aNode.getAttribute("given_time");
			this.comment = aNode.getAttribute("comment");
			this.origId = aNode.getAttribute("origId");
			// Example: given_time="" keeps givenTime equal to aTime, given_time="500" sets it to
			// 500, and non-numeric text throws NumberFormatException.
			if (lTimeStr == null || lTimeStr.equals("")) {
				this.givenTime = aTime;
			} else {
				this.givenTime = Long.parseLong(lTimeStr);
			}
			Element fromValue = (Element)lChildren.get(0);
			Element toValue = (Element)lChildren.get(1);
			// must be string array
			if (fromValue.getNodeName().equals(STRING_ARRAY_NODE)) {
				// Each side becomes a String[] of the text of its element children; the dispatch
				// below still runs afterwards.
				fromObj = getString(fromValue);
				toObj = getString(toValue);
			}
			// 99 stays when fact_type is empty; any other text must be an integer, or parseInt
			// throws NumberFormatException.
			factType = 99;
			if (!aNode.getAttribute("fact_type").equals("")) {
				factType = Integer.parseInt(aNode.getAttribute("fact_type"));
			}
	        // Negative codes and 99 skip fact parsing; other codes reach setFactChange, which acts
	        // only on 8 to 12.
	        if (factType != 99 && factType >= 0) {
				setFactChange(aNode, fromValue, toValue, aTime);
	        }
			// For this field name both the list and the string_val are read from the same pair of
			// elements, whatever their node names.
			if (fieldName.equals("newListAndName")) {
				setListData(fromValue, toValue);
				setStringData(fromValue, toValue);
			} else {
				// The old value's node name selects the parser, and an unknown name fills nothing
				// beyond the attributes read above; for example, datetime_data children go to
				// setDateData.
				String objectType = fromValue.getNodeName();
				if (objectType.equals("datetime_data")) {
					setDateData(fromValue, toValue);
				} else if (objectType.equals("string_data")) {
	        		setStringData(fromValue, toValue);
	        	} else if (objectType.equals("loc_data")) {
	        		setLocData(fromValue, toValue);
	        	} else if (objectType.equals("num_data")) {
	        		// num_data keeps its value in num_val, and its format attribute picks the
	        		// numeric type.
	        		setNumData(fromValue, lChildren, aNode, toValue, "num_val");
	        	} else if (objectType.equals("list_data")) {
	        		setListData(fromValue, toValue);
	        	} else if (objectType.equals("FROM")) {
					// A FROM child, the generic shape written by getAsXmlElement, is passed
					// through each of these parsers in turn; its integer comes from int_val.
					setStringData(fromValue, toValue);
					setIntData(lChildren, aNode, fromValue, toValue, INT);
					setFloatData(fromValue, toValue, "float_val");
					setDoubleData(fromValue, toValue, "double_val");
					setListData(fromValue, toValue);
					setLocData(fromValue, toValue);
					setDateData(fromValue, toValue);
	        	}
			}
    } 
    
    /**
     * Node name shared by the reading side (the constructor) and the writing side
     * (createStringNode) for string arrays.
     */
    private static final String STRING_ARRAY_NODE = "string_array"; 

    /**
     * Parses date_val on both sides as a long; an empty attribute gives -1 rather than
     * Long.MIN_VALUE, so updateElementDateData later writes "-1" for it, and non-numeric text
     * throws NumberFormatException.
     */
    private void setDateData(Element fromValue, Element toValue) {
    	String lFrom = fromValue.getAttribute(DATE);
    	long lFromLong = 
    		!"".equals(lFrom) ?
    			Long.parseLong(lFrom) :
    			-1;
    	String lTo = toValue.getAttribute(DATE);
    	long lToLong =
    		!"".equals(lTo) ?
    			Long.parseLong(lTo) :
    			-1;
    	oldDateLong = lFromLong;
    	newDateLong = lToLong;
    }
    
    public long getNewDateLong() {
		return newDateLong;
	}

	public long getOldDateLong() {
		return oldDateLong;
	}
	
	public String getOrigId() {
		return origId;
	}

	public Object getFromObj() {
		return fromObj;
	}

	public Object getToObj() {
		return toObj;
	}

	public void setNewDateLong(long newDateLong) {
		this.newDateLong = newDateLong;
	}

	public void setOldDateLong(long oldDateLong) {
		this.oldDateLong = oldDateLong;
	}

	/**
	 * Each of the four coordinates is parsed on its own, and an empty attribute leaves NaN; for
	 * example, a from side with lat_val="59.9" and no long_val gives oldFloatLat 59.9 and oldFloat
	 * NaN.
	 */
	private void setLocData(Element fromValue, Element toValue) {
		float fromLat = Float.NaN;
		float fromLong = Float.NaN;
		float toLat = Float.NaN;
		float toLong = Float.NaN;
		if (!fromValue.getAttribute("lat_val").equals("")) {
			fromLat = Float.valueOf(fromValue.getAttribute("lat_val")).floatValue();
		}
		if (!fromValue.getAttribute("long_val").equals("")) {
			fromLong = Float.valueOf(fromValue.getAttribute("long_val")).floatValue();
		}
		if (!toValue.getAttribute("lat_val").equals("")) {
			toLat = Float.valueOf(toValue.getAttribute("lat_val")).floatValue();
		}
		if (!toValue.getAttribute("long_val").equals("")) {
			toLong = Float.valueOf(toValue.getAttribute("long_val")).floatValue();
		}
		oldFloatLat = fromLat;
		oldFloat = fromLong;
		newFloatLat = toLat;
		newFloat = toLong;
	}

	/**
	 * The old value's format attribute chooses integer, float or double, and any other value,
	 * including a missing one, is read as a long; the new value's format is not consulted.
	 * Example: format="integer" with num_val="7" sets oldInt to 7.
	 */
	private void setNumData(Element fromValue, List lChildren, Element aNode, Element toValue, String attName) {
		if (fromValue.getAttribute("format").equals("integer")) { setIntData(lChildren, aNode, fromValue, toValue, attName); }
		else if (fromValue.getAttribute("format").equals("float")) {setFloatData(fromValue, toValue, attName);}
		else if (fromValue.getAttribute("format").equals("double")) { setDoubleData(fromValue, toValue, attName);}
		else { setLongData(fromValue, toValue, attName);}
	}

	/**
	 * An empty attribute leaves that side at Long.MIN_VALUE, so it is omitted on output.
	 */
	private void setLongData(Element fromValue, Element toValue, String attName) {
		String oldVal = fromValue.getAttribute(attName);
		String newVal = toValue.getAttribute(attName);
		if (oldVal.length() > 0) oldLong = Long.parseLong(oldVal);
		if (newVal.length() > 0) newLong = Long.parseLong(newVal);
	}

	/**
	 * A missing string_val gives an empty string, not null.
	 */
	private void setStringData(Element fromValue, Element toValue) {
		oldString = fromValue.getAttribute(STRING);
		newString = toValue.getAttribute(STRING);
	}

	/**
	 * Fresh lists are made on each call and passed to SARparse.getListData with the elements; they
	 * then replace any earlier old and new lists.
	 */
	private void setListData(Element fromValue, Element toValue) {
		ArrayList fromList = new ArrayList();
		ArrayList toList = new ArrayList();
		SARparse.getListData(fromValue, toValue, fromList, toList);
		oldList = fromList;
		newList = toList;
	}

	/**
	 * Writes date_val only for a side whose value differs from the Long.MIN_VALUE sentinel.
	 */
	private void updateElementDateData(Element fromValue, Element toValue) {
		if (oldDateLong != Long.MIN_VALUE) fromValue.setAttribute(DATE, "" + oldDateLong);
		if (newDateLong != Long.MIN_VALUE) toValue.setAttribute(DATE, "" + newDateLong);
	}

	private void updateElementLocData(Element fromValue, Element toValue) {
		// All four coordinates are written only when a new latitude exists; an old side that is
		// NaN is written as the text NaN, which setLocData parses back to NaN.
		if (!Float.isNaN(newFloatLat)) {
			fromValue.setAttribute("lat_val", "" + oldFloatLat);
			fromValue.setAttribute("long_val", "" + oldFloat);
			toValue.setAttribute("lat_val", "" + newFloatLat);
			toValue.setAttribute("long_val", "" + newFloat);
		}
	}

	/**
	 * Empty or "NaN" text gives NaN; other text is parsed by Float.valueOf, which throws
	 * NumberFormatException on bad input. Example: float_val="1.5" on the new side sets newFloat
	 * to 1.5.
	 */
	private void setFloatData(Element fromValue, Element toValue, String attName) {
		float fromVal;
		if (fromValue.getAttribute(attName).equals("") ||
				fromValue.getAttribute(attName).equals("NaN")) { fromVal = Float.NaN; }
		else { fromVal = Float.valueOf(fromValue.getAttribute(attName)).floatValue(); };
		float toVal;
		if (toValue.getAttribute(attName).equals("") ||
				toValue.getAttribute(attName).equals("NaN")) { toVal = Float.NaN; }
		else { toVal = Float.valueOf(toValue.getAttribute(attName)).floatValue(); };
		oldFloat = fromVal;
		newFloat = toVal;
	}
	
	/**
	 * Follows the same rules as setFloatData at double precision and fills oldDouble and
	 * newDouble.
	 */
	private void setDoubleData(Element fromValue, Element toValue, String attName) {
		double fromVal;
		if (fromValue.getAttribute(attName).equals("") ||
				fromValue.getAttribute(attName).equals("NaN")) { fromVal = Double.NaN; }
		else { fromVal = Double.valueOf(fromValue.getAttribute(attName)).doubleValue(); };
		double toVal;
		if (toValue.getAttribute(attName).equals("") ||
				toValue.getAttribute(attName).equals("NaN")) { toVal = Double.NaN; }
		else { toVal = Double.valueOf(toValue.getAttribute(attName)).doubleValue(); };
		oldDouble = fromVal;
		newDouble = toVal;
	}

	private void setIntData(List lChildren, Element aNode, Element fromValue, Element toValue, String attName) {
		String lComm = null; 
		// Gets the comment of the change from the first string_data element in aNode
		if (lChildren.size() >= 3 && (comment == null || comment.equals(""))) {
			Element lCommentElement = 
				(Element)aNode.getElementsByTagName("string_data").item(0);
			comment = lCommentElement.getAttribute(STRING);
		}
		
		// An empty attribute leaves the Integer.MIN_VALUE sentinel in place; other text must parse
		// as an int.
		String oldVal = fromValue.getAttribute(attName);
		String newVal = toValue.getAttribute(attName);
		if (oldVal.length() > 0) oldInt = Integer.parseInt(fromValue.getAttribute(attName));
		if (newVal.length() > 0) newInt = Integer.parseInt(toValue.getAttribute(attName));
	}

	/**
	 * Unlike the other writers, this sets string_val on both nodes every time, with no sentinel
	 * check.
	 */
	private void updateElementStringData(Element fromValue, Element toValue) {
		fromValue.setAttribute(STRING, oldString);
		toValue.setAttribute(STRING, newString);
	}

	private void updateElementListData(Element fromValue, Element toValue) {
		writeList(fromValue, oldList);
		writeList(toValue, newList);
	}

	/** Writes the items as SARparse reads them: a Pair as loc_el, any other item as list_el text. */
	private static void writeList(Element aNode, List aList) {
		// A null list adds nothing; items are appended after any existing children, in list order.
		if (aList == null) return;
		for (Object lItem : aList) {
			Element lElem;
			if (lItem instanceof Pair) {
				lElem = aNode.getOwnerDocument().createElement("loc_el");
				lElem.setAttribute("lat", "" + ((Pair) lItem).getFirst());
				lElem.setAttribute("long", "" + ((Pair) lItem).getSecond());
			} else {
				lElem = aNode.getOwnerDocument().createElement("list_el");
				lElem.appendChild(aNode.getOwnerDocument().createTextNode("" + lItem));
			}
			aNode.appendChild(lElem);
		}
	}
    
	/**
	 * Builds fact objects from the from and to elements, both tied to the element's ownerId. Code
	 * 8 builds only the new FactTrack and leaves fromObj as it was, codes 9 to 12 build both
	 * sides, and any other code changes nothing.
	 */
	private void setFactChange(Element parent, Element fromValue, Element toValue, long aTime) {
		String ownerId = parent.getAttribute("ownerId");
        if (factType == 8) {
        	toObj = new FactTrack(Const.busName, ownerId, toValue);
        } else if (factType == 9) {
            fromObj = new FactMarineCall(Const.busName, ownerId, fromValue);
            toObj = new FactMarineCall(Const.busName, ownerId, toValue);
        } else if (factType == 10) {
            fromObj = new FactDistRing(Const.busName, ownerId, fromValue);
            toObj = new FactDistRing(Const.busName, ownerId, toValue);
        } else if (factType ==  12) {
            fromObj = new FactDistMultiRing(Const.busName, ownerId, fromValue);
            toObj = new FactDistMultiRing(Const.busName, ownerId, toValue);
        } else if (factType == 11) {
            fromObj = new FactDistBearing(Const.busName, ownerId, fromValue);
            toObj = new FactDistBearing(Const.busName, ownerId, toValue);
        }
	}

	/**
	 * Outputs the new value as a String
	 * @return the new value as a String
	 */
    public String getNewString() { return newString; }
    
    /**
     * Gets the comment
     * @return the comment
     */
    public String getComment() { return comment; }
    
    /**
     * Outputs the old value as a String.
     * @return the old value
     */
    public String getOldString() { return oldString; }
    
    public int getNewInt() { return newInt; }
    public int getOldInt() { return oldInt; }
    public float getNewFloat() { return newFloat; }
    public float getOldFloat() { return oldFloat; }
    public double getNewDouble() { return newDouble; }
    public double getOldDouble() { return oldDouble; }
    public float getNewFloatLat() { return newFloatLat; }
    public float getOldFloatLat() { return oldFloatLat; }
    public long getOldLong() { return oldLong; }
    public long getNewLong() { return newLong; }
    public List getNewList() {return newList; }
    public List getOldList() {return oldList; }
    public String getObjID() { return objID; }
    public String getOrigID() { return origId; }
    public String getFieldName() { return fieldName; }
    public int getFieldType() { return fieldType; }
    
    /**
     * Writes objID, the field name and the int, float, double, latitude and string pairs to the
     * debug log; lists, longs, dates and fact objects are not logged.
     */
    public void printAll() {
    	Log.debug("Endringsobjekt for objekt: "+objID);
    	Log.debug("Feltnavn: "+fieldName);
    	Log.debug("Fra int: "+oldInt);
    	Log.debug("Til int: "+newInt);
    	Log.debug("Fra float: "+oldFloat);
    	Log.debug("Til float: "+newFloat);
    	Log.debug("Fra double: "+oldDouble);
    	Log.debug("Til double: "+newDouble);
    	Log.debug("Fra floatLat: "+oldFloatLat);
    	Log.debug("Til floatLat: "+newFloatLat);
    	Log.debug("Fra string: "+oldString);
    	Log.debug("Til string: "+newString);
    }
    
    public void printChange() { Log.debug(toString()); }
    
    @Override
    public String toString() {
    	// Example: with FLOAT_FIELD and values 1.0 and 2.0 this appends "float from 1.0 to 2.0";
    	// the LOCATION_FIELD case shows only the latitudes.
    	String lStr = "\tChangeObject for "+ objID + " (field " + fieldName + ") ";
    	switch (fieldType) {
    		case INTEGER_FIELD:
    			lStr += "int from "+oldInt+" to "+newInt;
    			break;
    		case FLOAT_FIELD:
    			lStr += "float from "+oldFloat+" to "+newFloat;
    			break;
    		case DOUBLE_FIELD:
    			lStr += "double from "+oldDouble+" to "+newDouble;
    			break;
    		case LOCATION_FIELD:
    			lStr += "pos from "+oldFloatLat+" to "+newFloatLat;
    			break;
    		case LIST_FIELD:
    			lStr += "list from "+oldList+" to "+newList;
    			break;
    		case STRING_FIELD:
    			lStr += "string from "+oldString+" to "+newString;
    			break;
    		default:
    			lStr += " UNSUPPORTED CHANGE FIELD TYPE";
    	}
    	return lStr;
    }

	public int getFactType() { return factType; }

	public long getTime() { return time; }

	public long getGivenTime() { return givenTime; }

	/**
	 * Return the same fields as getFromObj and getToObj.
	 */
	public Object getFromObject() { return fromObj; }
	public Object getToObject() { return toObj; }

	public void setComment(String comment) { this.comment = comment; }

	public void setFactType(int factType) { this.factType = factType; }
	
	public void setFieldName(String fieldName) { this.fieldName = fieldName; }

	public void setFieldType(int fieldType) { this.fieldType = fieldType; }

	public void setFromObj(Object fromObj) { this.fromObj = fromObj; }

	public void setGivenTime(long givenTime) { this.givenTime = givenTime; }
	
	public void setNewFloat(float newFloat) { this.newFloat = newFloat; }

	public void setNewFloatLat(float newFloatLat) { this.newFloatLat = newFloatLat; }
	
	public void setNewInt(int newInt) { this.newInt = newInt; }
	
	public void setNewList(List newList) { this.newList = newList; }
	
	public void setNewLong(long newLong) { this.newLong = newLong; }
	
	public void setNewString(String newString) { this.newString = newString; }
	
	public void setObjID(String objID) { this.objID = objID; }
	
	public void setOldFloat(float oldFloat) { this.oldFloat = oldFloat; }
	
	public void setNewDouble(double aNewDouble) { this.newDouble = aNewDouble; }
	
	public void setOldDouble(double aOldDouble) { this.oldDouble = aOldDouble; }
	
	public void setOldFloatLat(float oldFloatLat) { this.oldFloatLat = oldFloatLat; }
	
	public void setOldInt(int oldInt) { this.oldInt = oldInt; }
	
	public void setOldList(List oldList) { this.oldList = oldList; }
	
	public void setOldLong(long oldLong) { this.oldLong = oldLong; }
	
	public void setOldString(String oldString) { this.oldString = oldString; }
	
	public void setOrigId(String origId) {
		this.origId = origId;
	}

	public void setTime(long time) { this.time = time; }
	
	public void setToObj(Object toObj) { this.toObj = toObj; }
	
	public Element getAsXmlElement(Document doc) {
		// Uses the attribute names the constructor reads, and adds the old value and then the new
		// value as two child elements.
		Element aNode = doc.createElement("update_object");
		// datetime_data is the current time in epoch milliseconds at the moment of writing, not
		// the stored time field.
		aNode.setAttribute("datetime_data", ""+Calendar.getInstance().getTime().getTime());
		aNode.setAttribute("id", this.objID);
		aNode.setAttribute("field", fieldName);
		// given_time and fact_type are left out while they hold their sentinels, so on reading the
		// constructor falls back to aTime and to 99.
		if (this.givenTime != Long.MIN_VALUE) aNode.setAttribute("given_time", ""+this.givenTime);
		aNode.setAttribute("comment", comment);
		aNode.setAttribute("origId", origId);
		if (this.factType != 99) aNode.setAttribute("fact_type", ""+factType);
		Element fromNode = null;
		Element toNode = null;
		// Fact objects write themselves; toObj is cast the same way, so both sides must implement
		// the interface on this path.
		if (fromObj instanceof GetAsXmlElementInterface) {
			fromNode = ((GetAsXmlElementInterface)fromObj).getAsXmlElement(doc);
			toNode = ((GetAsXmlElementInterface)toObj).getAsXmlElement(doc);
		} else 
		// handle string array 
		if (toObj instanceof String || toObj instanceof String[]) {
			// Each node is built from its own value.
			fromNode = createStringNode(fromObj, doc);
			toNode = createStringNode(toObj, doc);
		} else {
			// Generic pair: the FROM node name matches the constructor's FROM branch, and each
			// typed writer adds its attribute only when that side holds a value.
			fromNode = doc.createElement("FROM");
			toNode = doc.createElement("TO");
			updateElementStringData(fromNode, toNode);
			updateElementIntData(fromNode, toNode, INT);
			updateElementLongData(fromNode, toNode, "long_val");
			updateElementFloatData(fromNode, toNode, "float_val");
			updateElementDoubleData(fromNode, toNode, "double_val");
			updateElementListData(fromNode, toNode);
			updateElementLocData(fromNode, toNode);
			updateElementDateData(fromNode, toNode);
		}
		// The old value is appended first and the new value second, the order in which the
		// constructor reads them.
		aNode.appendChild(fromNode);
		aNode.appendChild(toNode);
		return aNode;
	}

	/**
	 * Casts the value to String[] and writes each entry as the text of an element child, in array
	 * order; an empty array gives an empty string_array node.
	 */
	private Element createStringNode(Object toObj, Document doc) {
		Element strEl = doc.createElement(STRING_ARRAY_NODE);
		String[] strs = (String[])toObj;
		for(String str: strs) {
			Element el = doc.createElement("element");
			el.appendChild(doc.createTextNode(str));
			strEl.appendChild(el);
		}
		return strEl;
	}
	/**
	 * Reads the text of each element descendant in document order; each one needs a child node,
	 * because its first child's value is taken.
	 */
	private String[] getString(Element aNode) {
		NodeList nl = aNode.getElementsByTagName("element");
		String[] arr = new String[nl.getLength()];
		for (int i = 0 ; i < nl.getLength() ; i++) {
			String nodeVal = nl.item(i).getFirstChild().getNodeValue();
			arr[i] = nodeVal;
		}
		return arr;
	}


	/**
	 * NaN marks an absent value, so a side holding NaN gets no float_val attribute.
	 */
	private void updateElementFloatData(Element fromNode, Element toNode, String attName) {
		if (!Float.isNaN(oldFloat)) fromNode.setAttribute(attName, ""+oldFloat);
		if (!Float.isNaN(newFloat)) toNode.setAttribute(attName, ""+newFloat);
	}

	private void updateElementDoubleData(Element fromNode, Element toNode, String attName) {
		if (!Double.isNaN(oldDouble)) fromNode.setAttribute(attName, ""+oldDouble);
		if (!Double.isNaN(newDouble)) toNode.setAttribute(attName, ""+newDouble);
	}

	/**
	 * Example: with oldInt still at Integer.MIN_VALUE and newInt at 4, the TO node gets
	 * int_val="4" and the FROM node gets no int_val.
	 */
	private void updateElementIntData(Element fromNode, Element toNode, String attName) {
		if (oldInt != Integer.MIN_VALUE) fromNode.setAttribute(attName, ""+oldInt);
		if (newInt != Integer.MIN_VALUE) toNode.setAttribute(attName, ""+newInt);
	}

	private void updateElementLongData(Element fromNode, Element toNode, String attName) {
		if (oldLong != Long.MIN_VALUE) fromNode.setAttribute(attName, ""+oldLong);
		if (newLong != Long.MIN_VALUE) toNode.setAttribute(attName, ""+newLong);
	}
}
