/*
 * Holds a fixed version number and date and builds a display string from them plus feature-set and
 * gui settings read through Props, with defaults when unset. The main method is a separate file
 * converter: it reads a '|'-separated text file, copies its first line unchanged, rewrites fields
 * 7 and 8 of each later line as signed decimal coordinates and writes the result beside the input
 * under a "geoNet_" prefixed name.
 */
package no.welraria.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

public class Version {

  private static final String versionNumber = "4.7";
  private static final String versionDate = "01.04.2007";

  /**
   * Returns a string in the format SARA platform version a.b (date) [featureset/gui]
   *
   * @return String
   */
  public static final String getVersionString() {
    return "SARA plattform versjon "+versionNumber
        +" ("+versionDate+")" + " ["+getFeatureSet()+"/"+Props.getProperty("sara.gui","Classic")+"]";
  }

  /**
   * Returns a string with the versionNumber
   *
   * @return String
   */
  public static final String getVersionNumber() {
    return versionNumber;
  }

  /**
   * Returns a string with the versionDate
   *
   * @return String
   */
  public static final String getVersionDate() {
    return versionDate;
  }

  /**
   * Returns a string with the feature set that should be included in the build
   *
   * @return String
   */
  public static final String getFeatureSet() {
    // The default is used when the property is not set.
    String lFeatures = Props.getProperty("sara.featureset","HRS");
    return lFeatures;
  }

  public static void main(String[] args) {

    File aFile = new File(args[0]);
    String outName = "geoNet_"+aFile.getName();
    File outFile = new File(aFile.getParent(),outName);
    BufferedReader reader = null;
    BufferedWriter writer = null;
    String aLine = null;
    try {
      reader = new BufferedReader(new FileReader(aFile));
      writer = new BufferedWriter(new FileWriter(outFile));
      boolean endOfFile = false;
      StringWriter lStr = null;
      // The first line is written through untouched, so it is never split or converted.
      aLine = reader.readLine();
      writer.write(aLine+"\n");

      while (!endOfFile) {
        aLine = reader.readLine();
        if (aLine == null) {
          endOfFile = true;
        }
        else {
          String fields[] = aLine.split("\\|");
          // Latitude drops its last letter and gets a point after two digits, e.g. "5912N" becomes
          // "59.12", and "5912S" becomes "-59.12".
          StringBuffer latStr = new StringBuffer(fields[7].substring(0,fields[7].length()-1));
          latStr.insert(2,".");
          if (fields[7].endsWith("S")) {
            latStr.insert(0,"-");
          }
          fields[7] = latStr.toString();

          // Longitude gets its point after three digits, e.g. "01045W" becomes "-010.45".
          StringBuffer longStr = new StringBuffer(fields[8].substring(0,fields[8].length()-1));
          longStr.insert(3,".");
          if (fields[8].endsWith("W")) {
            longStr.insert(0,"-");
          }
          fields[8] = longStr.toString();

          StringBuffer out = new StringBuffer();
          // Every field, the last included, is followed by '|', so the fixed suffix lands as three
          // extra fields.
          for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            out.append(field);
            out.append("|");
          }
          out.append("AY|1|L\n");

          writer.write(out.toString());
        }

      }

    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
    finally {
      // The writer is flushed and closed here even after a read failure, so lines already
      // converted are kept.
      try {
        if (reader != null) {
          reader.close();
        }
        if (writer != null) {
          writer.flush();
          writer.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }




}
