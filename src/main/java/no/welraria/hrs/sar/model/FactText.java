package no.welraria.hrs.sar.model;

import java.util.Calendar;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b><font size=+1> Class FactText
 * </font></b>
 * <br> This class is a part of: the <font color=#ff0000>
 * <b><i>SAR</i></b> </font><i>model library</i>
 *
 * <p> This class represents a text fact. It has more or less all functionality, but of
 * course is not visual, rather it only handles the text data. The different
 * functionality is implemented in the super class Fact.
 */

public final class FactText extends Fact
{

   /** The current value. */
   private String value = "";

   /** The previous value, retrieved at change. */
   private String oldValue=null;

   /**
    * Creates a new FactText from the specified parameters.
    * 
    * @param aBusName
    * @param aItemName
    * @param aPos 
    * @param aPos2 
    */
   public FactText(String aBusName, String aItemName, int aPos, int aPos2, String aLabel, boolean aCompulsory,
         String aRelation, boolean aEdit, String aObjId, int aVersion)
   {

      super(aBusName, aItemName, aPos, aPos2, aLabel, aCompulsory,
            aRelation, aEdit, aObjId, aVersion);

   }

   /**
    * Creates a new FactText from the specified parameters.
    * 
    * @param aBusName
    * @param aItemName
    * @param aPos 
    * @param aPos2 
    * @param aValue - value used to initialize the fact.
    */
   public FactText(String aBusName, String aItemName, int aPos, int aPos2, String aLabel, boolean aCompulsory,
         String aRelation, boolean aEdit, String aObjId, int aVersion, String aValue)
   {
      super(aBusName, aItemName, aPos, aPos2, aLabel, aCompulsory,
            aRelation, aEdit, aObjId, aVersion);

      value = aValue;
   }

   /**
    * Overrides Object.equals. Compares this object with the specified object. 
    * If the objects are equal the method returns true.
    * 
    * @param o  the other object to compare.
    * @return true if the object are equal.
    */
   public boolean equals(Object o)
   {
      boolean equal=false;

      if (o instanceof FactText)
      {
         FactText lFact = (FactText)o;
         // A missing value or label on this fact only matches a missing one on the other.
        if (((value == null)&&(lFact.getValue() != null))||
             ((getLabel() == null)&&(lFact.getLabel() != null)))
         {
            return false;
         }

         // Unlike the numeric and string facts, this compares origId, label and value, not the ID.
         if((getOrigId().equals(lFact.getOrigId()))&&
             ((getLabel() == null) || getLabel().equals(lFact.getLabel()))&&
             ((value == null) || value.equals(lFact.getValue())))
         {
           equal = true;
         }
       }
       return equal;
   }

   /**
    * @param aValue
    */
   public void setStringValue(String aValue)
   {
      changeOut(aValue, LAST_CHANGE);
   }


   public void setStringValue(String aValue, long time, String aComment)
   {
       changeOut(new Tripple(aValue, new Long(time),aComment), LAST_CHANGE);
   }

   /**
    * Enters the value from the specified fact as this text's new value, and notifies other interested
    * parties that we have a change.
    * @param aFact the source of the new value.
    */
   public void setValueEqual(Fact aFact)
   {

      try
      {
         FactText lFactText = (FactText)aFact;
         changeOut(lFactText.getValue(), LAST_CHANGE);
      }
      catch (Exception e)
      {
         Log.printStackTrace(e);
      }
   }

   public String getValueAsString()
   {
      return toString();
   }

   /**
    * Inherited from Fact. Used to get the value of this object.
    * @return the current value
    */
   public Object getValue()
   {
      return toString();
   }


   /**
    * Returns the fact part as a DOM element. An XML-String can easily be derived from
     * the DOM representation.
     * @param aDoc the document to which the Element will belong.
    * @return an Element containing the fact in XML format.
    */
    public Element getFactAsXmlElement(Document aDoc)
    {
    // This is the template. All relevant attributes must be added.
     Element factElem = super.getBasisAsXmlElement(aDoc);   // get the common part.
     Element lNode = factElem.getOwnerDocument().createElement("text_fact");
     // An empty value is still written here, unlike in FactString. A null value leads to DOM
     // behaviour that is not defined by this code.
     lNode.setAttribute("value",value);
   factElem.appendChild(lNode);
   return factElem;
   }

    public  Element getFactAsXmlElement(Element aElem, Document owner)
    {
      Element factElem = getFactAsXmlElement(owner);
      Element lNf = (Element)aElem.getElementsByTagName("text_fact").item(0);
      final String val = lNf.getAttribute("value");
      Element lNode = (Element)factElem.getElementsByTagName("text_fact").item(0);
      lNode.setAttribute("value", val );

     return factElem;
   }



   public String getType()
   {
      return "Tekst";
   }

    public int getIntType()
    {
       return FACTTYPE_TEXT;
    }

   /**
    * Returns the value as a String.
    * @return String
    */
   public String toHTML()
   {
      return toString();
   }

   /** Returns the value as a String.
    */
   public String toString()
   {
      return value;
   }

   /**
    * When a change comes in from (via) other listeners, this method is
     * called.
    * Here we retrieve the change as a string, and notice the current value,
     * then we
    * notify other listeners.
    *
    * @param changeObj the change passed on by other listeners.
    */
   public void newChange(ChangeObject changeObj)
   {

      oldValue = value;
      value = changeObj.getNewString() ;
      notifyListeners();
   }

    /**
     * Creates a change string for use in LinkedList when a value has changed.
     * @param changeObj the change passed on by other listeners.
     * @return  a string of the name ":" and the new value if any.
     */
    String createChangeString(ChangeObject changeObj)
    {
       return getLabel()+":"+changeObj.getNewString();
    }

   /**
    * create the operation to create this fact for the first time.
    */
   public void createOut()
   {
       changeOut(null, LAST_CREATE);
   }

   /**
     * Copies the value part of a fact.
     * @param aFact the fact to copy from.
     */
   public void copyValue(Fact aFact)
   {
      try
      {
         FactText lFactString = (FactText)aFact;
         value = (String)lFactString.getValue();
      }
      catch (Exception e)
      {
         Log.printStackTrace(e);
      }

   }

   /**
    * create the operation to create this fact or to
    * update the fact (send change out)
    * @param aObject parameter to determine how the update is performed.
    * @param last_action action to perform on the fact.
    */
   void changeOut(Object aObject , int last_action)
   {
      Document doc = this.getOwner().getDocumentBuilder().newDocument();
      switch (last_action)
      {
         // A case label for a numeric action code, since only 0 (create) and 1 (update) are
         // handled.
         case LAST_CREATE: // This is handled by inherited object
         createNewOut(doc);
            break;
      case LAST_CHANGE:
         Element rt = doc.createElement("update");
         rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
         Element objElem = doc.createElement("update_object");
         objElem.setAttribute("id",getItemName());
         objElem.setAttribute("origId",this.getOrigId());
         // fact_type 7 matches getIntType, and fieldType 5 is shared with FactString.
         objElem.setAttribute("fact_type", "7");
         objElem.setAttribute("fieldType","5");
         objElem.setAttribute("field","");

         String strVal;
         // A Tripple must hold a String, a non-null Long and a String, in that order.
         if (aObject instanceof Tripple)
         {
            strVal = (String) ((Tripple)aObject).getFirst();
            Long lTime = (Long) ((Tripple)aObject).getSecond();
            String comment = (String) ((Tripple)aObject).getThird();
            objElem.setAttribute("given_time",lTime.toString());
            objElem.setAttribute("comment",comment);
         }
         else
            strVal = (String) aObject;

         // send the old data
         Element eFrom = doc.createElement("string_data");
         // Wrap the string up in a text-object of some kind.
         eFrom.setAttribute("string_val",value);

         Element eTo = doc.createElement("string_data");
         eTo.setAttribute("string_val",strVal);

         objElem.appendChild(eFrom);
         objElem.appendChild(eTo);
         rt.appendChild(objElem);
         doc.appendChild(rt);
         // Nothing is sent without an owner, although getOwner() at the top has already been used.
         if (this.hasOwner())
            this.getOwner().send(JmsConst.HRS_UPDATE, this.getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation(this.getIdOfRelatedOperation()));
         break;
      }
   }

    public void createRandomChange()
    {
      // A timestamp suffix gives each random change a value that differs from the last.
      setStringValue("Changed "+System.currentTimeMillis());
    }


    /**
     * Checks if a given value is valid for this fact.
     *
     * @param aValue - the value to check
     * @return true if the value is valid, false if not.
     */
    public boolean isValid(Object aValue)
    {
        return true;
    }

    /**
     * Set the value of this Fact.
     *
     * @param value
     */
    public void setFactValue(Object value)
    {
        final String val =(String)value;

            setStringValue(val);
            // This assigns the parameter only. The field updates when the distributed change
            // returns through newChange.
            value = val;
    }

    public void setValueAndNotify(String aValue)
    {
        // This sets the value locally and notifies listeners without sending an update message.
        value = aValue;
        notifyListeners();
    }

}
