package no.welraria.hrs.sar.model;

import java.math.BigDecimal;
import java.util.Calendar;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarFactNumerical;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <b><font size=+1> Class FactNumerical
 * </font></b>
 * <br> This class is a part of: the <font color=#ff0000>
 * <b><i>SAR</i></b> </font><i>model library</i>
 *
 * <p> This class represents a numerical fact. It has more or less all functionality, but of
 * course is not visual, rather it only handles the numerical data. The different
 * functionality is implemented in the super class Fact.
 * <br>This class handles both integers and real numbers.
 */

public final class FactNumerical extends Fact implements SarFactNumerical
{
   /**
    * Maximum allowed value
    */
   private double maxValue;

   /**
    * Minimum allowed value
    */
   private double minValue;

   /**
    * The current value.
    */
   private double value = Double.NaN;

   /**
    * The previous value, retrieved at change.
    */
   private double oldValue = Double.NaN;

   /**
    * Number of decimals for this fact.
    */
   private int numDec;

   /**
    * Creates a new FactNumerical from the specified parameters.
    * 
    * @param aBusName
    * @param aItemName
    * @param aPos1 
    * @param aPos2 
    */
   public FactNumerical(String aBusName, String aItemName, int aPos1, int aPos2, String aLabel, boolean aCompulsory,
         String aRelation, boolean aEdit, String aObjId, int aVersion, double aMin, double aMax, int aDecimal)
   {
      super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
            aRelation, aEdit, aObjId, aVersion);
      minValue = aMin;
      maxValue = aMax;
      numDec = aDecimal;
   }

   /**
    * Creates a new FactNumerical from the specified parameters.
    * 
    * @param aBusName
    * @param aItemName
    * @param aPos1 
    * @param aPos2 
    * @param aValue - initial value
    */
   public FactNumerical(String aBusName, String aItemName, int aPos1, int aPos2, String aLabel, boolean aCompulsory,
                        String aRelation, boolean aEdit, String aObjId, int aVersion, double aMin, double aMax, int aDecimal,
                        double aValue)
   {

      super(aBusName, aItemName, aPos1, aPos2, aLabel, aCompulsory,
            aRelation, aEdit, aObjId, aVersion);

      minValue = aMin;
      maxValue = aMax;
      numDec = aDecimal;
      value = aValue;
   }

   public void setNumValue(double aValue, boolean distributeChange)
   {
      // With no time or comment the change is distributed as a plain Double, so no given_time or
      // comment attribute is sent.
      setNumValue(aValue,null,null,distributeChange);

   }


   public void setNumValue(double aValue, Long aTime , String aComment)
   {
      // The time is put in the triple as given, so a null time would fail later when changeOut
      // reads it into given_time.
      changeOut(new Tripple(Double.valueOf(aValue), aTime, aComment), LAST_CHANGE);
   }

   /**
    * @param aValue
    */
   public void setNumValue(double aValue, Calendar aTime , String aComment, boolean distributeChange)
   {
      if (distributeChange)
      {
          // Without a given time the change is sent as a plain value.
          if (aTime == null)
             changeOut(Double.valueOf(aValue), LAST_CHANGE);
          else
             changeOut(new Tripple(Double.valueOf(aValue), Long.valueOf(aTime.getTimeInMillis()), aComment), LAST_CHANGE);
      }
      else
      {
         // A local set skips the outgoing update message, so only listeners in this process see
         // the new value.
         value = aValue;
         notifyListeners();
      }


   }

   public String getValueAsString()
   {
      return toString();
   }



   /**
    * Gets the numerical value of this fact.
    * 
    * @return the value of this fact
    */
   public double getDoubleValue()
   {
      return value;
   }

   /**
    * Inherited from Fact. Used to get the value of this object.
    * @return the numerical value
    */
   public Object getValue()
   {
      // The decimal count travels with the value in a two-element array, for example {12.5, 1.0}
      // for one decimal.
      return new double[]{value,numDec};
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

   /** Returns the value as a string.
    *  If the object is used as an Integer only the integer part is returned. No rounding is done.
    *  @return the value as a String
    */
   public String toString()
   {
      // Java renders doubles with a dot and always with a fraction, so 12.0 becomes "12.0" and
      // then "12" when numDec is 0.
      String lString = "" + value;
      if (numDec == 0)
      {
         // Exponent forms such as "1.0E10" are first written out in plain digits.
         if (lString.indexOf('E') != -1)
            lString = new BigDecimal(value).toPlainString();
         final int commaPos =lString.indexOf(".");
         // Truncation rather than rounding: 12.9 prints as "12".
         if (commaPos !=-1)
            lString = lString.substring(0,commaPos);
      }
      // A value that was never set stays NaN and is shown as an empty string.
      if (lString.equals("NaN"))
         return "";
      return lString;
   }

   /**
    * Returns the number of decimals.
    * 
    * @return number of decimals
    */
   public int getNumberOfDecimals()
   {
      return numDec;

   }

   /**
    * Returns the maximum allowed value for this fact.
    * @return the  maximum value.
    */
   public double getMax()
   {
      return maxValue;
   }

   /**
    * Returns the minimum allowed value for this fact.
    * @return the minimum value.
    */
   public double getMin()
   {
      return minValue;
   }

   /**
    * When a change comes in from (via) other listeners, this method is
     * called.
     * Here we retrieve the change as a double, and notice the current value,
     * then we
     * notify other listeners.
    *
    * @param changeObj the change passed on by other listeners.
    */
   public void newChange(ChangeObject changeObj)
   {
      // oldValue is kept, but the outgoing message uses the current value as the old data, not
      // this field.
      oldValue = value;
      // First we try to get a double, if that fails, we try to get a
      // float.
      value = changeObj.getNewDouble();
      // getNewDouble evidently yields NaN when no double is present, so the float form is tried as
      // a fallback.
      if (Double.isNaN(value))
         value = changeObj.getNewFloat();
      notifyListeners();

   }

    /**
     * Creates a change string for use in LinkedList when a value has changed.
     * @param changeObj the change passed on by other listeners.
     * @return  a string of the name ":" and the new value if any.
     */
    String createChangeString(ChangeObject changeObj)
    {
      double newV = changeObj.getNewDouble();
      if (Double.isNaN( newV))
         newV = changeObj.getNewFloat();

       return getLabel()+":"+newV;
    }
   /**
    * create the operation to create this fact for the first time.
    */
   public void createOut()
   {
      // Action 0 builds the creation message through createNewOut, and aObject is not used for it.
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
         case LAST_CREATE: // This is handled by inherited object
            // This element is created but never attached, so it does not appear in the document.
            doc.createElement("add");
            createNewOut(doc);
            break;
      case LAST_CHANGE:
         Element rt = doc.createElement("update");
         // The send time is in epoch milliseconds and separate from any given_time the caller
         // supplied.
         rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
         Element objElem = doc.createElement("update_object");
         objElem.setAttribute("id",getItemName());
         objElem.setAttribute("origId",this.getOrigId());
         objElem.setAttribute("fact_type", "0");
         objElem.setAttribute("fieldType","6");
         objElem.setAttribute("field","");

         // send the old data
         Element eFrom = doc.createElement("num_data");
         // Wrap the string up in a num-object of some kind.
         eFrom.setAttribute("format","double");
         // The old value is sent as Java's double text, so an unset fact sends "NaN".
         eFrom.setAttribute("num_val","" + value);

         Double aVal;
         if (aObject instanceof Tripple)
         {
            // A Tripple must hold a Double, a non-null Long and a String, in that order. Other
            // element types throw ClassCastException here.
            aVal = (Double) ((Tripple)aObject).getFirst();
            Long lTime = (Long) ((Tripple)aObject).getSecond();
            String comment = (String) ((Tripple)aObject).getThird();
            objElem.setAttribute("given_time",lTime.toString());
            objElem.setAttribute("comment",comment);
         }
         else
            aVal = (Double) aObject;


         Element eTo = doc.createElement("num_data");
         // Wrap the string up in a num-object of some kind.
         eTo.setAttribute("format","double");
         eTo.setAttribute("num_val","" + aVal);
         objElem.appendChild(eFrom);
         objElem.appendChild(eTo);
         rt.appendChild(objElem);
         doc.appendChild(rt);
         // Without an owner the message is built but not sent. getOwner() is still called at the
         // top, so an ownerless fact does not reach this test.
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
/* <num_fact value="10" min="11" max="100" antdec="1">
        </num_fact>
*/
   // This is the template. All relevant attributes must be added.
    Element factElem = super.getBasisAsXmlElement(aDoc);   // get the common part.
    Element lNode = factElem.getOwnerDocument().createElement("num_fact");

    lNode.setAttribute("min", ""+this.getMin());
    lNode.setAttribute("max", ""+this.getMax());
    lNode.setAttribute("antdec", ""+this.getNumberOfDecimals());

    // An unset value is left out of the XML instead of being written as "NaN".
    if (!Double.isNaN(value))
      lNode.setAttribute("value","" + value);
   factElem.appendChild(lNode);
   return factElem;
   }

   public  Element getFactAsXmlElement(Element aElem, Document owner)
   {
    Element factElem = getFactAsXmlElement(owner);
    // The source element must contain a num_fact, or lNf is null and getAttribute throws.
    Element lNf = (Element)aElem.getElementsByTagName("num_fact").item(0);
    String inval = lNf.getAttribute("value");
    Element lNode = (Element)factElem.getElementsByTagName("num_fact").item(0);
    // The value comes from the given element while the limits stay this fact's own. A missing
    // value attribute gives "".
    lNode.setAttribute("value", inval );
    lNode.setAttribute("min", ""+this.getMin());
    lNode.setAttribute("max", ""+this.getMax());
    lNode.setAttribute("antdec", ""+this.getNumberOfDecimals());

   return factElem;
   }


    /**
     * Copies all administrative parts of a fact.
     * @param aFact
     */
    public boolean copyAdm(Fact aFact)
    {
      // Only another numerical fact is copied. For any other type nothing is changed, not even the
      // common part.
      if (aFact instanceof FactNumerical)
      {
         super.copyAdm(aFact);
         minValue = ((FactNumerical)aFact).getMin();
         maxValue = ((FactNumerical)aFact).getMax();
         numDec  = ((FactNumerical)aFact).getNumberOfDecimals();
         return true;
      }
      else
         return false;
    }



    /**
     * Copies the value part of a fact.
     * @param aFact the fact to copy from.
     */
    public void copyValue(Fact aFact)
    {
       try
       {
          // A fact of the wrong type is logged and ignored, so the value is left unchanged.
          FactNumerical lFactNum = (FactNumerical)aFact;
          value = lFactNum.getDoubleValue();
       }
       catch (Exception e)
       {
          Log.printStackTrace(e);
       }

    }

    /**
     * Enters the value from the specified fact as this numerical's new value,
     * and notifies other interested parties that we have a change.
     * @param aFact the source of the new value.
     */
    public void setValueEqual(Fact aFact)
    {
       try
       {
          FactNumerical lFactNum = (FactNumerical)aFact;
          // The value is only sent out. The local value changes when the change comes back through
          // newChange.
          changeOut(Double.valueOf(lFactNum.getDoubleValue()), LAST_CHANGE);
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

       FactNumerical that = (FactNumerical) o;

       if (! getID().equals(that.getID())) return false;
       if (! getOrigId().equals(that.getOrigId())) return false;

        // Double.compare treats NaN as equal to NaN, so two unset facts compare as equal.
        if (Double.compare(that.maxValue, maxValue) != 0) return false;
        if (Double.compare(that.minValue, minValue) != 0) return false;
        if (numDec != that.numDec) return false;
        if (Double.compare(that.value, value) != 0) return false;

       return true;
    }


    public int hashCode()
    {
        int result = super.hashCode();
        long temp;
        // This mirrors the test in equals, which separates -0.0 from 0.0. Mapping only +0.0 to 0
        // still keeps equal facts hashing alike.
        temp = minValue != +0.0d ? Double.doubleToLongBits(minValue) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = maxValue != +0.0d ? Double.doubleToLongBits(maxValue) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + numDec;
        temp = value != +0.0d ? Double.doubleToLongBits(value) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public String getType()
    {
       return "Numerisk";
    }

    public int getIntType()
    {
       return FACTTYPE_NUMERIC;
    }

    public void createRandomChange()
    {
      // This gives a uniform value in [min, max). With min > max it falls in (max, min].
      double val = (Math.random()*(maxValue-minValue))+minValue;
      setNumValue(val, true);
    }


    public Integer getIntegerValue()
    {
       // Math.round rounds half up, so 2.5 gives 3. Values outside int range are clamped to
       // Integer.MIN_VALUE or Integer.MAX_VALUE.
       return Double.isNaN(value) ? null : new Integer((int)Math.round(value));
    }


    /**
     * Checks if a given value is valid for this fact.
     *
     * @param aValue - the value to check
     * @return true if the value is valid.
     * @throws IllegalArgumentException if the value is invalid
     */
    public boolean isValid(Object aValue)
    {
       try
       {
          double lVal;
          // With 0 decimals a string such as "3.5" fails parseInt and is reported as non-numeric,
          // not as out of range.
          if (getNumberOfDecimals()==0)
             lVal = Integer.parseInt((String)aValue);
          else
             lVal = Double.parseDouble((String)aValue);

          if (lVal<minValue)
             throw new IllegalArgumentException("Angitt verdi"+aValue+" er for liten, minste gyldige verdi er"+minValue);
          else if (lVal>maxValue)
             throw new IllegalArgumentException("Angitt verdi"+aValue+" er for stor, største gyldige verdi er"+maxValue);
       }
       catch (NumberFormatException e)
       {
          throw new IllegalArgumentException("Ikke mottatt numerisk verdi");
       }
       return true;
    }


    /**
     * Set the value of this Fact.
     *
     * @param aValue
     * @throws IllegalArgumentException if the new value is unacceptable
     */
    public void setFactValue(Object aValue)
    {
      if (isValid(aValue))
      {
       // The same double parse is used in isValid.
       double val = Double.parseDouble((String)aValue);
       // The value is sent out and then set locally at once, instead of waiting for the echo.
       setNumValue(val, true);
       value = val;
      }

    }

   /**
    * Use this method to update the internal value and also notify other users of
    * the fact, that the fact has been updated.
    * @param aValue
    */
   public void setValueAndNotify(float aValue)
   {
      value = aValue;
      notifyListeners();
   }
}
