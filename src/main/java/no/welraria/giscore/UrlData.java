package no.welraria.giscore;

import java.net.URL;

/**
  URL that can hold the data itself
*/
public interface UrlData {

  public String getURLString();

  public URL getURL();

  // Decides  wether the URL should be refetched,
  // according to current parameters
  public boolean mayReload(long time);

  /**
   * When force is true, loads the data regardless of the reload check.
   */
  public void loadData( String urlStr, byte[] data, String ts, boolean force);

   public void loadData(String urlStr, byte[] data, String ts);

  public String getLastModString();

}
