package no.welraria.giscore;

/**
 * Combines scale dependent code filters; a leaf model is rejected if any of
 * the filters matches its attribute.
 *
 */
public class CompositeScaleCodeFilter implements CommonFilter
{
  int sp = 0;
  private CodeFilter[] array;
  private int growthSize;

  private double invScale;

  /**
   * invScale is fixed here and selects the code filter taken from each ScaleCodeFilter.
   */
  public CompositeScaleCodeFilter(double anInvScale)
  {
    this(8, anInvScale);
 	}
  
  public CompositeScaleCodeFilter(int initialSize, double anInvScale)
  {
    this(initialSize, initialSize / 4, anInvScale);
 	}
  
  public CompositeScaleCodeFilter(int initialSize, int growthSize, double anInvScale)
  {
    this.growthSize = growthSize; 
    array = new CodeFilter[initialSize];
    invScale = anInvScale;
 	}

  /**
   * A null ScaleCodeFilter throws NullPointerException; a null CodeFilter from it is skipped.
   */
  public void add(ScaleCodeFilter aFilter)
  { 
    add(aFilter.getCodeFilter(invScale));
 	}
	
	
  private void add(CodeFilter aFilter)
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
   * Rejects a leaf as soon as any filter matches its attribute. Non-leaf models and an empty
   * composite always pass.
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
      if (array[i].accept(anAttr))
        return false;
    }
    return true;
  }
}
