package no.welraria.hrs.sar.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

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

import org.tordetor.saraccess.model.SarFactTrack;
import org.tordetor.saraccess.model.TimePos;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


/**
 * Fact that represents a track as a list of positions.
 */

public final class FactTrack extends Fact implements SarFactTrack
{
	/**
	 * Default track type
	 */
	public static final int TYPE_DEFAULT = 0; 

	/**
	 * List of the positions of the track
	 */
	private List<TimePos> locationList = new ArrayList<TimePos>();

	/**
	 * Name of the track
	 */
	private String 	name = "";

	/**
	 * Speed at which the track was traversed in km/h.  
	 */
	private Integer speed = null;
	
	/**
	 * Id of resource this track is attached to
	 */
	private String attachedTo = null;
	
	/** Definition of the type of the track. */
	private int type = TYPE_DEFAULT;
	
	/** Style description of the track. */
	private String style = "";
	
	  /**
	   * Constructor for track.
	   *
	   * @param aBusName  	The busname the FactTrack belongs to
	   * @param aItemName	Id of the FactTrack
	   * @param aPos1	positions of beginning situation text
	   * @param aPos2	positions of end situation text
	   * @param aLabel	label of the FactTrack
	   * @param aCompulsory 	true if FactTrack is compulsory
	   * @param aRelation 	relation to other facts
	   * @param aEdit		false if the fact shouldn't change
	   * @param aOrigId    global id of the fact. Should be unique and the same in all nodes.
	   * @param aVersion	In case the fact is linked from another fact this is the version of that fact.
	   * @param aList	List of points representing a track on a map
	   * @param aSpeed Speed at which the track was travelled in km/h
	   * @param aAttachedTo Id of the resource the track is attached to
	   *
	   */
	
	public FactTrack( String aBusName, String aItemName, int aPos1,
					  int aPos2, String aLabel, boolean aCompulsory,
					  String aRelation, boolean aEdit,
					  String aOrigId, int aVersion, List aList, Integer aSpeed, String aAttachedTo)
	{
		super( aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
			   aRelation, aEdit, aOrigId, aVersion );
		// The list is stored by reference, so later changes by the caller show up in this track.
		locationList = aList;
		speed = aSpeed;
		attachedTo = aAttachedTo;
	}

	  /**
	   * Constructor for track.
	   *
	   * @param aBusName  	The busname the FactTrack belongs to
	   * @param aItemName	Id of the FactTrack
	   * @param aPos1	positions of beginning situation text
	   * @param aPos2	positions of end situation text
	   * @param aLabel	label of the FactTrack
	   * @param aCompulsory 	true if FactTrack is compulsory
	   * @param aRelation 	relation to other facts
	   * @param aEdit		false if the fact shouldn't change
	   * @param aOrigId    global id of the fact. Should be unique and the same in all nodes.
	   * @param aVersion	In case the fact is linked from another fact this is the version of that fact.
	   * @param aList	List of points representing a track on a map
	   * @param aType The type of the track.
	   * @param aStyle The style of the track.  
	   * @param aSpeed Speed at which the track was travelled in km/h
	   * @param aAttachedTo Id of the resource the track is attached to
	   */
	
	public FactTrack( String aBusName, String aItemName, int aPos1,
					  int aPos2, String aLabel, boolean aCompulsory,
					  String aRelation, boolean aEdit,
					  String aOrigId, int aVersion, List aList, int aType, String aStyle, Integer aSpeed, String aAttachedTo)
	{
		// Type and style are set after delegation, which overwrites the defaults given by the
		// field initialisers.
		this( aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
			   aRelation, aEdit, aOrigId, aVersion, aList, aSpeed, aAttachedTo);
		style = aStyle;
		type = aType;
	}

	  /**
	   * Constructor for track.
	   *
	   * @param aBusName  	The busname the FactTrack belongs to
	   * @param aItemName	Id of the FactTrack
	   * @param aPos1	positions of beginning situation text
	   * @param aPos2	positions of end situation text
	   * @param aLabel	label of the FactTrack
	   * @param aCompulsory 	true if FactTrack is compulsory
	   * @param aRelation 	relation to other facts
	   * @param aEdit		false if the fact shouldn't change
	   * @param aOrigId    global id of the fact. Should be unique and the same in all nodes.
	   * @param aVersion	In case the fact is linked from another fact this is the version of that fact.
	   * @param aList	List of points representing a track on a map
	   * @param aType The type of the track.
	   * @param aStyle The style of the track.  
	   * @param aSpeed Speed at which the track was travelled in km/h
	   * @param aAttachedTo Id of the resource the track is attached to
	   * @param aName The name of the track.
	   */
	
	public FactTrack( String aBusName, String aItemName, int aPos1,
					  int aPos2, String aLabel, boolean aCompulsory,
					  String aRelation, boolean aEdit,
					  String aOrigId, int aVersion, List aList, int aType, String aStyle, Integer aSpeed, String aAttachedTo, String aName)
	{
		this( aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
			   aRelation, aEdit, aOrigId, aVersion, aList, aSpeed, aAttachedTo);
		style = aStyle;
		type = aType;
		name = aName;
	}

	  /**
	   * Constructor for track.
	   *
	   * @param aBusName  	The busname the FactTrack belongs to
	   * @param aOwnerId	Id of the owner of the FactTrack
	   * @param aElem	XML Element describing the Fact.
	   */

	public FactTrack(String aBusName, String aOwnerId, Element aElem )
	{
		super(aBusName, aOwnerId, aElem);
		// The element must contain a track_fact child, or typeNode is null. DOM getAttribute
		// returns "" for a missing attribute, so "" is treated as "not set" and the field keeps
		// its default.
		Element typeNode = (Element) aElem.getElementsByTagName("track_fact").item(0);
		if (!typeNode.getAttribute("speed").equals("")) {
			// A non-numeric speed or type attribute throws NumberFormatException out of the
			// constructor.
			speed = new Integer(typeNode.getAttribute("speed"));
		}
		if (!typeNode.getAttribute("attached_to").equals("")) {
			attachedTo = typeNode.getAttribute("attached_to");
		}
		if (!typeNode.getAttribute("name").equals("")) {
			name = typeNode.getAttribute("name");
		}
		// The style is decoded here; text that is not Base64 is kept as read.
		if (!typeNode.getAttribute("style").equals("")) {
			style = typeNode.getAttribute("style");
			java.util.Base64.Decoder dec = java.util.Base64.getDecoder();
			try {
				style = new String(dec.decode(style));
			} catch (IllegalArgumentException e) {
			}
		}
		if (!typeNode.getAttribute("type").equals("")) {
			type = Integer.parseInt(typeNode.getAttribute("type"));
		}
		// Every position_occurrence below track_fact is read in document order, so the track keeps
		// the order it was written in.
		locationList = new ArrayList<TimePos>();
		NodeList   coordinates = typeNode.getElementsByTagName( "position_occurrence" );
		for (int i = 0; i < coordinates.getLength(); ++i)
		{
			Element lElem = (Element) coordinates.item(i);
			locationList.add(new PositionOccurrence(lElem));
		}
	}
	
	@Override
	public void setValueEqual(Fact aFact) 
	{
		try 
		{
			FactTrack lFactTrack = (FactTrack) aFact;
			changeTrack((List) lFactTrack.getValue(), lFactTrack.getSpeed(), System.currentTimeMillis(), "");
		} catch (Exception e)
		{
			Log.printStackTrace(e);
		}
	}

	
	/**
	 * Returns the list of positions of the track.
	 * @return the <code>List</code> of positions.
	 */
	public Object getValue()
	{
		return locationList;
	}
	
	public List getPositionOccurrenceList()
	{
		return locationList;
	}

	public String getValueAsString()
	{
		return toString();
	}
	
	public Integer getSpeed() 
	{
		return speed;
	}
	
	public Element getFactAsXmlElement( Document aDoc )
	{
		//  implements abstract method from Fact

		//  first create and append field for situation fact
		Element factElem = super.getBasisAsXmlElement( aDoc );

		Element lNode = factElem.getOwnerDocument().createElement( "track_fact" );
		if (speed != null) 
		{
			lNode.setAttribute( "speed", "" + speed);
		}
		if (style != null && style.length() > 0) 
		{
			// Style is written Base64 encoded from the platform default charset bytes.
			String encoded = new String(Base64.encode(style.getBytes()));
			lNode.setAttribute( "style", "" + encoded);
		}
		if (name != null && name.length() > 0)
		{
			lNode.setAttribute( "name", name);
		}
		// The default type is left out, and the XML constructor restores it by leaving the field
		// at TYPE_DEFAULT.
		if (type != TYPE_DEFAULT) 
		{
			lNode.setAttribute( "type", "" + type);
		}
		if (attachedTo!=null)
		{
			lNode.setAttribute( "attached_to", attachedTo);
		}
		// Every element must be a PositionOccurrence, or the cast here throws ClassCastException.
		if ( locationList != null )
		{
			for ( int i = 0; i < locationList.size(); i++ )
			{
				PositionOccurrence lPos = (PositionOccurrence) locationList.get(i);
				
				lNode.appendChild( lPos.getAsXmlElement(aDoc) );
			}
		}
		factElem.appendChild( lNode );
		return factElem;
	}

	public String getType() 
	{
		return "Omr\u00e5de";
	}
	
	public int getIntType() 
	{
		return 6;
	}
	
	/**
	 * Returns a HTML document describing the track.
	 */
	
	public String getAsHtmlDoc() 
	{
		
		StringBuffer stb = new StringBuffer
							("<HTML>\n" +
							 "<HEAD>\n" +
							 "<style type=\"text/css\">\n" +
							 "body {\n" +
							 " margin-left: 10%;\n" +
							 " margin-right: 10%;\n" +
							 " font-family: sans-serif\n" +
							 " }" +
							 "table {\n" +
							 " margin-left: -4%\n" +
							 " font-family: sans-serif;\n" + 
							 " background: black;\n" +
							 " border-width: 2;\n" +
							 "    border-color: black;\n" +
							 " }\n" +	
							 "th { font-family: sans-serif; background: rgb(204, 204, 153) }\n" +
							 "td { font-family: sans-serif; background: rgb(255, 255, 153) }\n" +
							 "</style>\n" +
							 "\n" +
							 "</HEAD>\n<BODY>\n");
							 
		stb.append("<h1>Track/Waypoint/Rute</h1>\n");
		String lName = getPresName();
		stb.append("<h3>Navn : " + XmlTool.filter(lName) + "</h3>\n");
		if (speed != null)
		{
			stb.append("<h4>Fart: " + speed + "km/h</h4>\n");
		}
		stb.append("<TABLE>\n");
        stb.append("</TD>");
		stb.append("<TH>");
		stb.append("Posisjon");
		stb.append("</TH>");
		stb.append("<TH>");
		stb.append("Tid");
		stb.append("</TH>");
		stb.append("<TH>");
		stb.append("kommentar");
		stb.append("</TH>");
		for (int i = 0; i < locationList.size(); i++) 
		{
			PositionOccurrence lPair = (PositionOccurrence) locationList.get(i);
			stb.append("<TR>" + lPair.toString(true) + "</TR>\n");
		}
        stb.append("</TD>");
        stb.append("</TR>\n\n");
		stb.append("</TABLE>\n");
		stb.append("</BODY>\n</HTML>");
		return stb.toString();
	}

	
	/**
	 * Gives "label:name", for example label "Spor" and name "A" give "Spor:A". An empty or null
	 * name gives the label alone.
	 */
	private String getPresName()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getLabel());
		if (name != null && name.length() > 0) 
		{
			sb.append(":");
			sb.append(name);
		}
		return sb.toString();
	}
	
	public boolean hasTimes()
	{
		// Only the first and last positions are checked; the positions between them may lack a
		// time.
		if ( locationList.size() > 0 
			 && ((PositionOccurrence)locationList.get(0)).hasTime()
		  	 && ((PositionOccurrence)locationList.get(locationList.size() -1)).hasTime() )
		{
			return true;
		}
		return false;
	}
	
	public boolean isActive()
	{
		if ( hasTimes() )
		{
			long startTime = ((PositionOccurrence)locationList.get(0)).getTime();
			long stopTime = ((PositionOccurrence)locationList.get(locationList.size() -1)).getTime();
			long currTime = Calendar.getInstance().getTime().getTime();
			// Both bounds are exclusive, so the track is not active at exactly its start or stop
			// time.
			if ( currTime > startTime && currTime < stopTime )
			{
				return true;
			}
		}
		return false;
	}

	public Calendar getStartTime() 
	{
		// The list must not be empty, or get(0) throws IndexOutOfBoundsException.
		if ( ((PositionOccurrence)locationList.get(0)).hasTime() )
		{
			Calendar lCal = Calendar.getInstance();
			lCal.setTime( new Date(((PositionOccurrence)locationList.get(0)).getTime()) );
			return lCal;
		}
		return null;
	}
	

	
	
	public void changeTrack( List aList, Integer speed, long aTime, String aComment)
	{
		changeOut( new Tripple<Pair<List, Integer>, Long, String>( new Pair<List, Integer>( aList, speed ),
												new Long( aTime ),
												aComment ), LAST_ADDLIST );
	}



	/**
	 * Removes the element at the given position of the track.
	 * @param aPos The position of the element.
	 */
	public void deleteEl( int aPos )
	{
		// aPos is a zero-based index. An index out of range throws before any listener is told.
		locationList.remove( aPos );
		dataItemDeleted(new Integer(aPos), locationList);
	}


	public String toString()
	{
		StringBuffer lStr = new StringBuffer();
		// Positions are joined with ", ", and an empty track gives "".
		Iterator lIt = locationList.iterator();
		while (lIt.hasNext())
		{
			lStr.append(((PositionOccurrence) lIt.next()).toString(false));
			if (lIt.hasNext())
				lStr.append(", ");
		}
		return lStr.toString();
	}

	public String toHTML()
	{
		Iterator lIt = locationList.iterator();
		// An empty track gives null, not an empty table.
		if ( lIt.hasNext() )
		{
			StringBuffer lStr = new StringBuffer("<table>");
			
			lStr.append("<tr><th colspan=2>");
			lStr.append(" ");
			lStr.append("</th></tr>");
			while ( lIt.hasNext() ) 
			{
				lStr.append("<TR>");
				lStr.append(((PositionOccurrence) lIt.next()).toString(true));
				lStr.append("</TR>\n");
			}
			lStr.append("</table>");
			return lStr.toString();
		}
		return null;
	}
	
	/**
	 * Updates the track from the information given in the <code>ChangeObject</code>.
	 * @param aChangeObj The given information from the <code>Owner</code>.
	 */
	
	public void newChange( ChangeObject aChangeObj)
	{
		// The target fact's list is taken by reference, not copied, and only the positions and
		// speed are taken over; name, style, type and attachment keep their current values.
		FactTrack lTrack = (FactTrack) aChangeObj.getToObject();
		locationList = (List)(lTrack.getValue()) ;
		speed = lTrack.getSpeed();
		notifyAdd(speed, locationList);
	}

	String createChangeString(ChangeObject changeObj)
	{
		return getLabel() + ":" + name + " endret";
	}
	
	public void removeString( int aPos )
	{
		locationList.remove( aPos );
		notifyListeners();
	}
	
	/**
	 * Creates an initial change containing the startup parameters of the fact.
	 *
	 */

	public void createOut()
	{
		// Case 0 sends the full initial state through createNewOut.
		changeOut( null, LAST_CREATE );
	}

	public void copyValue( Fact aFact )
	{
		try
		{
			// The list is shared by reference with aFact. Speed and attachment are not copied.
			FactTrack lFactTrack = (FactTrack) aFact;
			locationList = (List) lFactTrack.getValue();
			type = lFactTrack.getTrackType();
			style = lFactTrack.getStyle();
			name = lFactTrack.getName();
		} catch (Exception e)
		{
			Log.printStackTrace(e);
		}
	}

	/**
	 * Two tracks are equal when their ids, label, type, style, name and number of positions match.
	 * The coordinates themselves are not compared.
	 */
	public boolean equals( Object o )
	{
		boolean equal = false;

		//
		//  Make reference safe compare. Only more or less equal needed.
		//

		if ( o instanceof FactTrack )
		{
			FactTrack lFact = (FactTrack) o;
			if ( getOrigId().equals(lFact.getOrigId()) && getLabel().equals(lFact.getLabel()) && getTrackType() == lFact.getTrackType() && getStyle().equals(lFact.getStyle()) && name.equals(lFact.getName())

			  && locationList.size() == ((List) lFact.getValue()).size() )
				equal = true;
		}

		return equal;
	}

	/**
	 * Test method that adds or removes a random position.
	 *
	 */

	public void createRandomChange()
	{
		List lList = new ArrayList();
		lList.addAll( locationList );
		float lLat = (float)(Math.random() * 10) + 50;
		float lLong = (float)(Math.random() * 7) + 5;

		// Tracks with fewer than four positions always get a new position added.
		if ( locationList.size() < 4 )
		{
			lList.add( new PositionOccurrence( new Position( lLat, lLong )) );
		}
		else
		{
			int type = (int)Math.random();
			if ( type == 0 )
			{
				lList.add( new PositionOccurrence( new Position( lLat, lLong )) );
			}
			else
			{
				lList.remove( 1 );
			}
		}
		changeTrack( lList, null, System.currentTimeMillis(), "" );
	}

	/**
	 * Is the <code>Object</code> <code>aValue</code> valid?
	 *
	 * @param aValue <code>Object</code> to check.
	 * @return always <code>true</code>.
	 */

	public boolean isValid( Object aValue )
	{
		return true;
	}


	/**
	 * Builds an XML change for the owner to distribute and does not touch the local fields itself.
	 * The last_action value picks the kind of change, and each value needs its own aObject shape:
	 * none for 0, an Integer field index for 4, Tripple<Pair<List, Integer>, Long, String> for 5,
	 * and Tripple<String, Long, String> for 8. Any other value builds nothing and sends nothing.
	 */
	void changeOut( Object aObject, int last_action )
	{
		Document        doc;
		Element         rt;
		Element         objElem;

		doc = getOwner().getDocumentBuilder().newDocument();

		switch ( last_action )
		{
			case LAST_CREATE:
			{
				createNewOut( doc );
				break;
			}

			case LAST_DELETE:
			{
				rt = doc.createElement( "delete" );
				rt.setAttribute( "datetime_data", "" + Calendar.getInstance().getTime().getTime() );
				objElem = doc.createElement( "delete_object" );
				objElem.setAttribute( "id", getItemName() );
				objElem.setAttribute( "field", "" + ((Integer) aObject).intValue() );
				rt.appendChild( objElem );

				doc.appendChild( rt );
				if ( hasOwner() )
				{
					getOwner().send( JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation( getIdOfRelatedOperation() ) );
				}
				break;
			}

			case LAST_ADDLIST:
			{
				rt = doc.createElement( "update" );
				rt.setAttribute( "datetime_data", "" + Calendar.getInstance().getTime().getTime() );
				objElem = doc.createElement( "update_object" );
				objElem.setAttribute( "id", getItemName() );
				objElem.setAttribute( "origId", getOrigId() );
				objElem.setAttribute( "ownerId", getIdOfOwner() );
				objElem.setAttribute( "fact_type", "8" );
				objElem.setAttribute( "fieldType", ""+-1 );
				Long lTime = (Long) ((Tripple)aObject).getSecond();
				String comment = (String) ((Tripple)aObject).getThird();
				objElem.setAttribute( "given_time", lTime.toString() );
				objElem.setAttribute( "comment", comment );
				// The "from" element is the current state and the "to" element is the requested
				// state. Both go into the same update_object, in that order.
				Element eFrom = getFactAsXmlElement( doc );

				List lList = (List)((Pair)((Tripple)aObject).getFirst()).getFirst();
				Integer lSpeed = (Integer)((Pair)((Tripple)aObject).getFirst()).getSecond();
				// The new fact keeps the current attachment and takes only the list and speed from
				// the request. Name, style and type fall back to their defaults in the "to"
				// element.
				FactTrack lNew = new FactTrack( getBusName(), getItemName(), getPos1(), getPos2(),
												getLabel(), isCompulsory(), getRelation(), isEditable(),
												getOrigId(), getVersion(), lList, lSpeed, attachedTo );

				Element eTo = lNew.getFactAsXmlElement( doc );
				objElem.appendChild( eFrom );
				objElem.appendChild( eTo );

				rt.appendChild( objElem );
				doc.appendChild( rt );
				if ( hasOwner() )
				{
					getOwner().send( JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation( getIdOfRelatedOperation() ) );
				}
				break;
			}
			case LAST_ATTACH:
			{
				rt = doc.createElement( "update" );
				rt.setAttribute( "datetime_data", "" + Calendar.getInstance().getTime().getTime() );
				objElem = doc.createElement( "update_object" );
				objElem.setAttribute( "id", getItemName() );
				objElem.setAttribute( "origId", getOrigId() );
				objElem.setAttribute( "ownerId", getIdOfOwner() );
				objElem.setAttribute( "fact_type", "8" );
				objElem.setAttribute( "fieldType", ""+-1 );
				Long lTime = (Long) ((Tripple)aObject).getSecond();
				String attTo = (String) ((Tripple)aObject).getFirst();
				String comment = (String) ((Tripple)aObject).getThird();
				objElem.setAttribute( "given_time", lTime.toString() );
				objElem.setAttribute( "comment", comment );
				Element eFrom = getFactAsXmlElement( doc );

				// An attachment change keeps the current positions and speed and replaces only the
				// resource id.
				FactTrack lNew = new FactTrack( getBusName(), getItemName(), getPos1(), getPos2(),
												getLabel(), isCompulsory(), getRelation(), isEditable(),
												getOrigId(), getVersion(), (List)getValue(), getSpeed(), attTo );

				Element eTo = lNew.getFactAsXmlElement( doc );
				objElem.appendChild( eFrom );
				objElem.appendChild( eTo );

				rt.appendChild( objElem );
				doc.appendChild( rt );
				if ( hasOwner() )
				{
					getOwner().send( JmsConst.HRS_UPDATE, getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation( getIdOfRelatedOperation() ) );
				}
				break;
			}
		}
	}

	public boolean isAttached()
	{
		// Both null and "" count as not attached.
		return attachedTo != null && !attachedTo.isEmpty();
	}
	
	public String getAttachedTo()
	{
		return attachedTo;
	}
	public void attachToResource(String aResourceId, long aTime, String aComment)
	{
		// The resource id goes in the first slot of the Tripple, as case 8 of changeOut expects.
		changeOut( new Tripple<String, Long, String>(aResourceId, new Long(aTime), aComment), LAST_ATTACH);
	}

	public void setFactValue(Object value) {
	}

	@Override
	public List<TimePos> getTrack() {
		return locationList;
	}

	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public int getTrackType() {
		return type;
	}

	@Override
	public void setTrack(List<TimePos> aTrack, Calendar aTime, String aComment, boolean distributeChanges) {
		// The given time and comment are not forwarded; the current time and an empty comment are
		// used.
		setTrack(aTrack, name, style, Calendar.getInstance(), "", distributeChanges);
	}

	@Override
	public void setTrack(List<TimePos> aTrack, String aName, boolean distributeChanges) {
		setTrack(aTrack, aName, style, Calendar.getInstance(), "", distributeChanges);
	}

	@Override
	public void setTrack(List<TimePos> aTrack, String aName, String aStyle, boolean distributeChanges) {
		setTrack(aTrack, aName, aStyle, Calendar.getInstance(), "", distributeChanges);
	}

	@Override
	public void setTrack(List<TimePos> aTrack, String aName,
			Calendar aTime, String aComment, boolean distributeChanges) {
		setTrack(aTrack, aName, style, aTime, aComment, distributeChanges);
	}

	@Override
	public void setTrack(List<TimePos> aTrack, boolean distributeChanges) {
		// Both branches keep the current speed. Only the distributed branch sends a message; the
		// other copies aTrack's elements into the existing list object.
		if (distributeChanges) 
		{
			changeOut(new Tripple<Pair<List, Integer>, Long, String>(new Pair<List, Integer>(aTrack, speed),
							Long.valueOf(Calendar.getInstance().getTimeInMillis()), ""), LAST_ADDLIST);
		} else {
			List<TimePos> lCopy = new ArrayList<TimePos>(aTrack);
			locationList.clear();
			locationList.addAll(lCopy);
			notifyListeners();
		}
	}
	
	@Override
	public void setTrack(List<TimePos> aTrack, String aName, String aStyle, Calendar aTime, String aComment,
			boolean distributeChanges) 
	{
		// When distributing, local fields stay as they are and only the update message is sent.
		// Otherwise the list contents, style and name are replaced in place and listeners are
		// told.
		if (distributeChanges) {
			Document doc = getOwner().getDocumentBuilder().newDocument();

			Element rt = doc.createElement("update");
			rt.setAttribute("datetime_data", ""+ Calendar.getInstance().getTime().getTime());
			Element objElem = doc.createElement("update_object");
			objElem.setAttribute("id", getItemName());
			objElem.setAttribute("origId", getOrigId());
			objElem.setAttribute("ownerId", getIdOfOwner());
			objElem.setAttribute("fact_type", "8");
			objElem.setAttribute("fieldType", "" + -1);
			Long lTime = aTime.getTimeInMillis();
			String comment = aComment;
			objElem.setAttribute("given_time", lTime.toString());
			objElem.setAttribute("comment", comment);
			Element eFrom = getFactAsXmlElement(doc);

			// The "to" fact keeps the current type, speed and attachment and takes the given list,
			// style and name.
			FactTrack lNew = new FactTrack(getBusName(), getItemName(), getPos1(), getPos2(), getLabel(), isCompulsory(), getRelation(), isEditable(), getOrigId(), getVersion(), aTrack, type, aStyle, getSpeed(), attachedTo, aName);

			Element eTo = lNew.getFactAsXmlElement(doc);
			objElem.appendChild(eFrom);
			objElem.appendChild(eTo);

			rt.appendChild(objElem);
			doc.appendChild(rt);
			if (hasOwner()) {
				getOwner().send(JmsConst.HRS_UPDATE,
						getIdOfRelatedOperation(), "ALL", doc, IDHelper
						.getLocationOfOperation(getIdOfRelatedOperation()));
			}
		} else {
			List<TimePos> lCopy = new ArrayList<TimePos>(aTrack);
			locationList.clear();
			locationList.addAll(lCopy);
			style = aStyle;
			name = aName;
			notifyListeners();
		}
	}

	@Override
	public void setName(String aName, boolean distributeChanges) {
		setTrack(locationList, aName, style, distributeChanges);
	}

	@Override
	public void setStyle(String aStyle, boolean distributeChanges) {
		setTrack(locationList, name, aStyle, distributeChanges);
	}

	/**
	 * The new position goes into a copy, so locationList stays as it is until the distributed
	 * change is applied.
	 */
	@Override
	public void addPos(TimePos aPos) {
		List<TimePos> newList = new ArrayList<TimePos>();
		newList.addAll(locationList);
		newList.add(aPos);
		changeOut(new Tripple<Pair<List, Integer>, Long, String>(new Pair<List, Integer>(newList, speed),
						Long.valueOf(Calendar.getInstance().getTimeInMillis()), ""), LAST_ADDLIST);
	}

	@Override
	public void removePos(TimePos aPos) {
		// The position is removed from a copy, leaving locationList unchanged here. List.remove
		// drops only the first element equal to aPos; if nothing matches, the copy is sent
		// unchanged.
		List<TimePos> newList = new ArrayList<TimePos>();
		newList.addAll(locationList);
		newList.remove(aPos);
		changeOut(new Tripple<Pair<List, Integer>, Long, String>(new Pair<List, Integer>(newList, speed),
						Long.valueOf(Calendar.getInstance().getTimeInMillis()), ""), LAST_ADDLIST);
	}

	@Override
	public String getName() {
		return name;
	}
}
