package no.welraria.giscore;

/**
 * Combines several filters; a model is accepted only if every filter
 * accepts it.
 *
 */
public class CompositeCommonFilter implements CommonFilter
{
  /**
   * sp counts the filters in use; a full array grows by growthSize slots, at least one.
   */
  int sp = 0;
  private CommonFilter[] array;
  private int growthSize;

  public CompositeCommonFilter()
  {
    this(8);
 	}
  
  public CompositeCommonFilter(int initialSize)
  {
    this(initialSize, initialSize / 4);
 	}
  
  public CompositeCommonFilter(int initialSize, int growthSize)
  {
    this.growthSize = growthSize; 
    array = new CommonFilter[initialSize];
 	}

  public void add(CommonFilter aFilter)
  { 
    if (aFilter == null)
      return;
    
    if (sp >= array.length)
		{
		  // need more space - grow by at least one slot
		  CommonFilter [] tmpArray = new CommonFilter[array.length + Math.max(growthSize, 1)];            
			System.arraycopy(array, 0, tmpArray, 0, array.length);
			array = tmpArray;
		}
		array[sp] = aFilter;
		sp++;
 	}
  
  /**
   * AND over all filters. An empty composite accepts everything.
   */
  public boolean accept(CommonModel anObject)
  {
    if (sp==0)
      return true; // accept all
    
    for (int i=0; i<sp; i++) 
    {
      if ( !array[i].accept(anObject))
        return false;
    }
    return true;
  }
}
