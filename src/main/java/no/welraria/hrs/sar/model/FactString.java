package no.welraria.hrs.sar.model;

import java.util.Calendar;
import java.util.Date;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;
import no.welraria.tools.XmlTool;

import org.tordetor.saraccess.model.SarFactString;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b><font size=+1> Class FactString
 * </font></b>
 * <br> This class is a part of: the <font color=#ff0000>
 * <b><i>SAR</i></b> </font><i>model library</i>
 *
 * <p> This class represents a string fact. It has more or less all functionality, but of
 * course is not visual, rather it only handles the string data. The different
 * functionality is implemented in the super class Fact.
 */

public final class FactString extends Fact implements SarFactString
{
    /** The current value. */
    private String value = "";

    /** The previous value, retrieved at change. */
    private String oldValue = "";
    /**Operation number to send when user wants to activate the text.*/
    public static final String ACTIVATEID = "0000001044";

   /**
    * Creates a new FactString from the specified parameters.
    * @param aPos - the preferred position of the TextField, row and column.
    * @param aLabel - the label for the FactString
    * @param aCompulsory - if true the fact must exist before any IutEvent source that refers to it is dispatched
    * @param aRelation - the parent operation
    * @param aItemName - the name for the FactString
    * @param aValue - the value used to initialize the FactString
    * @param aEdit - if the fact can be edited or not.
    */
   public FactString(String aBusName, String aItemName, int aPos, int aPos2, String aLabel, boolean aCompulsory,
         String aRelation, boolean aEdit, String aObjId, int aVersion, String aValue)
   {
      super(aBusName, aItemName, aPos, aPos2, aLabel, aCompulsory,
            aRelation, aEdit, aObjId, aVersion);

      value = aValue;
      // Non-blank initial text marks the fact as changed. A null aValue throws
      // NullPointerException here.
      if (!value.trim().equals("")) 
         factChanged = true;

   }

    /**
     * Creates a new FactString from the specified parameters.
     * @param aPos - the preferred position of the TextField, row and column.
     * @param aLabel - the label for the FactString
     * @param aCompulsory - if true the fact must exist before any IutEvent source that refers to it is dispatched
     * @param aRelation - the parent operation
     * @param aItemName - the name for the FactString
     * @param aEdit - if the fact can be edited or not.
     */
    public FactString(String aBusName, String aItemName, int aPos, int aPos2, String aLabel, boolean aCompulsory,
          String aRelation, boolean aEdit, String aObjId, int aVersion)
    {

       super(aBusName, aItemName, aPos, aPos2, aLabel, aCompulsory,
             aRelation, aEdit, aObjId, aVersion);
    }


    /**
     * Copies all administrative parts of a fact, and the value from its str_fact element.
     * @param aElem
     * @return false if the element has no str_fact element.
     */
    public boolean copyAdm(Element aElem)
    {
       // The common part is copied even when the method goes on to return false.
       super.copyAdm(aElem);

       final Element strEl = (Element) aElem.getElementsByTagName("str_fact").item(0);
       if (strEl == null)
          return false;
       // A str_fact without a value attribute yields "", not null.
       value = strEl.getAttribute("value");
       return true;
    }



   public void setStringValue(String aValue, long time, String aComment)
   {
       changeOut(new Tripple(aValue, new Long(time),aComment), LAST_CHANGE);
   }


   public void setStringValue(String aValue, boolean distributeChange)
   {
      
      if (distributeChange)
      {
         // The new value goes out through changeOut. The local value is only updated when the
         // change comes back.
         changeOut(aValue, LAST_CHANGE);
      }
      else
      {
         value = aValue;
         notifyListeners();
      }


   }

   public void setStringValue(String aValue, Calendar aDate, String aComment, boolean distributeChanges)
   {
      if (distributeChanges){
         // aDate must be non-null whenever changes are distributed.
         changeOut(new Tripple(aValue, Long.valueOf(aDate.getTimeInMillis()), aComment), LAST_CHANGE);
      }
      else
      {
         value = aValue;
         notifyListeners();
      }
   }


   /**
    *  Gets the current value.
    *  @return the value
    */
   public String getStringValue()
   {
      return value;
   }

   /**
    * Use this method to update the internal value and also notify other users of
    * the fact, that the fact has been updated.
    * @param aValue
    */
   public void setValueAndNotify(String aValue)
   {
      value = aValue;
      notifyListeners();
   }

   /**
    * Sets the internal value without notifying other users of the fact.
    * @param aValue
    */
   public void setDefaultValue(String aValue)
   {
      value = aValue;
   }

   public String getValueAsString()
   {
      return toString();
   }

   public void setValue(String aValue)
   {
      setStringValue(aValue, true);
   }

   public void setValue(String aValue, Date aDate, String aComment)
   {
      // Date.getTime gives epoch milliseconds, the same unit used for given_time.
      setStringValue(aValue,aDate.getTime(), aComment);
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
    * Inherited from Fact. Returns the value in a HTML encoded string.
    * @return the encoded value, currently identical to the output from
    * toString.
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
    * When a change comes in from (via) other listeners, this method is called.
    * Here we retrieve the change as a string, and notice the current value, then we
    * notify other listeners.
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
    * create the operation to create this fact or to
    * update the fact (send change out)
    * @param aObject parameter to determine how the update is performed.
    * @param last_action action to perform on the fact.
    */
   void changeOut(Object aObject, int last_action)
   {
      Document doc = this.getOwner().getDocumentBuilder().newDocument();
      switch (last_action)
      {
         case LAST_CREATE :
            createNewOut(doc);
            break;

         case LAST_CHANGE :
            Element rt = doc.createElement("update");
            rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
            Element objElem = doc.createElement("update_object");
            objElem.setAttribute("id",getItemName());
            objElem.setAttribute("origId",this.getOrigId());
            objElem.setAttribute("fact_type", "2");
            objElem.setAttribute("fieldType","5");
            objElem.setAttribute("field","");

            String strVal;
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
            // Wrap the string up in a string-object of some kind.
            eFrom.setAttribute("string_val",XmlTool.filter(value));

            Element eTo = doc.createElement("string_data");
            eTo.setAttribute("string_val",strVal);

            objElem.appendChild(eFrom);
            objElem.appendChild(eTo);
            rt.appendChild(objElem);
            doc.appendChild(rt);
            if (this.hasOwner())
               this.getOwner().send(JmsConst.HRS_UPDATE, this.getIdOfRelatedOperation(), "ALL", doc, IDHelper.getLocationOfOperation(this.getIdOfRelatedOperation()));
            break;
      }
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
     Element lNode = factElem.getOwnerDocument().createElement("str_fact");

     // This compares references, not contents. Only the interned empty literal is skipped, so an
     // equal empty string built at run time is still written.
     if (value != "")
       lNode.setAttribute("value",value);

    factElem.appendChild(lNode);
    return factElem;
    }

   public  Element getFactAsXmlElement(Element aElem, Document owner)
   {
      Element factElem = getFactAsXmlElement(owner);
      Element lNf = (Element)aElem.getElementsByTagName("str_fact").item(0);
      // A missing str_fact makes lNf null, and getAttribute then throws.
      final String val = lNf.getAttribute("value");
      Element lNode = (Element)factElem.getElementsByTagName("str_fact").item(0);
      lNode.setAttribute("value", val );

     return factElem;
   }

   /**
     * Copies the value part of a fact.
     * @param aFact the fact to copy from.
     */
   public void copyValue(Fact aFact)
   {
      try
      {
         FactString lFactString = (FactString)aFact;
         value = (String)lFactString.getValue();
      }
      catch (Exception e)
      {
         Log.printStackTrace(e);
      }
   }



   /**
    * Enters the value from the specified fact as this fact's new value, and notifies
     * other interested parties that we have a change.
     * @param aFact the source of the new value.
     */
   public void setValueEqual(Fact aFact)
   {
      try
      {
         FactString lFactString = (FactString)aFact;

         changeOut(lFactString.getValue(), LAST_CHANGE);
      }
      catch (Exception e)
      {
         Log.printStackTrace(e);
      }
   }

    /**
     * Overrides Fact.equals.
     * @param o  the other Fact to compare to.
     * @return true if the facts are equal.
     */
    public boolean equals(Object o)
    {
       if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FactString that = (FactString) o;

        if (! getID().equals(that.getID())) return false;
        if (! getOrigId().equals(that.getOrigId())) return false;
       // oldValue is part of equality, so facts with the same current text can differ by their
       // history.
       if (oldValue != null ? !oldValue.equals(that.oldValue) : that.oldValue != null)
           return false;
       if (value != null ? !value.equals(that.value) : that.value != null) return false;


       return true;
    }

    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (oldValue != null ? oldValue.hashCode() : 0);
        return result;
    }

    public String getType()
    {
       return "Streng";
    }
    public int getIntType()
    {
       return FACTTYPE_STRING;
    }


    public void createRandomChange()
    {
       setStringValue("Changed "+System.currentTimeMillis(),true);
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
      final String val = (String)value;
      setStringValue(val,true);
      // This assigns the parameter, not the field. The field changes only through setStringValue
      // and the echoed change.
      value = val;
    }


}
