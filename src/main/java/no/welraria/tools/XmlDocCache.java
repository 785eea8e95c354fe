package no.welraria.tools;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple cache for XML documents, stored as a map {url,doc}
 */
public class XmlDocCache {

  private static XmlDocCache ourInstance;
  // An LRU cache with a maximim of 100 enties
  final int MAX_ENTRIES = 100;

  /**
   * With access order set to true, each get refreshes an entry, so the least recently used entry
   * is dropped once there are more than 100. The capacity of 101 avoids a rehash below that limit.
   */
  private Map cache = new LinkedHashMap(MAX_ENTRIES +1, .75F, true) {
    public boolean removeEldestEntry(Map.Entry eldest) {
      return size() > MAX_ENTRIES;
    }
  };

  // one shared wrapper, so that all callers lock the same monitor
  private Map syncCache = Collections.synchronizedMap(cache);


  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public static synchronized XmlDocCache getInstance() {
    if (ourInstance == null) {
      ourInstance = new XmlDocCache();
    }
    return ourInstance;
  }

  /**
   * Get a synchronised map
   * @return a synchronised map
   */
  public Map getSyncMap() {
    return syncCache;
  }

  private XmlDocCache() {
  }
}
