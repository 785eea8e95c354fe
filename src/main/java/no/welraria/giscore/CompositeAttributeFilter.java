package no.welraria.giscore;

/**
 * Combines several code filters that are checked against the attribute of
 * leaf models.
 *
 */
public abstract class CompositeAttributeFilter implements CommonFilter
{
  /**
   * sp counts the filters in use; only array[0..sp-1] is valid.
   */
  int sp = 0;
  CodeFilter [] array;
  private int growthSize;


      
  public CompositeAttributeFilter()
  {
    this(8);
 	}
  
  /**
   * With initialSize below 4 the growth step is 0, which add raises to 1.
   */
  public CompositeAttributeFilter(int initialSize)
  {
    this(initialSize, initialSize / 4);
 	}
    
  public CompositeAttributeFilter(int initialSize, int growthSize)
  {
    this.growthSize = growthSize; 
    array = new CodeFilter[initialSize];
 	}

  /**
   * Null filters are ignored; a full array grows by growthSize slots, at least one.
   */
  public void add(CodeFilter aFilter)
  { 
    if (aFilter == null)
      return;
    
    if (sp >= array.length)
		{
		  // need more space - grow by at least one slot
		  CodeFilter [] tmpArray = new CodeFilter[array.length + Math.max(growthSize, 1)];            
			System.arraycopy(array, 0, tmpArray, 0, array.length);
			array = tmpArray;
		}
		array[sp] = aFilter;
		sp++;
 	}

  /**
   * Remove the given filter from the stack 
   * 
   * @param aFilter the filter to be removed
   * @return the removed filter, or null if it was not found
   */
  public CodeFilter remove(CodeFilter aFilter)
  { 
    if (aFilter == null)
      return null;
    
    if (sp == 0)
      return null;
		
    // Matching is by identity, not equals. The last filter is moved into the freed slot, so order
    // is not kept.
    for(int i=0; i<sp; i++)
    { 
			if(aFilter == array[i])
      {
        array[i] = null;

        // if the object is not on the last position then put the last object
        // on this place  
        if (i != sp -1)
          array[i] = array[sp-1];
        
        sp--;
        return aFilter;
      }
    }
    return null;
	}


  public static class Accept extends CompositeAttributeFilter
  {

    public Accept()    
	  {
	  }
	  
	  public Accept(int initialSize)
		{
			super(initialSize);
	  }
  	
	  public Accept(int initialSize, int growthSize)
		{
			super(initialSize, growthSize);
	  }
	    
	  /**
	   * OR logic: a leaf passes if any filter matches. An empty filter and non-leaf models accept
	   * nothing.
	   */
	  public boolean accept(CommonModel anObject)
	  {
	    if (sp==0)
	      return false; // no filters: accept none
	    
	    if (!anObject.isLeaf())
	      return false; // parents always false
	    
	    // Any leaf must be a GisLeafModel, or the cast throws ClassCastException.
	    ObjectAttribute anAttr = ((GisLeafModel)anObject).getObjectAttribute();
	    for (int i=0; i<sp; i++) 
	    {
	      if (array[i].accept(anAttr))
	        return true;
	    }
	    return false;
	  }
	 	
	}
  
  public static class Reject extends CompositeAttributeFilter
  {

    public Reject()
    {
    }
    
    public Reject(int initialSize)
    {
      super(initialSize);
    }
    
    public Reject(int initialSize, int growthSize)
    {
      super(initialSize, growthSize);
    }
    
    /**
     * AND logic: a leaf passes only if every filter matches. An empty filter and non-leaf models
     * accept everything.
     */
    public boolean accept(CommonModel anObject)
    {
      if (sp==0)
        return true; // accept all
      
      if (!anObject.isLeaf())
        return true; // parents always true
      
      ObjectAttribute anAttr = ((GisLeafModel)anObject).getObjectAttribute();
      for (int i=0; i<sp; i++) 
      {
        if (!array[i].accept(anAttr))
          return false;
      }
      return true;
    }
    
  }
 	
}
