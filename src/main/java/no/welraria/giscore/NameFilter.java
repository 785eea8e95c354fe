package no.welraria.giscore;

import no.welraria.util.SmartStringArray;

/**
 * Hierarchical name filter such as "ressurs.helikopter.*"; each level is one array slot and a
 * wildcard level is held as null.
 */
public class NameFilter
{
   //list of filter or name of objects to be process
   private static String FILT_SEP_CHAR = ".";
   private static String WILD_CARD = "*";

   String [] filtArr;  
   String filter;
   int startLevel;
   int lastLevel;
    
   
   public NameFilter(String aHierachicalFilter)
   {
      setStringArr(aHierachicalFilter);
      filter = makeFilterString();
   }
   
   /**
    * Also nulls the last aNoWildcard levels, so "*.helikopter.Saver1" with 1 becomes
    * "*.helikopter.*"; a count above the length nulls every level.
    */
   public NameFilter(String aHierachicalFilter, int aNoWildcard)
   {
      setStringArr(aHierachicalFilter);
      int top = Math.max(0,filtArr.length-aNoWildcard);
      for(int i=top; i<filtArr.length;i++)
         filtArr[i]=null;
      filter = makeFilterString();
   }
    
    /**
     * Callculate if the name of the object should be keept or not. If any
     * parent has an wild card then the object should be keept. Else if the object
     * is element 1 in the hierachi then it should be keept.
     * @return true if the name should be keept
     *         false if the name should not be keept 
     */
   public final boolean keep(String aName, int aLevel)
   {
      // Levels below startLevel always pass, a null level passes any name, otherwise the name must
      // equal the filter's entry at that level.
      if (aLevel>filtArr.length-1) // can never ever catch the object
         return false;
      if (aLevel<startLevel) // need to go down another level
         return true;
      if (filtArr[aLevel]!=null && filtArr[aLevel].equals(aName)) // this is the object itself
         return true;
      if (filtArr[aLevel]==null) // a parent in the hierachi is a wild cart.
         return true;
         
      return false;
   }
   
   public final boolean doNotDraw(String aName, int aLevel)
   {
      // Only the last non-wildcard level can stop drawing; a null slot at lastLevel, as when no
      // level has a name, never matches.
      if ((aLevel == lastLevel)&&(filtArr[aLevel]!=null)&&(filtArr[aLevel].equals(aName)))
         return true;
      else
         return false;
   }
    
   public String getDoNotDrawName(int aLevel)
   {
    if (aLevel == lastLevel)
      return filtArr[aLevel];
    else
      return null;
   } 
    
   public int getStartLevel()
   {
    return startLevel;
   }
   public final String getFilterString()
   {
      return filter;
   }
   
   private final String makeFilterString()
   {
      StringBuffer buf = new StringBuffer(); 
      for(int i=0;i<filtArr.length;i++)
      {
         if (filtArr[i]==null)
            buf.append(WILD_CARD);
         else
            buf.append(filtArr[i]);
         if (i!=filtArr.length-1)
            buf.append(FILT_SEP_CHAR);
      }
      return buf.toString();
   }
   
   public final String[] getFilterArray()
   {
      return filtArr;
   }
   
   /**
    * startLevel only grows while wildcards are contiguous from the root: "*.*.a" gives 2, but
    * "a.*.b" leaves it at 0.
    */
   private void setStartLevel(int level)
   {
    if (level-1 == startLevel)
      startLevel = level;
   }
   
   /**
    * Null, "*" and blank parts all become null wildcards; lastLevel ends at the index of the last
    * named part.
    */
   private void setStringArr(String aStr)
   {
       
      filtArr = SmartStringArray.split(FILT_SEP_CHAR, aStr);
      for(int i=0;i<filtArr.length;i++)
      {
         if (filtArr[i]==null)
            setStartLevel(i+1);
         else if (filtArr[i].equals(WILD_CARD))
         {
            filtArr[i]=null;
            setStartLevel(i+1);
         }
         else if (filtArr[i].trim().length()==0)
         {
            filtArr[i] = null;
            setStartLevel(i+1);
         }
         else
          lastLevel = i;
      }  
   }
   
    /**
     * Equality and hashing use the rebuilt string, so "*" and a blank level compare equal.
     */
    public int hashCode()
    {
        return getFilterString().hashCode() ;
    }
    
    public boolean equals(Object obj)
    {
        if (!(obj instanceof NameFilter))
            return (false);
            
        NameFilter nf = (NameFilter)obj;
        
        return (nf.getFilterString().equals(getFilterString()));
    }
   
   public static void main(String argv[])
   {
      NameFilter filt;
      filt = new NameFilter("ressurs.helikopter.*");
      filt = new NameFilter("*.helikopter.Saver61");
   }
   
   public String toString()
   {
    return filter;
   }
}
