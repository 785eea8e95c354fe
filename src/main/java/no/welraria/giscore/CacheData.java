/*
 * Base for cached resources identified by a URL. Equality and hash code depend only on that URL,
 * so two entries with the same address count as the same key in hashed collections.
 */
package no.welraria.giscore;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class CacheData 
{
  private static int DEFAULT_UNCHECK_TIME = -1;
  /**
   * Package-visible refresh value, -1 unless changed, returned by getRefresh.
   */
  int refresh = DEFAULT_UNCHECK_TIME;
  private URL url;
  protected static final int START_LRU = 8;
  protected static final int DELTA_UP_LRU = 2;

  
  public CacheData(String anUrl, int aUnCheck) throws MalformedURLException
  {
    // The string is parsed here, so a malformed address fails at construction.
    url = new URL(anUrl);
 	}
  
  public CacheData(String anUrl) throws MalformedURLException
  {
   this(anUrl, DEFAULT_UNCHECK_TIME); 
  }
  
  public String getURLString()
  {
    return url.toExternalForm();
  }

  public URL getURL()
  {
    return url;
  }
  
  public boolean equals(Object obj)
  {
    CacheData ugi = null;
     
    try
    { 
      ugi = (CacheData)obj; 
    }
    catch(ClassCastException ce)
    {
      return false;
    }
    
    // Matches hashCode, which is also derived from the URL alone.
    return ugi.url.equals(url);
  }

  public int hashCode()
  {
    return url.hashCode();
  }
  
	public int getRefresh()
	{
	  return refresh;
	}
}
