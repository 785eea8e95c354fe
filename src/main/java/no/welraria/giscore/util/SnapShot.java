/*
 * Stamps a copy of a rendered image with a name and the current time, saves it as JPEG or PNG, and
 * opens the saved image in a browser. createSnapShot picks the extension and asks getFile for a
 * target in a date-based folder under the configured www directory. When that fails, getFile uses
 * the client home instead and sets the local flag. After writing, either a local file URL or a web
 * URL from getDisplayUrl is shown; both reuse the same date folder and time-stamped file name, so
 * the URL names the written file.
 */
package no.welraria.giscore.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

import no.welraria.hrs.sar.tools.Const;
import no.welraria.tools.BoolObj;
import no.welraria.tools.BrowserControl;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;
import no.welraria.view.JOptionPaneExt;

/**
 * Creates a snapshot of a display
 */
public class SnapShot {

    private static final String posAns = "Snapshot lagret som :";

    public static final int TYPE_JPEG = 0;
    public static final int TYPE_PNG = 1;
    
    /**
     * Bold 16-point font for the stamp; its size matches the 16 and 18 pixel baselines used when
     * drawing.
     */
    private static Font defaultFont =
        new Font("SansSerif", Font.BOLD, 16);

    /**
     * Fourteen-digit timestamp used as the file name by both getFile and getDisplayUrl, so the two
     * agree; snapshots with the same name taken within one second get the same file name.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final SimpleDateFormat outFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm.ss");

    private static final DecimalFormat lYearFormatter = new DecimalFormat("0000");
    private static final DecimalFormat lMonthFormatter = new DecimalFormat("00");
    private static final DecimalFormat lDayFormatter = new DecimalFormat("00");


    public static void createSnapShot(BufferedImage bi, String aName, long startTime, int type) {
        BufferedImage lImage = new BufferedImage(bi.getWidth(),
            bi.getHeight(),
            bi.getType());

        // Copying the raster means the stamp is drawn on the copy and the caller's image stays
        // unchanged.
        lImage.setData(bi.copyData(null));

        Date now = new Date(System.currentTimeMillis());
        Graphics2D gr = (Graphics2D) lImage.getGraphics();
        // The text is drawn in black, then in white two pixels right and down, giving a shadow
        // that keeps it readable on light and dark backgrounds.
        gr.setColor(Color.black);
        gr.setFont(defaultFont);
        gr.drawString(aName + " " + outFormatter.format(now), 1, 16);
        gr.setColor(Color.white);
        gr.drawString(aName + " " + outFormatter.format(now), 3, 18);

        // getFile sets this to true when it falls back to the report directory under the client
        // home.
        BoolObj isLocal = new BoolObj(false);
        boolean ans = false;
        String typ = "";
        // An unknown type leaves the extension empty and skips both writers, so ans stays false
        // and the failure dialog is shown.
        switch(type) {
        case TYPE_JPEG: typ = "jpg"; break;
        case TYPE_PNG: typ = "png"; break;
        default: // nothing
        }

        File outFile = getFile(aName, startTime, now, typ, isLocal);

        switch (type) {
        case TYPE_JPEG:
            ans = createJPEGSnapShot(lImage, outFile);
            break;
        case TYPE_PNG:
            ans = createPNGSnapShot(lImage, outFile);
            break;
        default:
            // nothing
        }
        if (!ans) {
            JOptionPaneExt.showMessageDialog(null, "Greide ikke å generere snapshot, forsøk igjen",
                    "Snapshot resultat", true, true, 1);
        } else {
            // Local files are opened by file URL; otherwise the web URL is built from the same
            // name, start time and timestamp.
            if (isLocal.booleanValue()) {
                try {
                    BrowserControl.displayURL(outFile.toURL());
                } catch (MalformedURLException e) {
                    Log.warning("Greide ikke lage lokal url");
                }
            } else {
                BrowserControl.displayURL(getDisplayUrl(aName, startTime, now, typ));
            }
        }
    }

    /**
     * Rebuilds the relative path from getFilePath plus the timestamp file name, then joins it with
     * the configured server and home through UrlTool.
     */
    private static String getDisplayUrl(String aName, long startTime, Date now, String type) {
        String path = getFilePath(aName, startTime);

        String newFileName = formatter.format(now) + "." + type;

        String url = UrlTool.getURLstring(Props.getProperty("sara.www.server"),
                                          -1,
                                          Props.getProperty("sara.www.home"),
                                          path,
                                          newFileName);
        return url;
   }

    /**
     * Any exception from ImageIO is logged and turned into false, which makes createSnapShot show
     * the failure dialog.
     */
    private static boolean createJPEGSnapShot(BufferedImage bi, File file) {
        try {
            ImageIO.write(bi, "jpg", file);
            return true;
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return false;
        }
    }

    private static boolean createPNGSnapShot(BufferedImage bi, File file) {
        try {
            ImageIO.write(bi, "png", file);
            return true;
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Test of class
     */
    public static void main(String[] args) {
        // Draws a cyan rectangle crossed by two red lines on a 400 by 400 image and saves it as a
        // JPEG snapshot.
        BufferedImage bi = new BufferedImage(400,
            400,
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setColor(Color.cyan);
        g.fillRect(0, 0, 100, 200);
        g.setColor(Color.red);
        g.drawLine(0, 0, 100, 200);
        g.drawLine(0, 200, 100, 0);

        createSnapShot(bi, "00320000000000001", System.currentTimeMillis(), TYPE_JPEG);
    }
    
    /**
     * The path is report dir, year, month, day and name joined by the file separator; for example,
     * a start time in month index 2, day 5 gives rep/YYYY/03/05/name, with rep the report dir.
     */
    private static String getFilePath(String aName, long startTime) {
        StringBuffer sb = new StringBuffer();
        //File Out dir 
        Calendar lCreateCal = Calendar.getInstance();
        lCreateCal.setTime(new Date(startTime));
        String lOperationYear = lYearFormatter.format(lCreateCal.get(Calendar.YEAR));
        // Calendar months are zero-based, hence the plus one; the formatters pad month and day to
        // two digits.
        String lOperationMonth = lMonthFormatter.format(lCreateCal.get(Calendar.MONTH) + 1);
        String lOperationDay = lDayFormatter.format(lCreateCal.get(Calendar.DAY_OF_MONTH));

        sb.append(Props.getProperty("sara.report.dir"));
        sb.append(File.separator);
        sb.append(lOperationYear);
        sb.append(File.separator);
        sb.append(lOperationMonth);
        sb.append(File.separator);
        sb.append(lOperationDay);
        sb.append(File.separator);

        sb.append(aName);
        return sb.toString();
    }
    
    /**
     * Get a file to save the snapshot in
     * If the www directory doesn't exist and can't be created, the report
     * directory under the client home is used instead.
     * 
     * The path is built as (file.separator represented as !):
     * base dir + report dir + "!" + operation year + "!" + operation month
     * + "!" + operation day + "!" + aName
     * and the directory is created if needed. The file in it is named
     * current time + "." + type.
     * If a directory can't be created, a file named aName is returned.
     *
     * @param aName 
     * @param startTime
     * @param currTime
     * @param type
     * @param local
     * @return File
     */
    private static File getFile(String aName, long startTime, Date currTime, String type, BoolObj local) {
        File lNewFile = null;
        String lCurrentTime = formatter.format(currTime);

        String lDir = UrlTool.getPathString(Props.getProperty("sara.www.dir"), null, null);
        File lNewDir = new File(lDir);
        
        // The www directory must exist or be creatable; otherwise the report dir under the client
        // home is used and the image is marked local.
        if (!(lNewDir.exists() || lNewDir.mkdirs())) {
            // best effort
            local.setValue(true);
            lDir = UrlTool.getPathString(Const.CLIENT_HOME,
                Props.getProperty("sara.report.dir"), null);
            lNewDir = new File(lDir);
            if (!(lNewDir.exists() || lNewDir.mkdirs())) {
                Log.error("SnapShot: could no create report directory " + lNewDir.getAbsolutePath());
                // With no usable base directory, the image goes to a file named aName, without
                // extension, relative to the working directory.
                return new File(aName);
            }
        }

        // The full folder is the base directory followed by the date path, created here if
        // missing.
        lNewDir = new File(lDir + getFilePath(aName, startTime)); 
        if (!(lNewDir.exists() || lNewDir.mkdirs())) {
            Log.error("SnapShot: could no create report directory " + lNewDir.getAbsolutePath());
            return new File(aName);
        }
        return new File(lNewDir, lCurrentTime + "." + type);
    }
}
