package no.welraria.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * This class reads a property file and copies it onto all other hosts
 * on the network as stated in the file (needs an extra property,
 * see example:
 * <pre>
 *   <empty line>
 *   property.distributionlist = host1:/net/host1.example/conf;host2:/net/host2.example/conf
 * </pre>
 *
 * The distribution list is separated by ';'. Within this list is a list of
 * [hostname : path] pairs, where hostname is the hostname of a computer
 * on the local tcp net, and path is the directory the property file is
 * written to (Note: it is important that the path is reachable and
 * writable from the host running this class).
 * <p>
 * If there's a property line starting with
 *   #<hostname>:
 * the following property will only be active in the property file written
 * to that host.
 */
public class PropsBroadcast
{
  private static final String DISTRIBUTION_LIST = "property.distributionlist";
  private static final String DELIM = ";";
  private String propsFile;
  private String distributionString;
  private StringBuffer fileBuffer = new StringBuffer();

  /**
   * Construct from a file name.
   *
   * @param aFilename The name of the properties file
   */
  public PropsBroadcast(String aFilename)
  {
    File lFile = new File(aFilename);
    propsFile = lFile.getName();
    // Nothing is written unless a distribution line with a non-empty value was found.
    if (readFile(lFile)) distributeFile();
  }

  /**
   * The method reads a property file and taker the distribution list properties.
   *
   * @param aFile The properties file
   * @return False if no property for the distribution list was found, true otherwise
   */
  private boolean readFile(File aFile)
  {
    String lLine;
    boolean lOk = false;
    System.out.println("PropsBroadcast: reading property file "+aFile.getAbsolutePath()+".");
    try
    {
      BufferedReader lReader = new BufferedReader(new FileReader(aFile));
      while((lLine = lReader.readLine()) != null)
      {
        // Every line is kept with '\n' endings whatever the platform, and the copies are written
        // with those endings.
        fileBuffer.append(lLine + "\n");
        if (lLine.trim().startsWith(DISTRIBUTION_LIST))
        {
          // If several lines hold the list, the last one read wins, and a later empty one leaves
          // the result false.
          lOk = initializeDistributionList(lLine.trim());
        }
      }
    }
    catch(FileNotFoundException e)
    {
      System.err.println("PropsBroadcast error: file "+
          aFile.getAbsolutePath()+" not found.");
      lOk = false;
    }
    catch(IOException e)
    {
      System.err.println("PropsBroadcast error: " + e.getLocalizedMessage());
      lOk = false;
    }
    return lOk;
  }

  /**
   * Initializes the distribution list.
   *
   * @param aLine The line with te distribution list
   * @return True if OK, otherwise false
   */
  private boolean initializeDistributionList(String aLine)
  {
    int lEqualsIndex;
    if ((lEqualsIndex = aLine.indexOf("=")) != -1)
    {
      distributionString = aLine.substring(lEqualsIndex+1);
      if (distributionString != null)
      {
        // The trim result is discarded, so a value of only spaces passes the length check below.
        distributionString.trim();
        if (distributionString.length() != 0)
        {
          return true;
        }
        distributionString = null;
      }
    }
    return false;
  }

  /**
   * The method makes a property file suited for a specific host by removing
   * every occurrence of
   *   #<host>:
   * so that the lines marked for that host become active.
   *
   * @param aHost The host to build for
   * @return The property file contents for the host
   */
  private String makePropsFileForHost(String aHost)
  {
    StringBuffer lHostFileBuffer = new StringBuffer(fileBuffer.toString());
    // With aHost "host1", "#host1:a=1" becomes "a=1"; markers for other hosts stay as comments.
    String lDelim = "#" + aHost + ":";
    int lDelimLength = lDelim.length();
    int lDelimIndex;
    // A search on the whole buffer after each deletion, so all markers are removed even where a
    // deletion joins text into a new marker.
    while ((lDelimIndex = lHostFileBuffer.toString().indexOf(lDelim)) != -1)
    {
      lHostFileBuffer.delete(lDelimIndex, lDelimIndex + lDelimLength);
    }
    return lHostFileBuffer.toString();
  }

  /**
   * The method distributes the file to all members of the distribution list.
   *
   */
  private boolean distributeFile()
  {
    String lCurrentDistribution;
    if (distributionString.length() <= 0)
    {
      System.err.println("PropsBroadcast warning: distribution list is empty.");
      return false;
    }
    StringTokenizer lTokenizer = new StringTokenizer(distributionString, DELIM);
    while (lTokenizer.hasMoreTokens())
    {
      lCurrentDistribution = lTokenizer.nextToken();
      // Splits at the first ':', so the path may itself hold ':'.
      int lSeparator = lCurrentDistribution.indexOf(":");
      if (lSeparator == -1)
      {
        System.err.println("PropsBroadcast warning: illegal distriution item "+
            lCurrentDistribution + ".");
        continue;
      }
      String lCurrentHost = lCurrentDistribution.substring(0,lSeparator).trim();
      String lCurrentOutPath = lCurrentDistribution.substring(lSeparator+1).trim();
      // The copy keeps the source file name and is written into the listed directory, replacing an
      // existing file.
      File lCurrentOutFile = new File(lCurrentOutPath,propsFile);
      System.out.println("PropsBroadcast: distributing to " +
          lCurrentOutFile.getAbsolutePath() +".");
      try
      {
        PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(lCurrentOutFile)));
        lWriter.print(makePropsFileForHost(lCurrentHost));
        lWriter.close();
      }
      catch (IOException e)
      {
        // A failing host is reported and the rest of the list is still written.
        System.err.println("PropsBroadcast warning when writing "+
            lCurrentOutFile+": "+e.getLocalizedMessage());
      }
    }
    return true;
  }

  public static void main(String[] args)
  {
    if (args.length == 0)
    {
      System.err.println("Syntax: java no.welraria.tools.PropsBroadcast [property file]");
    }
    else
    {
      new PropsBroadcast(args[0]);
    }
    // Exits with status 0 even on errors.
    System.exit(0);

  }
}
