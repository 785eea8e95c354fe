package no.welraria.tools;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringUrlCache
{
  private static StringUrlCache ourInstance;

  /**
   * At most 100 entries; the capacity of 101 keeps the map from resizing before the eldest is
   * removed.
   */
  final int MAX_ENTRIES = 100;
  // access-ordered map that drops the least recently used entry when full
  private Map cache = new LinkedHashMap(MAX_ENTRIES+1, .75F, true)
  {
    @Override
    public boolean removeEldestEntry(Map.Entry eldest)
    {
      return size() > MAX_ENTRIES;
    }
  };

  public static synchronized StringUrlCache getInstance()
  {
    if (ourInstance == null)
    {
      ourInstance = new StringUrlCache();
    }
    return ourInstance;
  }

  private final Map syncCache = Collections.synchronizedMap(cache);

  public Map getSyncMap()
  {
    // Every call returns the same synchronized view, so all callers share one lock.
    return syncCache;
  }

  private StringUrlCache()
  {
  }
}
