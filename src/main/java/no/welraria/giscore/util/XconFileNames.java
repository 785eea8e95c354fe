/*
 * Renames files in one directory whose names are two dash-separated integers followed by an
 * extension, giving them names built from grid coordinates. getFilenames keeps only names that
 * contain the extension and have exactly two integer tokens before it. renameFiles passes each
 * name through convert and renames the file in place. convert reads the first token as a north
 * index and the second as an east index, steps from the grid origin by 15000 per index, and
 * multiplies by 100.
 */
package no.welraria.giscore.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Rename a xcon file from x-y naming to Norwegian System34,
 * originating point.
 */
public class XconFileNames {

    /**
     * Grid origin and step: index 0 maps to these values and each index adds dEast or dNorth.
     */
    int minEast = -78000;
    int minNorth = 6447000;
    int dEast = 15000;
    int dNorth = 15000;
    /**
     * The extension is matched with indexOf, so its first occurrence anywhere in the name ends the
     * stripped part.
     */
    String ext;

    File directory;
    String dirName;

    public XconFileNames(String aDir, String anExt) {
        ext = anExt;
        dirName = aDir;

        directory = new File(aDir);
        if (!directory.isDirectory()) {
            throw new RuntimeException(aDir + " not a directory");
        }
    }

    public static void main(String[] args) {
        // args[0] is the directory and args[1] the extension, for example .xcon.
        XconFileNames xconFileNames = new XconFileNames(args[0], args[1]);

        try {
            xconFileNames.renameFiles();
        } catch (IOException ie) {
            System.err.println(ie.toString());
        }
    }

    public void renameFiles() throws IOException {
        File[] files = getFilenames();

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            String newFileName = convert(fileName);
            // The new name stays in the same directory.
            String newPath = dirName + File.separator + newFileName;

            File newFile = new File(newPath);
            files[i].renameTo(newFile);
        }
    }

    private String convert(String aName) {
        String newName = null;
        int lExtIndex = aName.indexOf(ext);

        String aStrippedName = aName.substring(0, lExtIndex);
        StringTokenizer lTokenizer = new StringTokenizer(aStrippedName, "-");

        int i = 0;
        int east = 0, north = 0;

        while (lTokenizer.hasMoreTokens()) {
            String lToken = lTokenizer.nextToken();
            int ind = Integer.parseInt(lToken);

            // Token 0 is the north index and token 1 the east index; for 2-3.xcon, north is
            // 6447000 + 2*15000 = 6477000 and east is -78000 + 3*15000 = -33000.
            if (i == 1) {
                east = minEast + ind * dEast;
            } else if (i == 0) {
                north = minNorth + ind * dNorth;
            } else {
                System.err.println(aName + " was wrong");
                return null;
            }
            i++;
        }
        // Both values are multiplied by 100, so the example becomes
        // l100_e-3300000_n647700000.xcon.
        newName = "l100_e" + east * 100 + "_n" + north * 100 + ext;
        return newName;
    }

    private File[] getFilenames() {
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File aDir, String aName) {
                int lExtIndex = aName.indexOf(ext);
                if (lExtIndex != -1) {
                    String aStrippedName = aName.substring(0,
                                                           lExtIndex);
                    StringTokenizer lTokenizer = new StringTokenizer(
                        aStrippedName,
                        "-");
                    // Names without exactly two dash tokens are skipped with a warning, which
                    // keeps convert from reaching its error branch.
                    if (lTokenizer.countTokens() != 2) {
                        System.out.println("\tWarning: skipping file " +
                                           aDir.getAbsolutePath() + File.
                                           separator + aName);
                        return false;
                    }
                    while (lTokenizer.hasMoreTokens()) {
                        String lToken = lTokenizer.nextToken();
                        try {
                            Integer.parseInt(lToken);
                        } catch (NumberFormatException ex) {
                            System.out.println("\tWarning: skipping file " +
                                               aDir.getAbsolutePath() +
                                               File.separator + aName);
                            return false;
                        }
                    }
                    return true;
                }
                System.out.println("\tWarning: skipping file " +
                                   aDir.getAbsolutePath() +
                                   File.separator + aName);
                return false;
            }
        });

        return files;
    }
}
