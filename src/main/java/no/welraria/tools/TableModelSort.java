package no.welraria.tools;

/**
 * <p>
 * The methodGetModelValueAt must be implemented to return a value suitable for
 * sorting; it must return a value object, i.e. using 'new' and similar, and
 * supporting Comparable (such as String, Number, java.util.Date) or supporting
 * a standard language comparator (implementing '<', '>', '=', '>=' etc).
 * </p>
 * 
 * 
 */
public interface TableModelSort
{

  /**
   * Must be implemented to return a value suitable for sorting. The returned
   * object must be from a value class as defined in Java.
   * 
   * @param aRow
   *          The modeled row number
   * @param aColumn
   *          The modeled column number
   * @return A value to use in sorting; the value canot be kept in the model
   *         between sorts since this implementation will modifiy the model data
   */
  public Object getModelValueAt(int aRow, int aColumn);
}
