package no.welraria.tools;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.common.util.XmlUtilities;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlTool {

  /**
   * Creates a new <code>URLConnection</code> using specified url.
   * URLcons timeout value is set to 100 ms.
   *
   * @param urlString an URL.
   * @return a new <code>URLConnection</code> .
   * @throws java.io.IOException if an I/O exception occurs.
   */
  public static URLConnection getURLConnection(String urlString) throws IOException {
    URL url = new URL(urlString);
    return getURLConnection(url);
  }

  /**
   * Creates a new <code>URLConnection</code> using specified url.
   * URLcons timeout value is set to 100 ms.
   *
   * @param url .
   * @return a new <code>URLConnection</code> .
   * @throws java.io.IOException if an I/O exception occurs.
   */
  public static URLConnection getURLConnection(URL url) throws IOException {
    URLConnection uc = url.openConnection();
    // The connect timeout is in milliseconds; 100 ms fails fast on hosts that are slow or
    // unreachable.
    uc.setConnectTimeout(100);
    // Credentials written as user:password in the URL are sent as an HTTP Basic Authorization
    // header.
    if (url.getUserInfo() != null) {
      String encoded = new String(Base64.encode(url.getUserInfo().getBytes()));
      uc.setRequestProperty("Authorization", "Basic " + encoded);
    }
    return uc;
  }

  /**
   * Opens a connection to urlString and creates an XML pull parser reading
   * from its input stream.
   *
   * @param urlString The URL to the XML document as a String.
   * @return The created parser.
   * @throws java.io.IOException            If an I/O exception occurs.
   * @throws org.xmlpull.v1.XmlPullParserException the parser
   */
  public static XmlPullParser getPullParser(String urlString) throws IOException, XmlPullParserException {
    XmlPullParser parser;
    URLConnection uc = getURLConnection(urlString);
    // A second connection is opened for the same URL, but the stream is read from uc; yc gets the
    // header and is never used after that.
    URLConnection yc = getURLConnection(uc.getURL());
    if (uc.getURL().getUserInfo() != null) {
      String encoding = new String(Base64.encode(uc.getURL().getUserInfo().getBytes()));
      yc.setRequestProperty("Authorization", "Basic " + encoding);
    }
    InputStream content = uc.getInputStream();
    parser = XmlUtilities.startXmlRead(content);
    return parser;
  }

  /**
   * Returns the inputStream from a from a URL
   *
   * @param aUrl url
   * @return the inputStream from a from a URL
   * @throws java.io.IOException if an exepetion occured while retrieving the stream.
   */
  public static InputStream getStreamFromUrl(String aUrl) throws IOException {
    URLConnection uc = getURLConnection(aUrl);
    return uc.getInputStream();
  }

  /**
   * Gets a xml document from a URL
   *
   * @param aURL the URL
   * @param useCache true if cached doc should be used
   * @return the document
   */
  public static Document getXmlDocFromURL(URL aURL, boolean useCache) {
    InputStream in = null;
    Document result;
    try {
      Map syncCache = XmlDocCache.getInstance().getSyncMap();
      String key = aURL.toString();
      // The check and the fetch run under one lock, so two threads cannot fetch the same URL at
      // once. This also serialises all fetches through this cache, including slow ones.
      synchronized (syncCache) {
        // When useCache is false, the document is always fetched again and never stored; a cached
        // copy stays as it is.
        if (syncCache.get(key) == null || !useCache) {  // get doc from url
          URLConnection yc = getURLConnection(aURL);
          if (aURL.getUserInfo() != null) {
            String encoding = new String(Base64.encode(aURL.getUserInfo().getBytes()));
            yc.setRequestProperty("Authorization", "Basic " + encoding);
          }
          in = yc.getInputStream();
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // do not resolve external entities from the remote document
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          DocumentBuilder builder = factory.newDocumentBuilder();
          // The parser reads the raw bytes, so the byte encoding the XML declares is applied.
          result = builder.parse(new InputSource(in));
          if (useCache) {
            syncCache.put(key, result);
          }
        } else { // get doc from cache
          result = (Document) syncCache.get(key);
        }
      }
    }
    catch (Exception e) {
      // Any failure, whether network, parse or feature setting, gives null, and nothing is cached.
      Log.warning(e.getMessage());
      return null;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          Log.warning(e.getMessage());
        }
      }
    }
    return result;
  }

  /**
   * Writes a file if contnet exist in the anURL
   *
   * @param anURL    URL
   * @param filename filename and path to where file should be stored
   * @return true if file created
   */
  public static boolean writeFileFromURL(URL anURL, String filename) {
    boolean result = true;
    // Content comes from the shared string cache, so repeated calls write the first fetched
    // content again. A failed fetch gives null, so content.getBytes throws and is reported as a
    // write failure.
    String content = getStringFromURL(anURL);
    OutputStream os = null;
    try {
      os = new FileOutputStream(filename);
      // getBytes uses the platform default charset, even though the content was decoded as UTF-8.
      os.write(content.getBytes());
      os.flush();
      // On an exception the stream is left unclosed, because close is only reached on success.
      os.close();
    }
    catch (FileNotFoundException e) {
      result = false;
      Log.warning("writeFileFromURL : could not create " + filename);
    }
    catch (Exception e) {
      result = false;
      Log.warning("writeFileFromURL : could not write to " + filename);
    }
    return result;
  }

  /**
   * Gets aURL's content as a string
   *
   * @param aURL the URL
   * @return the content as a string
   */
  public static String getStringFromURL(URL aURL) {
    String result = null;
    BufferedReader in = null;
    try {
      Map syncCache = StringUrlCache.getInstance().getSyncMap();
      String key = aURL.toString();
      synchronized (syncCache) {
        // Unlike the XML cache, there is no bypass here: once a URL is stored, its content is
        // never fetched again.
        if (syncCache.get(key) == null) { // get content from URL
          StringBuffer res = new StringBuffer();
          URLConnection yc = getURLConnection(aURL);
          if (aURL.getUserInfo() != null) {
            String encoding = new String(Base64.encode(aURL.getUserInfo().getBytes()));
            yc.setRequestProperty("Authorization", "Basic " + encoding);
          }
          in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));
          String line;
          while ((line = in.readLine()) != null) {
            res.append(line);
            res.append("\n");
          }
          // drop the trailing newline, if any content was read
          result = res.length() > 0 ? res.toString().substring(0, res.length() - 1) : "";
          syncCache.put(key.toString(), result); // put to cache
        } else { // get content from cache
          result = (String) syncCache.get(key);
        }
      }
    }
    catch (Exception e) {
      Log.warning(e.getMessage());
      return null;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          Log.warning(e.getMessage());
        }
      }
    }
    return result;
  }


  /**
   * Returns a imagearray from a from a URL specified as String
   *
   * @param aUrl url
   * @return the imagearray from a from a URL
   * @throws java.io.IOException if an exepetion occured while retrieving the stream.
   */
  public static byte[] getBufferedImage(String aUrl) throws IOException {
    BufferedImage ret = null;
    URL url = new URL(aUrl);
    // Unlike getURLConnection, no connect timeout is set here.
    URLConnection uc = url.openConnection();
    if (url.getUserInfo() != null) {
      String encoding = new String(Base64.encode(url.getUserInfo().getBytes()));
      uc.setRequestProperty("Authorization", "Basic " + encoding);
    }
    BufferedInputStream content = new BufferedInputStream(uc.getInputStream());
    // The buffer grows past 256 KB as needed, and the whole response is held in memory.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(256 * 1024);
    byte[] buff = new byte[256 * 1024];
    int bytesRead;
    while ((-1 != (bytesRead = content.read(buff, 0, buff.length)))) {
      bos.write(buff, 0, bytesRead);
    }
    content.close();
    bos.close();
    return bos.toByteArray();
  }

  /**
   * Returns a string in the url format: http://aServer:aPort/aHomeDir/aDir/aFile
   *
   * @param aServer  String: The server name or IP address
   * @param aPort    int: The port number (<-1,80> for no port specification)
   * @param aHomeDir String: The root web directory <".", "./" for root and not specified>
   * @param aDir     String: Subdirectory
   * @param aFile    String: File name
   * @return String: the url, or an empty string if no server is given
   */
  public static String getURLstring(String aServer, int aPort, String aHomeDir, String aDir, String aFile) {
    if (aServer == null || (aServer.length() == 0)) {
      return "";
    }
    StringBuffer lURLstring = new StringBuffer();
    // * "http://"
    if (!aServer.startsWith("http://")) {// The prefix "http://" should always be included.
      lURLstring.append("http://");
    }
    // servername
    if (aServer.endsWith("/")) {// remove ending /
      // Only one trailing slash is removed.
      aServer = aServer.substring(0, aServer.length() - 1);
    }
    lURLstring.append(aServer);
    // * ":number"
    if (aPort != -1 && aPort != 80) {
      lURLstring.append(":" + aPort);
    }
    // * "/web/"
    if (aHomeDir == null || aHomeDir.length() <= 0 || aHomeDir.equalsIgnoreCase(".") || aHomeDir.equalsIgnoreCase("./")) {
      lURLstring.append("/");
    } else {
      if (!aHomeDir.startsWith("/")) {
        lURLstring.append("/");
      }
      lURLstring.append(aHomeDir);
      if (!aHomeDir.endsWith("/")) {
        lURLstring.append("/");
      }
    }
    // * "subpath/"
    if (aDir != null && aDir.length() > 0) {
      // Only one leading slash is removed from the directory, while leading slashes on the file
      // name are all removed.
      if (aDir.startsWith("/")) {
        aDir = aDir.substring(1);
      }
      lURLstring.append(aDir);
      if (!aDir.endsWith("/")) {
        lURLstring.append("/");
      }
    }
    // * "filename"
    if (aFile != null && aFile.length() > 0) {
      while (aFile.startsWith("/")) {
        aFile = aFile.substring(1);
      }
      lURLstring.append(aFile);
      // A file name with no dot gets ".htm" added; for example, "index" becomes "index.htm".
      if (aFile.indexOf(".") == -1) {
        lURLstring.append(".htm");
      }
    }
    return lURLstring.toString();
  }

  /**
   * Returns a string in the file path format: C:\aRoot\aDir\aFile
   *
   * @param aRoot String: The root directory
   * @param aDir  String: Subdirectory
   * @param aFile String: File name
   * @return String: the path, or an empty string if no root is given
   */
  public static String getPathString(String aRoot, String aDir, String aFile) {
    // Separators already present are kept; "/" is added only when neither "/" nor "\" ends a part.
    if (aRoot == null || (aRoot.length() == 0)) {
      return "";
    }
    StringBuffer lPathString = new StringBuffer();
    // * root
    lPathString.append(aRoot);
    if (!aRoot.endsWith("/") && !aRoot.endsWith("\\")) {
      lPathString.append("/");
    }
    // * subdirectory
    if (aDir != null && aDir.length() > 0) {
      while (aDir.startsWith("/") || aDir.startsWith("\\")) {
        aDir = aDir.substring(1);
      }
      lPathString.append(aDir);
      if (!aDir.endsWith("/") && !aDir.endsWith("\\")) {
        lPathString.append("/");
      }
    }
    // * "filename"
    if (aFile != null && aFile.length() > 0) {
      while (aFile.startsWith("/") || aFile.startsWith("\\")) {
        aFile = aFile.substring(1);
      }
      lPathString.append(aFile);
    }
    return lPathString.toString();
  }
}
