/*
 * Models an area fact as an ordered list of TimePos points with a name, an integer state and a
 * style text, built either from explicit values or parsed from an XML element. addLocation,
 * changeArea, removePairAt, createOut, fireSetSearchPlanBasis and setStateAndStyle change nothing
 * locally: they only build an XML "update" or "delete" document and send it through the owner when
 * one exists. newChange later applies incoming changes, choosing the case by the message's field
 * name, which is the same name changeOut writes. setArea either sends the whole fact before and
 * after the change, or assigns the fields locally, depending on its flag. getFactAsXmlElement
 * writes the same "fact_area" structure that the XML constructor reads back.
 */
package no.welraria.hrs.sar.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.geo.Location;
import no.welraria.geo.Position;
import no.welraria.geo.PositionOccurrence;
import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Base64;
import no.welraria.tools.Log;
import no.welraria.tools.Pair;
import no.welraria.tools.Tripple;
import no.welraria.tools.XmlTool;

import org.tordetor.saraccess.model.SarFactArea;
import org.tordetor.saraccess.model.TimePos;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public final class FactArea extends Fact implements SarFactArea
{
	/**
	 * Attribute name read by the XML constructor; getFactAsXmlElement writes the literal "state",
	 * which is the same name.
	 */
	public static final String ATT_STATE = "state";
	
	/**
	 * Known state values; neither the constructors nor setArea check a given state against them.
	 */
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_INPROGRESS = 1;
	public static final int STATE_COMPLETED = 2;

    /**
     * Every reader treats entries as TimePos, and getFactAsXmlElement also casts each one to
     * PositionOccurrence. newChange, copyValue, setArea and setAreaNoDist replace the whole list
     * reference rather than editing it.
     */
    private List<TimePos> myLocationList = new ArrayList<TimePos>();
    private String name = "";
    private String style = "";
    private int state = STATE_DEFAULT;
    /**
     * Only newChange sets this, and only to true, when a change arrives with field "90"; nothing
     * in this class resets it.
     */
    private boolean isSearchPlanBasis = false;

    private static final String SETSEARCHPLANBASIS = "set_basis";
    /**
     * These codes serve both as changeOut action codes and, as decimal text, as the message
     * "field" attribute, so 90 goes out as "90" and newChange matches it with "" +
     * LAST_SETSEARCHPLANBASIS.
     */
    private static final int LAST_SETSEARCHPLANBASIS = 90;
    private static final int LAST_SETSTATE = 91;


    /**
     * The point list is copied into a new ArrayList, so later edits to the caller's list do not
     * reach this fact; a null aList throws NullPointerException.
     */
    public FactArea(String aBusName, String aItemName,
                    int aPos1, int aPos2, String aLabel,
                    boolean aCompulsory, String aRelation,
                    boolean aEdit, String aOrigId, int aVersion, List<TimePos> aList, String aName, int aStatus, String aStyle)
    {
        super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory, aRelation, aEdit, aOrigId, aVersion);
        myLocationList = new ArrayList<TimePos>(aList);
        name = aName;
        state = aStatus;
        style = aStyle;
    }

    /**
     * Reads the first "fact_area" descendant, falling back to "search_fact"; getElementsByTagName
     * searches all levels, and item(0) gives null when there is no match.
     */
    public FactArea(String aBusName, String aOwnerId, Element aElem)
    {
        super(aBusName, aOwnerId, aElem); 	// 	Initierer felles data og sjekker at det ikke finnes flere enn èn
                            // 	forekomst av aNode. parseRelation() settes til true hvis relasjonen
                            //	er parsert

        Element typeNode = null;
        try
        {
            typeNode = (Element) aElem.getElementsByTagName("fact_area").item(0);
        } catch (Exception e) {}
        if (typeNode == null)
        {
            typeNode = (Element) aElem.getElementsByTagName("search_fact").item(0);
        }


        if (typeNode.hasAttribute(ATT_STATE))
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and it is not
            // caught here.
            state = Integer.parseInt(typeNode.getAttribute(ATT_STATE));
        }
        if (typeNode.hasAttribute("name"))
        {
            name = typeNode.getAttribute("name");
        }
        if (typeNode.hasAttribute("style"))
        {
            style = typeNode.getAttribute("style");
            // The style is stored Base64-encoded, as getFactAsXmlElement writes it; when decoding
            // throws IllegalArgumentException the raw attribute text is kept, so an unencoded
            // style still loads.
            java.util.Base64.Decoder dec = java.util.Base64.getDecoder();
            try
            {
                style = new String(dec.decode(style));
            } catch (IllegalArgumentException e) {}
        }


        // Each "position_occurrence" descendant becomes one point, in document order; if there are
        // none the list is empty.
        myLocationList = new ArrayList<TimePos>();
        NodeList choiceItems = typeNode.getElementsByTagName("position_occurrence");
        for (int i = 0 ; i < choiceItems.getLength(); i++)
        {
            Element lElem = (Element) choiceItems.item(i);
            myLocationList.add(new PositionOccurrence(lElem));
        }
    }


    /**
     * Adds a location point
     */
    public void addLocation(Pair aPair)
    {
        // aPair must be a Pair of two Floats, latitude first, because changeOut casts both parts;
        // the local list stays unchanged until newChange receives "newItem".
        changeOut(aPair, LAST_ADD);
    }

    public void changeArea(List aList)
    {
        // Uses the current time and an empty comment.
        changeArea(aList, System.currentTimeMillis(), "");
    }

    /**
     * Changes the fact as of given and gives the comment given
     */
    public void changeArea(List aList, long aTime, String aComment)
    {
        // Wrapping the list in a Tripple makes changeOut send a "newList" change that carries
        // given_time and comment; the list must be an ArrayList for the cast in changeOut.
        changeOut(new Tripple(aList,
                              new Long(aTime),
                              aComment),
                  LAST_ADDLIST);
    }

    public void changeArea(List aList, String aString, long aTime, String aComment)
    {
        // Putting Pair(list, name) first in the Tripple makes changeOut send "newListAndName"
        // instead of "newList".
        changeOut(new Tripple(new Pair(aList, aString),
                              new Long(aTime),
                              aComment),
                  LAST_ADDLIST);
    }

    /**
     * Removes the point at the given position
     */
    public void removePairAt(int aPos)
    {
        // Sends only a delete message with the index as its field; the local list is not touched
        // here.
        changeOut(new Integer(aPos), LAST_DELETE);
    }

    public void deleteEl(int aPos)
    {
        // dataItemDeleted runs before the removal, so it still sees the point in the list; an
        // index out of range then throws IndexOutOfBoundsException from remove.
        dataItemDeleted(new Integer(aPos), myLocationList);
        myLocationList.remove(aPos);
    }

    /**
     * Gets a list of the points
     */
    public Object getValue()
    {
        // Returns the live list, not a copy, so callers' edits change this fact directly.
        return myLocationList;
    }

    /**
     * The argument must be a TimePos; HTML mode gives one two-cell table row, plain mode gives the
     * two formatted strings joined by "-".
     */
    private String toString(Object aLocationPair, boolean aUseHTML)
    {
        Float lLat = ((TimePos) aLocationPair).getLatitude();
        Float lLong = ((TimePos) aLocationPair).getLongitude();
        String lLatStr = Location.latitudeToString(lLat.doubleValue());
        String lLongStr = Location.longitudeToString(lLong.doubleValue());


        if (aUseHTML)
        {
            return "<tr><td>" +
                   lLatStr + "</td><td>" + lLongStr +"</td></tr>";
        } else
        {
            return lLatStr + "-" + lLongStr;
        }
    }


    public String toString()
    {


        // Separators go only between points, so name "A" with two points gives "A: p1, p2", and
        // with no points gives "A: ".
        StringBuffer lStr = new StringBuffer(name + ": ");
        Iterator lIt = myLocationList.iterator();
        while(lIt.hasNext())
        {
            lStr.append(toString(lIt.next(), false));
            if(lIt.hasNext())
            {
                lStr.append(", ");
            }
        }

        return lStr.toString();
    }


    /**
     * Shows the points and their name in HTML
     * Note :  A Fact_Area with no points and no name is not showed
     */
    public String toHTML()
    {
        Iterator lIt = myLocationList.iterator();
        // Returns null rather than an empty table when there are no points and the name is null or
        // empty; only the name passes through XmlTool.filter, the coordinate strings are appended
        // as formatted.
        if (!lIt.hasNext() && (name == null || name.length() <= 0))
        {
            return null;
        }
        StringBuffer lStr = new StringBuffer("<table>");
        lStr.append("<tr><th colspan=2>");
        lStr.append(XmlTool.filter(name));
        lStr.append("</th></tr>");
        while(lIt.hasNext())
        {
            lStr.append(toString(lIt.next(), true));
        }
        lStr.append("</table>");
        return lStr.toString();
    }

    public String getValueAsString()
    {
        return toString();
    }

    public String getName()
    {
        return name;
    }

    public boolean isSearchPlanBasis()
    {
        return isSearchPlanBasis;
    }

    /**
     * A FactArea target object takes precedence over the field name; the field names match those
     * changeOut writes, and a change with any other field is ignored without notice.
     */
    public void newChange(ChangeObject changeObj)
    {
        Object lTrack = changeObj.getToObject();

        if (lTrack instanceof FactArea)
        {
            copyValue((FactArea)lTrack);
        } else if (changeObj.getFieldName().equals("" + LAST_SETSEARCHPLANBASIS))
        {
            isSearchPlanBasis = true;
            notifyListeners();
        } else if (changeObj.getFieldName().equals("newItem"))
        {
            // The Position is built latitude first, the same order getPostOccList and
            // createRandomChange use.
            PositionOccurrence newPos = new PositionOccurrence(new Position(changeObj.getNewFloatLat(),changeObj.getNewFloat()));



            myLocationList.add(newPos);
            notifyAdd(null, myLocationList);
        } else if (changeObj.getFieldName().equals("newList"))
        {
            // Replaces the list reference instead of editing it, so a holder of the old list keeps
            // the old points.
            myLocationList = getPostOccList(changeObj.getNewList());
            if (myLocationList == null)
            {
                myLocationList = new ArrayList<TimePos>();
            }
            notifyAdd(myLocationList, myLocationList);
        } else if (changeObj.getFieldName().equals("newListAndName"))
        {
            myLocationList = getPostOccList(changeObj.getNewList());
            if (myLocationList == null)
            {
                myLocationList = new ArrayList<TimePos>();
            }
            // The new name comes from the change's string value, sent alongside the list under
            // "newListAndName".
            name = changeObj.getNewString();
            notifyAdd(new Pair(myLocationList, name), myLocationList);
        } else if (changeObj.getFieldName().equals("newName"))
        {
            name = changeObj.getNewString();
            notifyAdd(name, myLocationList);
        }
    }

    /**
     * Each Pair must hold two Floats, latitude then longitude, or the casts throw
     * ClassCastException; the result is never null and is empty for an empty input.
     */
    private List<TimePos> getPostOccList(List<Pair> newList)
    {
        List<TimePos> lList = new ArrayList<TimePos> ();
        for (Pair p : newList)
        {
            lList.add(new PositionOccurrence(new Position(((Float) p.getFirst()).floatValue(),
                                                          ((Float) p.getSecond()).floatValue())));
        }
        return lList;
    }

    /**
     * For example, label "Area" and new string "X" give "Area:X".
     */
    String createChangeString(ChangeObject changeObj)
    {
        // Returns fact_label+":"+the new string
        return getLabel() + ":" + changeObj.getNewString();
    }

    public void removeString(int aPos)
    {
        // Removes locally and sends nothing, unlike removePairAt; listeners get a general
        // notification rather than dataItemDeleted as in deleteEl.
        myLocationList.remove(aPos);
        notifyListeners();
    }

    public void createOut()
    {
        // The LAST_CREATE case hands the new empty document to createNewOut.
        changeOut(null, LAST_CREATE);
    }

    /**
     * A new DocumentBuilder is made on each call; if configuration fails the warning is logged and
     * nothing is sent. aObject depends on the action: a Pair of Floats for LAST_ADD, an Integer
     * index for LAST_DELETE, a list, Pair, Tripple or String for LAST_ADDLIST, and it is ignored
     * for the others. Action codes not listed do nothing, and with no owner the built document is
     * dropped.
     */
    void changeOut(Object aObject, int last_action)
    {
        DocumentBuilderFactory factory;
        DocumentBuilder parser = null;

        try
        {
            factory = DocumentBuilderFactory.newInstance();
            parser = factory.newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException e)
        {
            Log.warning("Greide ikke lage dokumentbuilder");
        }

        if (parser != null)
        {
            Document doc = parser.newDocument();

            switch (last_action)
            {
            case LAST_CREATE             : createNewOut(doc); break;
            case LAST_ADD                :
            {
                Element rt = doc.createElement("update");
                // Milliseconds since the epoch as decimal text.
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

                Element objElem = doc.createElement("update_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", getOrigId());
                objElem.setAttribute("fact_type", "6");
                objElem.setAttribute("field", "newItem");
                Element eFrom = doc.createElement("loc_data");
                // The from side carries fixed literal values, not the fact's current points.
                eFrom.setAttribute("lat_val", "0.0f");
                eFrom.setAttribute("long_val", "0.0f");
                Element eTo = doc.createElement("loc_data");
                // Float.toString gives, for example, "59.5" for 59.5f.
                eTo.setAttribute("lat_val", "" + ((Float) ((Pair) aObject).getFirst()).toString());
                eTo.setAttribute("long_val", ""  + ((Float) ((Pair) aObject).getSecond()).toString());
                objElem.appendChild(eFrom);
                objElem.appendChild(eTo);
                rt.appendChild(objElem);

                doc.appendChild(rt);
                if (hasOwner())
                {
                    getOwner().send(JmsConst.HRS_UPDATE,
                                    getIdOfRelatedOperation(),
                                    "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                }
                break;
            }
            case LAST_DELETE              :
            {
                Element rt = doc.createElement("delete");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

                Element objElem = doc.createElement("delete_object");
                objElem.setAttribute("id", getItemName());
                // The index is sent as the field text, for example 2 becomes "2".
                objElem.setAttribute("field", "" + ((Integer)aObject).intValue());
                rt.appendChild(objElem);
                doc.appendChild(rt);
                if (hasOwner())
                {
                    getOwner().send(JmsConst.HRS_UPDATE,
                                    getIdOfRelatedOperation(),
                                    "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                }
                break;
            }
            case LAST_ADDLIST            :
            {
                Element rt = doc.createElement("update");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

                Element objElem = doc.createElement("update_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", getOrigId());
                objElem.setAttribute("fact_type", "6");
                // Anything other than a list, pair or triple is treated as a new name
                if (!(aObject instanceof ArrayList) && !(aObject instanceof Pair)
                    && !(aObject instanceof Tripple))
                {
                    objElem.setAttribute("fieldType", "5");
                    objElem.setAttribute("field", "newName");
                    Element eFrom = doc.createElement("string_data");
                    eFrom.setAttribute("string_val", name);
                    Element eTo = doc.createElement("string_data");
                    eTo.setAttribute("string_val", (String)aObject);
                    objElem.appendChild(eFrom);
                    objElem.appendChild(eTo);
                } else
                {
                    objElem.setAttribute("fieldType", "4");
                    ArrayList<TimePos> lLocationList;
                    String newName = "";
                    // Only a Tripple, as built by changeArea, adds given_time and comment; a bare
                    // list or Pair, as from setValueEqual, sends neither.
                    if (aObject instanceof Tripple)
                    {
                        Long lTime = (Long)((Tripple)aObject).getSecond();
                        String comment = (String)((Tripple)aObject).getThird();
                        objElem.setAttribute("given_time", lTime.toString());
                        objElem.setAttribute("comment", comment);
                        if (((Tripple)aObject).getFirst() instanceof Pair)
                        {
                            Pair lPair = (Pair) ((Tripple)aObject).getFirst();
                            // The list inside the Pair or Tripple is cast to ArrayList, so callers
                            // must pass that type.
                            lLocationList = (ArrayList)lPair.getFirst();
                            newName = (String)lPair.getSecond();
                            objElem.setAttribute("field", "newListAndName");
                        } else
                        {
                            lLocationList = (ArrayList)((Tripple)aObject).getFirst();
                            objElem.setAttribute("field", "newList");
                        }
                    } else
                    {
                        if (aObject instanceof ArrayList)
                        {
                            lLocationList = (ArrayList) aObject;
                            objElem.setAttribute("field", "newList");
                        } else
                        {
                            lLocationList = (ArrayList)((Pair)aObject).getFirst();
                            newName = (String)((Pair)aObject).getSecond();
                            objElem.setAttribute("field", "newListAndName");
                        }
                    }



                    // The from side lists the current points and the to side the requested ones; a
                    // point at 60.1, 10.5 becomes a loc_el with lat "60.1" and long "10.5".
                    Element eFrom = doc.createElement("list_data");
                    if(myLocationList != null)
                    {
                        for (int i = 0; i < myLocationList.size(); i++)
                        {
                            Element lElem = doc.createElement("loc_el");
                            lElem.setAttribute("lat", "" + myLocationList.get(i).getLatitude());
                            lElem.setAttribute("long", "" + myLocationList.get(i).getLongitude());
                            eFrom.appendChild(lElem);
                        }
                    }
                    Element eTo = doc.createElement("list_data");
                    if(lLocationList != null)
                    {
                        for (int i = 0; i < lLocationList.size(); i++)
                        {
                            Element lElem = doc.createElement("loc_el");
                            lElem.setAttribute("lat", "" + lLocationList.get(i).getLatitude());
                            lElem.setAttribute("long", "" + lLocationList.get(i).getLongitude());
                            eTo.appendChild(lElem);
                        }
                    }
                    // Both sides also carry a name: the current one, and the new one, which stays
                    // "" for a plain list change.
                    eFrom.setAttribute("string_val", name);
                    eTo.setAttribute("string_val", newName);

                    objElem.appendChild(eFrom);
                    objElem.appendChild(eTo);
                }
                rt.appendChild(objElem);

                doc.appendChild(rt);
                if (hasOwner())
                {
                    getOwner().send(JmsConst.HRS_UPDATE,
                                    getIdOfRelatedOperation(),
                                    "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                }
                break;
            }
            case LAST_SETSEARCHPLANBASIS    :
            {
                Element rt = doc.createElement("update");
                rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

                Element objElem = doc.createElement("update_object");
                objElem.setAttribute("id", getItemName());
                objElem.setAttribute("origId", getOrigId());
                objElem.setAttribute("fact_type", "6");
                // The field goes out as "90", which newChange matches to set isSearchPlanBasis.
                objElem.setAttribute("field", "" + LAST_SETSEARCHPLANBASIS);
                objElem.setAttribute("fieldType", "5");
                Element eFrom = doc.createElement("string_data");
                eFrom.setAttribute("string_val", "");
                Element eTo = doc.createElement("string_data");
                eTo.setAttribute("string_val", "");
                objElem.appendChild(eFrom);
                objElem.appendChild(eTo);
                rt.appendChild(objElem);

                doc.appendChild(rt);
                if (hasOwner())
                {
                    getOwner().send(JmsConst.HRS_UPDATE,
                                    getIdOfRelatedOperation(),
                                    "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
                }
            }
            break;
            }

        }
    }


    /**
     * Creates an XML-element representing the fact
     */
    public Element getFactAsXmlElement(Document aDoc)
    {
        // The base element comes from the superclass; the "fact_area" child holds name, state,
        // optional style and one child per point in list order, which is the layout the XML
        // constructor reads.
        Element factElem = super.getBasisAsXmlElement(aDoc);

        Element lNode = factElem.getOwnerDocument().createElement("fact_area");
        lNode.setAttribute("name", name);
        lNode.setAttribute("state", "" + state);
        if (style != null && style.length() > 0)
        {
            // An empty or null style is left out, so reloading keeps the "" default; getBytes and
            // the decoder's new String both use the platform charset.
            String encoded = new String(Base64.encode(style.getBytes()));
            lNode.setAttribute("style", "" + encoded);
        }
        if (myLocationList != null)
        {
            for (int i = 0; i < myLocationList.size(); i++)
            {
                // Points are written as "position_occurrence" elements, in list order, as the
                // XML constructor reads them.
                lNode.appendChild(((PositionOccurrence) myLocationList.get(i)).getAsXmlElement(factElem.getOwnerDocument()));
            }
        }

        factElem.appendChild(lNode);

        return factElem;
    }

    /**
     * Does not copy directly: the other fact's list is sent as a LAST_ADDLIST change, and a
     * non-FactArea argument is logged through the caught ClassCastException.
     */
    public void setValueEqual(Fact aFact)
    {
        try
        {
            FactArea lFactArea = (FactArea) aFact;
            changeOut(lFactArea.getValue(), LAST_ADDLIST);
        } catch (Exception e)
        {
            Log.printStackTrace(e);
        }
    }

    public void copyValue(Fact aFact)
    {
        try
        {
            FactArea lFactArea = (FactArea) aFact;
            // getArea returns the other fact's live list, so both facts share one list after this.
            myLocationList = lFactArea.getArea();
            name = lFactArea.getName();
            state = lFactArea.getState();
            style = lFactArea.getStyle();
        } catch (Exception e)
        {
            Log.printStackTrace(e);
        }
    }

    /**
     * Compares ID, label, name, state, style and point count, but not coordinates, so two areas
     * alike in those fields with three different points each are equal.
     */
    public boolean equals(Object o)
    {
        boolean equal = false;
        if (o instanceof FactArea)
        {
            FactArea lFact = (FactArea) o;
            if ((name == null && lFact.getName() != null) ||
                (myLocationList == null && lFact.getValue() != null) ||
                (getLabel() == null && lFact.getLabel() != null))
            {
                return false;
            }
            if (!style.equals(lFact.getStyle())) return false;

            if (getID().equals(lFact.getID()) &&
                getLabel().equals(lFact.getLabel()) &&
                ((name == null && lFact.getName() == null) ||
                 name.equals(lFact.getName())) &&
                state == lFact.getState() &&
                ((myLocationList == null && lFact.getValue() == null) ||
                 myLocationList.size() == ((List)lFact.getValue()).size()))
            {
                equal = true;
            }
        }
        return equal;
    }


    public String getType()
    {
        // Display text for the fact type; getIntType gives the numeric code, which setArea writes
        // as fact_type.
        return "Område";
    }

    public int getIntType()
    {
        return FACTTYPE_AREA;
    }

    /**
     * Builds a complete HTML page with inline CSS, the escaped label and name, and one table row
     * per point with formatted latitude and longitude.
     */
    public String getAsHtmlDoc() 
    {
		StringBuffer stb = new StringBuffer (
		"<HTML>\n<HEAD>\n<style type=\"text/css\">\n"+
		"body {\n margin-left: 10%;\n margin-right: 10%;\n font-family: sans-serif\n }"+
		"table {\n margin-left: -4%\n font-family: sans-serif;\n background: black;\n border-width: 2;\n    border-color: black;\n }\n"+
		"th { font-family: sans-serif; background: rgb(204, 204, 153) }\n"+
		"td { font-family: sans-serif; background: rgb(255, 255, 153) }\n"+
		"</style>\n\n</HEAD>\n<BODY>\n");
		
		stb.append("<h1>Søkområde</h1>\n");		
		stb.append("<h3>Navn : "+XmlTool.filter(getLabel())+"</h3>\n" );
		stb.append("<h3>Tilleggsinformasjon : "+ XmlTool.filter(name)+"</h3>\n"	);
				
		stb.append("<br><p>");
		stb.append( "<TABLE>\n");


		
		stb.append("</TD>");
					
			stb.append("<TH>");
			stb.append("Lat");
			stb.append("</TH>");
			stb.append("<TH>");
			stb.append("Long");
			stb.append("</TH>");	
		
		for (int i=0;i<myLocationList.size();i++)
		{
			TimePos lPair = myLocationList.get(i);
	        float latValue = lPair.getLatitude();
    	    float longValue = lPair.getLongitude();
        	String lLatStr = Location.latitudeToString(latValue);
	        String lLongStr = Location.longitudeToString(longValue);			
			stb.append("<TR>");	
			stb.append("<TD>");	
			stb.append(lLatStr);	
			stb.append("</TD>");
			stb.append("<TD>");	
			stb.append(lLongStr);	
			stb.append("</TD>");				
			stb.append("</TR>\n\n");
		}			
		stb.append("</TD>");
		stb.append("</TR>\n\n");
		stb.append("</TABLE>\n");
		stb.append("</BODY>\n</HTML>");
		return stb.toString();
    }
    
    public void createRandomChange()
    {
        // Works on a copy of the points so nothing changes locally; the result goes out through
        // changeArea as an ordinary list change.
        List lList = new ArrayList();
        lList.addAll(myLocationList);
        // Latitude falls in [50, 60) and longitude in [5, 12), since Math.random returns a value
        // in [0, 1).
        float lLat = (float)(10*Math.random()) + 50;
        float lLong = (float)(7*Math.random()) + 5;

        // With fewer than four points a random point is always added.
        if (myLocationList.size() < 4)
        {
            lList.add(new PositionOccurrence(new Position(lLat, lLong)));
        } else
        {
            int type = (int)Math.random();
            if (type == 0)
            {
                lList.add(new PositionOccurrence(new Position(lLat, lLong)));
            } else
            {
                lList.remove(1);
            }
        }
        changeArea(lList);
    }

    public void fireSetSearchPlanBasis(boolean basis)
    {
        // Only sends the field-90 update; isSearchPlanBasis changes when newChange receives it.
        changeOut(null, LAST_SETSEARCHPLANBASIS);
    }

    public boolean isValid(Object aValue)
    {
        // Accepts every value, including null.
        return true;
    }

    public void setFactValue(Object value)
    {
    }

    public List<TimePos> getArea()
    {
        // Returns the live list, the same object getValue returns.
        return myLocationList;
    }

    public void setAreaNoDist(List<TimePos> aList)
    {
        // When a different list is given, the old one is cleared first, so other holders of the
        // old reference see it empty; aList is then kept as is, not copied, and nothing is sent.
        if (myLocationList != aList) myLocationList.clear();
        myLocationList = aList;
        notifyListeners();
    }

    public void setArea(List<TimePos> posList, boolean distributeChange)
    {
        // Each shorter overload fills the missing values from the current name, state and style,
        // or from the current time with an empty comment, and ends in the seven-argument version.
        setArea(posList, name, state, distributeChange);
    }

    public void setArea(List<TimePos> posList, int aState, boolean distributeChange)
    {
        setArea(posList, name, aState, distributeChange);
    }

    public void setArea(List<TimePos> posList, Calendar aDate, String comment, boolean distributeChange)
    {
        setArea(posList, name, aDate, comment, distributeChange);
    }

    public void setArea(List<TimePos> posList, int aState, Calendar aDate, String comment, boolean distributeChange)
    {
        setArea(posList, name, aState, aDate, comment, distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName, int aState, boolean distributeChange)
    {
        setArea(posList, aName, aState, Calendar.getInstance(), "", distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName, int aState, Calendar aDate, String comment, boolean distributeChange)
    {
        setArea(posList, aName, style, aState, aDate, comment, distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName, boolean distributeChange)
    {
        setArea(posList, aName, style, state, Calendar.getInstance(), "", distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName, Calendar aDate, String comment, boolean distributeChange)
    {
        setArea(posList, aName, state, aDate, comment, distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName,String aStyle, int aState, Calendar aDate, String comment, boolean distributeChange)
    {
        // When distributing, nothing changes locally: the whole fact before and after is sent, and
        // the fields change only when the update comes back. Otherwise the values are assigned and
        // listeners notified, and nothing is sent.
        if (distributeChange)
        {
            Document doc = getOwner().getDocumentBuilder().newDocument();
            Element rt = doc.createElement("update");
            rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

            Element objElem = doc.createElement("update_object");
            objElem.setAttribute("id", getItemName());
            objElem.setAttribute("origId", getOrigId());
            objElem.setAttribute("ownerId", getIdOfOwner());
            objElem.setAttribute("fact_type", "" + getIntType());
            objElem.setAttribute("fieldType", "-1");
            // given_time is aDate in milliseconds since the epoch.
            Long lTime = (Long)aDate.getTimeInMillis();
            objElem.setAttribute("given_time", lTime.toString());
            objElem.setAttribute("comment", comment);

            // The whole fact is sent, before and after the change
            Element eFrom = getFactAsXmlElement(doc);
            // A temporary fact with the same identifiers and the new values renders the after
            // state; its constructor copies posList, so sending leaves the caller's list alone.
            FactArea lNew = new FactArea(getBusName(),
                                         getItemName(),
                                         getPos1(),
                                         getPos2(),
                                         getLabel(),
                                         isCompulsory(),
                                         getRelation(),
                                         isEditable(),
                                         getOrigId(),
                                         getVersion(),
                                         posList,
                                         aName,
                                         aState,
                                         aStyle);

            Element eTo = lNew.getFactAsXmlElement(doc);
            objElem.appendChild(eFrom);
            objElem.appendChild(eTo);
            rt.appendChild(objElem);

            doc.appendChild(rt);
            if (hasOwner())
            {
                getOwner().send(JmsConst.HRS_UPDATE,
                                getIdOfRelatedOperation(),
                                "ALL",
                                doc,
                                IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
            }
        } else
        {
            state = aState;
            style = aStyle;
            name = aName;
            // Same rule as setAreaNoDist: a different list replaces and clears the old one, while
            // passing the current list keeps its contents.
            if (myLocationList != posList) myLocationList.clear();
            myLocationList = posList;
            // Notify listeners
            notifyListeners();
        }
    }

    public void setArea(List<TimePos> posList, String aName, String aStyle, boolean distributeChange)
    {
        setArea(posList, aName, aStyle, state, Calendar.getInstance(), "", distributeChange);
    }

    public void setArea(List<TimePos> posList, String aName, String aStyle, Calendar aDate, String comment, boolean distributeChange)
    {
        setArea(posList, aName, aStyle, state, aDate, comment, distributeChange);
    }


    public int getState()
    {
        return state;
    }

    public String getStyle()
    {
        return style;
    }


    /**
     * Only sends a field "91" change from the current state and style to the given ones, with each
     * style Base64-encoded and left out when empty; the local fields are not changed here.
     */
    public void setStateAndStyle(int aState, String aStyle)
    {
        DocumentBuilderFactory factory;
        DocumentBuilder parser = null;

        try
        {
            factory = DocumentBuilderFactory.newInstance();
            parser = factory.newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException e)
        {
            Log.warning("Greide ikke lage dokumentbuilder");
        }

        if (parser != null)
        {
            Document doc = parser.newDocument();

            Element rt = doc.createElement("update");
            rt.setAttribute("datetime_data", "" + Calendar.getInstance().getTime().getTime());

            Element objElem = doc.createElement("update_object");
            objElem.setAttribute("id", getItemName());
            objElem.setAttribute("origId", getOrigId());
            objElem.setAttribute("fact_type", "6");
            objElem.setAttribute("field", "" + LAST_SETSTATE);
            objElem.setAttribute("fieldType", "0");
            Element eFrom = doc.createElement("integer");
            eFrom.setAttribute("int_val", "" + state);
            if (style != null && style.length() > 0)
            {
                String encoded = new String(Base64.encode(style.getBytes()));
                eFrom.setAttribute("string_val", "" + encoded);
            }

            Element eTo = doc.createElement("integer");
            eTo.setAttribute("int_val", "" + aState);



            if (aStyle != null && aStyle.length() > 0)
            {
                String encoded = new String(Base64.encode(aStyle.getBytes()));
                eTo.setAttribute("string_val", "" + encoded);
            }
            objElem.appendChild(eFrom);
            objElem.appendChild(eTo);
            rt.appendChild(objElem);

            doc.appendChild(rt);
            if (hasOwner())
            {
                getOwner().send(JmsConst.HRS_UPDATE,
                                getIdOfRelatedOperation(),
                                "ALL", doc, IDHelper.getLocationOfOperation(getIdOfRelatedOperation()));
            }
        }
    }
}
