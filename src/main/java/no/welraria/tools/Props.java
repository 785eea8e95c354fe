package no.welraria.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.UIManager;

/**
 * The class implements methods handling properties for applications. It tries to
 * load properties in a defined sequence and lets the latter values overwrite/append
 * the former.
 * <p>
 * The propertis are loaded in this sequence:
 * <ol>
 * <li> from ${user.dir}/app.properties
 * <li> from ${user.home}/app.properties
 * <li> from the system property property.file, which may include a path to a
 *      properties file or a directory where app.properties is present
 * <li> from the system properties
 * </ol>
 * If the property property.server is set, app.properties is also loaded from
 * that URL; those values are overridden by the ones above. Among the properties
 * from the server, keys starting with [<host>] are only kept (without the
 * host prefix) if the host equals the local host name.
 * The properties are cached; use reload() to read them again.
 * <p>
 * The property files are all considered Java properties files, i.e. one line
 * with a property name and value given as
 *   <propertyname> = <propertyvalue>
 * Here is an example:
 *   property.server = http://localhost:8092/skjema/SchemaServlet
 * <p>
 * A property may contain macros (references to other properties). A macro is
 * defined inside square brakets, as in
 *   a        = Hello
 *   b        = Wold
 *   hello    = [a] (property value: Hello)
 *   whatUp   = [a] [b] (property value: Hello Wold)
 *   message1 = [whatUp] Where is the text? (property value: Hello Wold Were...)
 */
public class Props
{
  /**
   * Keys and values are Strings; the map is shared with callers of getProperties, and reload
   * replaces it instead of clearing it.
   */
  private static Map    propertyMap    = new HashMap();
  private static final String PROPERTY_SERVER     = "property.server";
  private static final String PROPERTY_FILE       = "property.file";
  private static final String  DEFAULT_PROPERTY_FILE = "/app.properties";

  private static boolean      isCacheLoaded  = false;
  /**
   * Holds the keys whose macros are being expanded right now, so a property that refers to itself,
   * directly or through others, is left unexpanded at that depth.
   */
  private static Set          tree = new HashSet();

  /**
   * Standard non-public empty constructor to avoid instantiation.
   */
  private Props()
  {
  }

  /**
   * The method tries to recognise the property.
   *
   * @param aKey Name of property to retrieve
   * @return The property value, null if not found
   */
  public synchronized static String getProperty(String aKey)
  {
    return getProperty(aKey, true);
  }

  /**
   * Wipe out the property cache and read all properties once again. Useful, for instance,
   * after programatically updating the properties.
   */

  public synchronized static void reload()
  {
    // A new map, so a map handed out earlier by getProperties keeps the old values.
    propertyMap = new HashMap();
    isCacheLoaded = false;
    loadCache();
  }

  /**
   * The method tries to recognise the property. In addition it is possible to turn off
   * the macro expansion.
   *
   * @param aKey      Name of property to retrieve
   * @param doExpandMacros Expands the macros if true
   * @return The property, null if not found
   */
  private synchronized static String getProperty(String aKey, boolean doExpandMacros)
  {
    if (!isCacheLoaded) loadCache();

    String lValue = (String) propertyMap.get(aKey);
    // An empty value counts as not set, so getProperty(key, default) falls back to the default.
    if (lValue != null && lValue.length() == 0) lValue = null;

    if (lValue != null)
    {
      // The trimmed result is discarded, so a value of only spaces is returned as it stands.
      lValue.trim();
      if (lValue.length() == 0)
      {
        lValue = null;
      }
      else
      {
        // the tree guards against recursive macro references
        if (doExpandMacros && !tree.contains(aKey))
        {
          tree.add(aKey);
          lValue = expandMacros(lValue);
          tree.remove(aKey);
        }
      }
    }
    return lValue;
  }

  /**
   * <p>Method expanding properties macros in a String. Macros are defined as for
   * instance 'Hello [who]!'. Thus, properties who resolves into a string until all
   * references have been resolved.</p>
   *
   * @param value The string to search for macros
   * @return The string with resolved macros
   */

  public static String expandMacros(String value)
  {
    String result = value;
    if (value != null && value.length() > 0)
    {
      String[] macros = Props.getMacros(value);
      for (int i = 0; i < macros.length; i++)
      {
        // Goes through getProperty, so an expansion may load the cache, and every property it
        // reaches is guarded by the tree.
        String macroValue = Props.getProperty(macros[i],true);
        // An unknown macro is replaced by nothing: "Hello [who]!" with no who gives "Hello !".
        macroValue = (macroValue==null) ? "" : macroValue;
        // The macro name and its value are taken literally, so '.', '$' or '\' in either stay as they are.
        result = result.replace("["+macros[i]+"]",macroValue);
      }
    }
    return result;
  }

  /**
   * The method tries to recognise the property.
   *
   * @param aKey          Name of property to retrieve
   * @param aDefaultValue The default value of the property
   * @return The property value, default if not found
   */
  public synchronized static String getProperty(String aKey, String aDefaultValue)
  {
    if (aDefaultValue != null)
    {
      // The trim result is discarded; only a default of length zero becomes null.
      aDefaultValue.trim();
      if (aDefaultValue.length() == 0) aDefaultValue = null;
    }
    String lValue = null;
    lValue = getProperty(aKey);
    if (lValue == null)
      lValue = expandMacros(aDefaultValue);
    return lValue;
  }

  /**
   * The method returns the properties map.
   *
   * @return All properties
   */
  public synchronized static Map getProperties()
  {
    if (!isCacheLoaded) loadCache();
    // The live cache map is returned, so changes made by the caller are seen by every later
    // lookup.
    return propertyMap;
  }

  //public methods deliver references to cache

  /**
   * The method is responsible for loading all properties.
   */
  private synchronized static void loadCache()
  {
    Map lMap = new HashMap();
    // Values that are set later win: user.dir, then user.home, then property.file, then system
    // properties.
    Properties lSystemProps = System.getProperties();
    String lPropFile = lSystemProps.getProperty("user.dir") + DEFAULT_PROPERTY_FILE;
    Map lMapRef = getFileProperties(lPropFile);
    if (lMapRef != null) lMap.putAll(lMapRef);
    lPropFile = lSystemProps.getProperty("user.home") + DEFAULT_PROPERTY_FILE;
    lMapRef = getFileProperties(lPropFile);
    if (lMapRef != null) lMap.putAll(lMapRef);
    lPropFile = lSystemProps.getProperty(PROPERTY_FILE);
    if (lPropFile != null)
    {
      File lFile = new File(lPropFile);
      if (lFile.isDirectory())
      {
        // Drops one trailing separator so "conf/" becomes "conf/app.properties" rather than
        // "conf//app.properties".
        if (lPropFile.endsWith("\\") || lPropFile.endsWith("/"))
          lPropFile = lPropFile.substring(0, lPropFile.length() - 1);
        lPropFile = lPropFile + DEFAULT_PROPERTY_FILE;
      }
      lMapRef = getFileProperties(lPropFile);
      if (lMapRef != null) lMap.putAll(lMapRef);
    }
    lMap.putAll(lSystemProps);
    // property.server is looked up in the merged local values, so any of the local sources may set
    // it.
    String lPropServer = (String) lMap.get(PROPERTY_SERVER);
    if (lPropServer != null)
    {
      lMapRef = getURLProperties(lPropServer);
      if (lMapRef != null)
      {
        checkHostProperties(lMapRef);
        // Server values go in first and the local map is put over them, so local settings override
        // the server.
        propertyMap.putAll(lMapRef);
      }
    }
    propertyMap.putAll(lMap);
    isCacheLoaded = true;
  }

  /**
   * The method tries to load the properties from a file.
   *
   * @param aFilename Name of the properties file
   * @return The properties, null if file not found
   */
  private static Map getFileProperties(String aFilename)
  {
    File lFile = new File(aFilename);
    if (lFile.isFile() && lFile.canRead())
    {
      InputStream lInputStream = null;
      try
      {
        lInputStream = new BufferedInputStream(new FileInputStream(lFile));
        // getInputStreamProperties closes the stream in every case.
        return getInputStreamProperties(lInputStream);
      }
      catch (FileNotFoundException e)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * The method loads properties from an input stream.
   *
   * @param aInputStream The input stream
   * @return The properties, null if error
   */
  private static Map getInputStreamProperties(InputStream aInputStream)
  {
    try
    {
      Properties lProps = new Properties();
      lProps.load(aInputStream);
      return lProps;
    }
    catch (IOException e)
    {
      return null;
    }
    finally
    {
      try
      {
        if (aInputStream != null) aInputStream.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * The method tries to load properties from an URL.
   *
   * @param aServer The server URL
   * @return The properties, null if error
   */
  private static Map getURLProperties(String aServer)
  {
    try
    {
      // "/app.properties" is appended to the server URL, so property.server must not end with a
      // slash.
      URL lURL = new URL(aServer + DEFAULT_PROPERTY_FILE);
      return getInputStreamProperties(lURL.openStream());
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * The method finds all properties of the form
   *    [<HOST>]<key> = <value>
   * picks the right from those that refer to the current host.
   *
   * @param aMap The properties found
   */
  private static void checkHostProperties(Map aMap)
  {
    Map lNewMap = new HashMap();
    Set lKeySet = aMap.keySet();
    Iterator lIt = lKeySet.iterator();
    while (lIt.hasNext())
    {
      String lKey = (String) lIt.next();
      lKey.trim();
      if (lKey.startsWith("[") && lKey.indexOf("]") >= 0)
      {
        // A key starting with '[' but without ']' is kept as a plain key.
        int lEndIndex = lKey.indexOf("]");
        String lHost = lKey.substring(1, lEndIndex).trim();
        String lNewKey = lKey.substring(lEndIndex + 1).trim();
        try
        {
          // Host names are compared ignoring case; a key for another host is dropped, not kept
          // under its full name.
          if (lHost.equalsIgnoreCase(InetAddress.getLocalHost().getHostName()))
            lNewMap.put(lNewKey, aMap.get(lKey));
        }
        catch (UnknownHostException ex)
        {
        }
        // Removes through the iterator, because removing from aMap directly inside this loop would
        // throw ConcurrentModificationException.
        lIt.remove();
      }
    }
    // Host-specific values overwrite plain keys of the same name, since they are put after the
    // loop.
    aMap.putAll(lNewMap);
  }

  /**
   * Returns the macros found in a string. The macros are returned in the
   * order they appear in the string.
   * <p>This method relies on a substitution order: after tagging '[' by '[%', it
   * splits the content on the brackets.
   * @param content The string to analyze
   * @return The macros found.
   */
  private static String[] getMacros(String content)
  {
    String[] macros = new String[0];
    if (content != null)
    {
      // The '%' after each '[' lets a macro be told apart from text following a ']' once split. "x
      // [a] y" becomes tokens "x ", "%a", " y", giving macro a.
      String taggedContent = content.replaceAll("\\[","\\[%");
      String pattern = "[\\[\\]]"; // splits on brackets
      String[] tokens = taggedContent.split(pattern);
      int[] macrosIndex = new int[tokens.length];
      int numMacros = 0;
      for (int i = 0; i < tokens.length; i++)
      {
        if (tokens[i].startsWith("%"))
        {
          macrosIndex[numMacros++] = i;
        }
      }
      macros = new String[numMacros];
      for (int i = 0; i < numMacros; i++)
      {
        // A literal '%' right after '[' cannot be told apart from the tag, and "[%p]" is read as
        // macro p.
        macros[i] = tokens[macrosIndex[i]].replaceFirst("%","");
      }
    }
    return macros;
  }

  /**
   * The method generates a string from a Java Map represented as a properties file.
   *
   * @param aMap The properties
   * @return A String holding the properties
   */
  public static String toString(Map aMap)
  {
    StringBuffer lBuffer = new StringBuffer("");
    if (aMap != null)
    {
      String lNewLine = System.getProperty("line.separator");
      Set lSet = aMap.entrySet();
      Iterator lIt = lSet.iterator();
      while (lIt.hasNext())
      {
        Map.Entry lMapEntry = (Map.Entry) lIt.next();
        lBuffer.append(lMapEntry.getKey() + " = " + lMapEntry.getValue());
        // The line separator goes only between entries, so the output has no trailing newline.
        if (lIt.hasNext()) lBuffer.append(lNewLine);
      }
    }
    return lBuffer.toString();
  }

  /**
   * Gets user@host as a String.
   *
   * @return User and host
   */
  public final static String getHostAndUser()
  {
    String lHost;
    try
    {
      lHost  = java.net.InetAddress.getLocalHost().getHostName();
    }
    catch (java.net.UnknownHostException ex)
    {
      lHost = "unknown";
    }
    return System.getProperty("user.name")+"@"+lHost;
  }

  /**
   * Gets host as a String.
   *
   * @return The host
   */
  public final static String getHost()
  {
    try
    {
      return  java.net.InetAddress.getLocalHost().getHostName();
    }
    catch (java.net.UnknownHostException ex)
    {
      return "unknown";
    }
  }

  /**
   * Testing.
   */
  public static void main(String[] args)
  {
    System.out.println(toString(Props.getProperties()));
    UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
    for (int i = 0; i < info.length; i++)
    {
      String humanReadableName = info[i].getName();
      String className = info[i].getClassName();
      System.out.println(humanReadableName + " " + className);
    }
  }
}
