package no.welraria.tools;

import java.util.Comparator;

/**
 * <strong>StringComparator</strong> is an implementation of the
 * {@link java.util.Comparator} interface used for sorting
 * Strings, for instance by {@link java.util.Arrays} or 
 * {@link java.util.Collections}.
 * <p>The comparation can be case insensitive; this can be
 * set by the constructor using the <code>aIsCaseSensitive
 * </code> parameter.
 * 
 */
public class StringComparator implements Comparator<String>
{
  /**
   * Reference to the comparison case sensitivity.
   */
  private boolean isCaseSensitive;
  
  /**
   * <p>The contructor holds whether the string comparations
   * are case sensitive (true) or not (false).</p>
   * 
   * @param aIsCaseSensitive The string comparation is case sensitive
   */
  public StringComparator(boolean aIsCaseSensitive)
  {
    isCaseSensitive = aIsCaseSensitive;
  }

  @Override
  public int compare( String o1, String o2 )
  {
    String s1, s2;
    // Both arguments must be non-null in either mode.
    if (isCaseSensitive)
    {
      s1 = o1;
      s2 = o2;
    }
    else
    {
      // Lower-casing uses the default locale, so the order of some letters depends on it.
      s1 = o1.toLowerCase();
      s2 = o2.toLowerCase();
    }
    return s1.compareTo(s2);
  }

}
