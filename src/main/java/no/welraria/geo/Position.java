/*
 * Holds latitude, longitude and altitude as floats, with NaN marking a value as absent. The value
 * can be written to and read from a loc_data XML element. Attributes are written only for values
 * that are not NaN, and a missing one reads back as NaN, so a round trip keeps absence. The text
 * forms use Location's degree-minute formatting.
 */
package no.welraria.geo;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Position implements Serializable
{
   
   private float latValue;
   private float longValue;
   private float altValue;
   
   
   public Position (float aLatVal, float aLongVal, float aAltVal)
   {
      latValue  = aLatVal;
      longValue = aLongVal;
      altValue  = aAltVal;
   }
   
   /**
    * The altitude starts as NaN, so hasAltitude is false.
    */
   public Position (float aLatVal, float aLongVal)
   {
     this (aLatVal, aLongVal, Float.NaN);
   }
   
   /**
    * A missing attribute reads as an empty string under DOM and becomes NaN; non-numeric text
    * makes parseFloat throw NumberFormatException. The element's name is not checked.
    */
   public Position (Element aElem)
   {
      latValue = aElem.getAttribute ("latitude").equals ("") ? 
                             Float.NaN : 
                             Float.parseFloat (aElem.getAttribute ("latitude"));
      
      longValue = aElem.getAttribute ("longitude").equals ("") ? 
                             Float.NaN : 
                             Float.parseFloat (aElem.getAttribute ("longitude"));
      
      altValue = aElem.getAttribute ("altitude").equals ("") ? 
                             Float.NaN : 
                             Float.parseFloat (aElem.getAttribute ("altitude"));
   }
   
   public float getLatitude()
   {
     return (latValue);
   }
   
   public float getLongitude()
   {
     return (longValue);
   }

   public float getAltitude()
   {
     return (altValue);
   }

   public boolean hasAltitude()
   {
     return (! Float.isNaN (altValue));
   }

   public void setLocation (float aLatVal, float aLongVal, float aAltVal)
   {
      latValue  = aLatVal;
      longValue = aLongVal;
      altValue  = aAltVal;
   }
   
   /**
    * Leaves the altitude as it was.
    */
   public void setLocation (float aLatVal, float aLongVal)
   {
      latValue  = aLatVal;
      longValue = aLongVal;
   }
   
   public void setAltitude (float aAltVal)
   {
      altValue = aAltVal;
   }
   
  /**
   * The element is created by owner, so it belongs to that document, and values are written in the
   * default float text form.
   */
  public Element getAsXmlElement (Document owner)
  {
  	 final Element lElem = owner.createElement("loc_data");
  	 
  	 if (! Float.isNaN (latValue))
  	    lElem.setAttribute ("latitude", "" +latValue);
  	    
  	 if (! Float.isNaN (longValue))
  	    lElem.setAttribute ("longitude", "" +longValue);
  	    
  	 if (! Float.isNaN (altValue))
  	    lElem.setAttribute ("altitude", "" +altValue);
  	 
  	 return (lElem);
  }
  
   /**
    * The HTML form is three table cells without a row tag, and the altitude cell is empty when the
    * altitude is NaN.
    */
   public String toString (boolean useHtml)
   {
       if (useHtml)
       {
            String lLatStr = Location.latitudeToString (latValue);
            String lLongStr = Location.longitudeToString (longValue);
            String altStr = (! Float.isNaN(altValue)) ? "" +altValue : "";
            return ("<td>" +lLatStr + "</td><td>" + lLongStr + "</td><td>" +altStr +"</td>");
       }
       
       return (toString());
   }
   
  /**
   * Yields text such as "59°30.00'N-010°45.00'E - 120.0". A NaN latitude or longitude formats as
   * an empty string.
   */
  @Override
  public String toString()
  {
  	 String lLatStr  = Location.latitudeToString (latValue);
  	 String lLongStr = Location.longitudeToString (longValue);
  	 String retStr = (! Float.isNaN (altValue)) ? " - " +altValue : "";
  	    
  	 return (lLatStr + "-" + lLongStr +retStr);
  }
}
