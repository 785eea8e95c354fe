/*
 * Turns a pair of grid indices into a tile file name. Each index becomes the value start +
 * increment * index, which is formatted with its own DecimalFormat pattern. The result is prefix +
 * x + infix + y + postfix, preceded by a TilePath directory string when that path has more than
 * one level. The constructor sets all the state, and makeFileName only reads it.
 */
package no.welraria.giscore;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class is used to make output names.
 * Both the server and the clients must use the same file names.
 * It can also be used for setting up and reading file names.
 *
 */

public class IndexFileName {

  protected String filePrefix;
  protected String fileInfix;
  protected String filePostfix;
  protected DecimalFormat xFormat;
  protected DecimalFormat yFormat;
  protected int fileStartX;
  protected int fileStartY;
  protected int fileIncrX;
  protected int fileIncrY;
  protected TilePath tPath;

  public IndexFileName(String aPrefix, String aInfix, String aPostfix,
                       String aXPattern, String aYPattern,
                       int aStartX, int aStartY,
                       int aIncrX, int aIncrY, int dirLev, int dirBas) {
    filePrefix = aPrefix;
    fileInfix = aInfix;
    filePostfix = aPostfix;
    // The number format uses the default locale, and a pattern such as "000" pads values to three
    // digits, so 5 becomes "005".
    xFormat = (DecimalFormat) NumberFormat.getNumberInstance();
    xFormat.applyPattern(aXPattern);
    yFormat = (DecimalFormat) NumberFormat.getNumberInstance();
    yFormat.applyPattern(aYPattern);
    fileStartX = aStartX;
    fileStartY = aStartY;
    fileIncrX = aIncrX;
    fileIncrY = aIncrY;
    tPath = new TilePath(dirLev, dirBas);
  }

  public final String makeFileName(int aXInd, int aYInd) {
    StringBuffer lBuf = new StringBuffer();
    // With start 5 and increment 5, index 22 gives 5 + 110 = 115. For y, with start 78 and
    // increment 5, index 11 gives 78 + 55 = 133, which yields "lev1_115_133.jpg".
    String lXstring = xFormat.format(fileStartX + fileIncrX * aXInd);
    String lYstring = yFormat.format(fileStartY + fileIncrY * aYInd);
    // With dirLev 1, as in main, no directory part is added.
    if(tPath!=null && tPath.getDirLevels() > 1) {
      String tilePath = tPath.pathStr2D(aXInd,aYInd);
      lBuf.append(tilePath);
    }
    lBuf.append(filePrefix);
    lBuf.append(lXstring);
    lBuf.append(fileInfix);
    lBuf.append(lYstring);
    lBuf.append(filePostfix);
    return lBuf.toString();
  }

  public static void main(String[] argv) {
    IndexFileName ifn = new IndexFileName("lev1_","_",".jpg","000","000",
                                          5,78,5,5,1,1);
    // lev1_005_078.jpg
    String res = ifn.makeFileName(0,0);
    System.out.println("Res "+res);
    // lev1_115_133.jpg
    res = ifn.makeFileName(22,11);
    System.out.println("Res "+res);
    // "lev1_020_098.jpg"
    res = ifn.makeFileName(3,4);
    System.out.println("Res "+res);

  }

}
