package no.welraria.giscore;

import no.welraria.util.SmartStringArray;

/**
 * The code filter has a value and a mask. An attribute is accepted when its
 * code combined with the mask equals the value.
 */
public class CodeFilter
{
  
  /**
   * Filter strings are dot-separated parts; a "*" or blank part becomes null in filtArr.
   */
  private static String FILT_SEP_CHAR = ".";
  private static String WILD_CARD = "*"; 

  int value = -1;
  int mask = -1;
  String [] filtArr;
  
  
  public CodeFilter(String aFilt)
  {
    setStringArr(aFilt);
 	}
  
  /**
   * Matching depends only on mask and value, which start at -1 and are not derived from the filter
   * string here.
   */
  public final boolean accept(ObjectAttribute anAttr)
  { 
    return (anAttr.code & mask) == value; // accepts a given subclass
 	} 
  
  public final int getMask()
  {
    return mask;
 	}
  
  public final void setMask(int aMask)
  {
    mask = aMask;
 	}
  
  public final int getValue()
  {
    return value;
 	}
  
  public final void setValue(int aValue)
  {
    value = aValue;
 	}

  public final String getFilterString()
  {
    return SmartStringArray.join(FILT_SEP_CHAR, filtArr);
 	}
  
  public final String[] getFilterArray()
  {
    return filtArr;
 	}
    
  
  /**
   * Null entries mark wildcard positions, so readers of getFilterArray must handle null.
   */
  private void setStringArr(String aStr)
  {
		filtArr = SmartStringArray.split(FILT_SEP_CHAR, aStr);
		
		for(int i=0; i<filtArr.length; i++)
		{
    	if (filtArr[i] != null)
			{
				if (filtArr[i].equals(WILD_CARD))
					filtArr[i] = null;
				else if (filtArr[i].trim().length() == 0)
					filtArr[i] = null;
			}
		}
 	}
    
  
}
