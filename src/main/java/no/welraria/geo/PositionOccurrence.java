package no.welraria.geo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.tordetor.saraccess.model.TimePos;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A position, with or without the time it was held. Written as
 * &lt;position_occurrence time="ms"&gt;&lt;loc_data .../&gt;&lt;/position_occurrence&gt;,
 * the time attribute left out when there is no time.
 */
public class PositionOccurrence implements TimePos
{
   private Position position;
   private long time;
   private boolean hasTime;

   /**
    * There is no time: hasTime stays false and time stays 0.
    */
   public PositionOccurrence (Position aPos)
   {
      position = aPos;
   }

   public PositionOccurrence (Element aElem)
   {
      NodeList lLoc = aElem.getElementsByTagName ("loc_data");
      // getElementsByTagName searches all descendants, and the first loc_data is used. Without
      // one, the element itself is read as the position.
      position = new Position (lLoc.getLength () > 0 ? (Element) lLoc.item (0) : aElem);
      String lTime = aElem.getAttribute ("time");
      // DOM gives "" for a missing attribute, which means no time. A value that is not a whole
      // number throws NumberFormatException.
      if (! lTime.equals (""))
      {
         time = Long.parseLong (lTime);
         hasTime = true;
      }
   }

   public Element getAsXmlElement (Document aDoc)
   {
      Element lElem = aDoc.createElement ("position_occurrence");
      // The flag, not the value, decides, so a set time of 0 is still written.
      if (hasTime)
         lElem.setAttribute ("time", "" + time);
      lElem.appendChild (position.getAsXmlElement (aDoc));
      return (lElem);
   }

   public Position getPosition ()
   {
      return (position);
   }

   public boolean hasTime ()
   {
      return (hasTime);
   }

   /**
    * @return the time in ms since 1970, 0 when there is no time.
    */
   public long getTime ()
   {
      return (time);
   }

   public Float getLatitude ()
   {
      return (new Float (position.getLatitude ()));
   }

   public void setLatitude (float aLatitude)
   {
      // Keeps the present longitude.
      position.setLocation (aLatitude, position.getLongitude ());
   }

   public Float getLongitude ()
   {
      return (new Float (position.getLongitude ()));
   }

   public void setLongitude (float aLongitude)
   {
      // Keeps the present latitude.
      position.setLocation (position.getLatitude (), aLongitude);
   }

   /**
    * @return the time, or null when there is none.
    */
   public Calendar getTimeInPos ()
   {
      if (! hasTime)
         return (null);
      // Same instant, in the default time zone.
      Calendar lCal = Calendar.getInstance ();
      lCal.setTimeInMillis (time);
      return (lCal);
   }

   /**
    * A null calendar removes the time.
    */
   public void setTimeInPos (Calendar aTime)
   {
      hasTime = (aTime != null);
      // Clearing also resets time to 0, as getTime documents.
      time = hasTime ? aTime.getTimeInMillis () : 0;
   }

   /**
    * The HTML form is the cells of one table row: position and time.
    */
   public String toString (boolean useHtml)
   {
      // Formatted in the default time zone, day first.
      String lTimeStr = hasTime ? new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss").format (new Date (time)) : "";
      if (useHtml)
         return ("<TD>" + position.toString () + "</TD><TD>" + lTimeStr + "</TD>");
      return (hasTime ? position.toString () + " " + lTimeStr : position.toString ());
   }

   @Override
   public String toString ()
   {
      return (toString (false));
   }
}
