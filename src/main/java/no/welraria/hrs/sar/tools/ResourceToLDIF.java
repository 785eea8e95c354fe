/*
 * Converts a semicolon-separated resource file into an LDIF file next to it, with the same base
 * name and the extension .ldif. The constructor checks both paths and nulls a field on failure,
 * and that makes convert do nothing. convert writes the root container, skips the first input
 * line, and lets parseAttributeLine turn the second into the ordered attribute list.
 * parseResourceLine then maps each later line to one entry in one of three buffers, while sets
 * record which organizations and units rows refer to and which rows already define. After reading,
 * convert writes the buffered entries plus generated entries for parents that are referred to but
 * not defined, and toBase64ifNeeded formats every attribute line.
 */
package no.welraria.hrs.sar.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import no.welraria.tools.Base64;
import no.welraria.tools.Log;

public class ResourceToLDIF {
    
    /**
     * Separates the columns of every input line and also joins org and unit in the keys kept in
     * organizationalUnits and createdOrganizationalUnits.
     */
    private final static String DELIM = ";";
    /**
     * First number for the uniqueIdentifier of generated organizations; generated units continue
     * the same counter after them.
     */
    private final static int ORGANIZATON_ID_START = 15227;
    private final static String SUFFIX = "cn=hrsResources";
    private final static String ATT_L = "l";
    private final static String ATT_ST = "st";
    private final static String ATT_O = "o";
    /**
     * ATT_OU1 and ATT_OU2 hold the same name, so every ou column takes the same branches in
     * parseResourceLine and columns are told apart only by order: the first filled ou column
     * becomes the first unit, any later one the second.
     */
    private final static String ATT_OU1 = "ou";
    private final static String ATT_OU2 = "ou";
    /**
     * Written on two-unit entries to name the enclosing, first unit.
     */
    private final static String ATT_PARENTOU = "parentou";
    private final static String ATT_PARENTO = "o";
    private final static String ATT_OC = "objectClass";
    private final static String ATT_OC_RES = "SARresource";
    private final static String ATT_OC_MOB = "SARmobileResource";
    private final static String ATT_OC_SO = "SARorganization";
    private final static String ATT_OC_SOU = "SARorganizationalUnit";

    private File inFile;
    private File outFile;
    private PrintWriter writer;
    /**
     * Header names in column order; parseResourceLine walks it once per row, taking one name per
     * column.
     */
    private List attributes;
    /**
     * Organizations named by rows that are not SARorganization rows; those also in
     * createdOrganizations already have an entry and are removed before the rest are generated.
     */
    private Set organizations;
    private Set organizationalUnits;
    /**
     * Units that some row already writes as its own entry; notCreated checks keys against it
     * case-insensitively.
     */
    private Set createdOrganizationalUnits;
    private Set createdOrganizations;
    /**
     * Number of lines read so far, shown in log messages.
     */
    private int currentLine;
    
    /**
     * Entry text waits here until all rows are read, so convert can write org-only entries, then
     * generated parents, then one-unit entries, then two-unit entries, each shallower DN before
     * the deeper ones nested under it.
     */
    private StringBuffer resUnderOrg;
    private StringBuffer resUnderUnit;
    private StringBuffer resOrg;
    
    /**
     * Checks the input file and derives the output path; on any problem it logs, nulls the
     * matching field and returns early, and convert then returns at once.
     */
    public ResourceToLDIF(String aFilename) {
        // Open the input file
        Log.println("Converting CSV resource file " + aFilename + " to LDIF");
        inFile = new File(aFilename);
        if (!inFile.exists() || !inFile.isFile() || !inFile.canRead()) {
            Log.error("Cannot read file " + inFile.getAbsolutePath());
            inFile = null;
            return;
        }
        // Open the output file
        int lDot = aFilename.lastIndexOf(".");
        // Example: "data/res.csv" gives "data/res.ldif", and a name without a dot simply gets
        // ".ldif" appended.
        String lFilename = (lDot >= 0 ? aFilename.substring(0, lDot) : aFilename)+".ldif";
        outFile = new File(lFilename);
        // By operator precedence this rejects an existing read-only output file, or a directory
        // that is not writable whether or not the file exists.
        if (outFile.exists() && !outFile.canWrite() ||
            !outFile.getAbsoluteFile().getParentFile().canWrite()) {
            Log.error("Cannot write file " + outFile.getAbsolutePath());
            outFile = null;
            return;
        }
        Log.println("     Saving LDIF in " + lFilename);
    }

    /**
     * All sets and buffers are recreated here, so the state that parseResourceLine fills belongs
     * to a single run of this method.
     */
    public void convert() {
        if (inFile == null || outFile == null)
            return;    // Already got an error message
        try {
            // Open the files
            BufferedReader lReader = new BufferedReader(new FileReader(inFile));
            writer = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
            organizations = new HashSet();
            organizationalUnits = new HashSet();
            createdOrganizationalUnits = new HashSet();
            createdOrganizations = new HashSet();
            resUnderOrg = new StringBuffer();
            resUnderUnit = new StringBuffer();
            resOrg = new StringBuffer();
            // Read the header and attribute lines
            String lLine = lReader.readLine();        // Skip the first line
            // A file with no lines, or with only the skipped first line, is reported and no
            // entries are written.
            if (lLine == null) {
                Log.error("Unexpected end of file reached in " + inFile.getAbsolutePath() +
                        " (no lines)");
                return;
            }
            currentLine++;
            lLine = lReader.readLine();
            if (lLine == null) {
                Log.error("(line " + currentLine +
                        ") Unexpected end of file reached in " + inFile.getAbsolutePath());
                return;
            }
            currentLine++;
            // Parse the attribute line
            parseAttributeLine(lLine);
            int lNumberOfResources = 0;
            // Resource root
            writer.println("dn: " + SUFFIX);
            writer.println("objectclass: top");
            writer.println("objectclass: container");
            writer.println("cn: hrsResources");
            writer.println("");
            // Then parse all the other lines
            while ((lLine = lReader.readLine()) != null) {
                currentLine++;
                // Only lines that produced an entry with a legal DN are counted.
                if (parseResourceLine(lLine))
                    lNumberOfResources++;
            }
            Log.println("     " + lNumberOfResources + " resources found");
            // Write out the resources with "o" only
            writer.println(resOrg.toString());
            // Write out the organizations (records with "o")
            organizations.removeAll(createdOrganizations);
            Log.println("     " + organizations.size() + " additinal organizations found");
            Iterator lIt = organizations.iterator();
            int lId = ORGANIZATON_ID_START;
            while (lIt.hasNext()) {
                String lOrg = (String)lIt.next();
                writer.println(toBase64ifNeeded("dn", "o=" + lOrg + ", " + SUFFIX));
                writer.println(ATT_OC + ": top");
                writer.println(ATT_OC + ": organization");
                writer.println(ATT_OC + ": " + ATT_OC_SO);
                // This is string concatenation, not addition: the first generated organization
                // gets 100000000015227, the next 100000000015228, and units carry on from where
                // organizations stopped.
                writer.println("uniqueIdentifier: 1000000000" + lId++);
                writer.println(toBase64ifNeeded(ATT_O, lOrg));
                writer.println("SARsymbolType: Organisasjon");
                writer.println("");
            }
            // Write out the organizational units
            lIt = organizationalUnits.iterator();
            int lNumOrgUnits = 0;
            while (lIt.hasNext()) {
                String lTemp = (String)lIt.next();
                // A unit entry is generated only for a parent pair that no row already wrote as an
                // entry.
                if (notCreated(lTemp))
                {
                    lNumOrgUnits++;
                    // The key was built as org + DELIM + unit, so the first DELIM is the split
                    // point; neither part can contain DELIM because rows are split on it.
                    int lIndex = lTemp.indexOf(DELIM);
                    String lOrg = lTemp.substring(0, lIndex);
                    String lOrgUnit = lTemp.substring(lIndex+1);
                    writer.println(toBase64ifNeeded("dn", ATT_OU1 + "=" + lOrgUnit + ", " + ATT_O + "=" + lOrg + ", " + SUFFIX));
                    writer.println(ATT_OC + ": top");
                    writer.println(ATT_OC + ": organizationalUnit");
                    writer.println(ATT_OC + ": " + ATT_OC_SOU);
                    writer.println("uniqueIdentifier: 1000000000" + lId++);
                    writer.println(toBase64ifNeeded("o", lOrg));
                    writer.println(toBase64ifNeeded("ou", lOrgUnit));
                    writer.println("SARsymbolType: Organisasjonsenhet");
                    writer.println("");
                }
            }
            Log.println("     " + lNumOrgUnits + " additinal organizational units found");
            // Write out the resources with one "ou"
            writer.println(resUnderOrg.toString());
            // Write out the resources with "ou" and "parentou"
            writer.println(resUnderUnit.toString());
            writer.close();
        } catch (FileNotFoundException ex1) {
            Log.printStackTrace("File " + inFile.getAbsolutePath() + " not found", ex1);
        } catch (IOException ex2) {
            Log.printStackTrace("Error when reading file " + inFile.getAbsolutePath(), ex2);
        }
    }
    
    /**
     * Linear, case-insensitive search, so "A;B" counts as created when "a;b" was recorded; with an
     * empty set it returns true.
     */
    private boolean notCreated(String anItem)
    {
        Iterator lIt = createdOrganizationalUnits.iterator();
        while (lIt.hasNext()) {
            String lThisItem = (String)lIt.next();
            if (lThisItem.equalsIgnoreCase(anItem)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Without returned delimiters StringTokenizer never yields empty tokens, so empty header
     * columns vanish and blank names are dropped after trimming. The list then holds only named
     * columns, and parseResourceLine pairs them in order with the columns after each row's skipped
     * first column.
     */
    private void parseAttributeLine(String aLine) {
        Log.debug("Parsing attribute line: " + aLine);
        attributes = new ArrayList();
        // Split the line on the delimiter
        StringTokenizer lTokenizer = new StringTokenizer(aLine, DELIM);
        while (lTokenizer.hasMoreTokens()) {
            String lToken = lTokenizer.nextToken().trim();
            if (lToken != null && lToken.length() > 0) {
                attributes.add(lToken);
                Log.debug("Attribute: [" + lToken +"]");
            }
        }
    }
    
    /**
     * Maps one row onto the attribute list, appends its entry to one of the three buffers and
     * updates the organization and unit sets. Returns true only when at least one non-empty value
     * was mapped and the DN was legal.
     */
    private boolean parseResourceLine(String aLine) {
        boolean lLineContainsResource = false;
        // Create a tokenizer that also returns the delimitors
        StringTokenizer lTokenizer = new StringTokenizer(aLine, DELIM, true); // Note the third param
        if (lTokenizer.hasMoreTokens()) {
            // Skip the first column, which may be empty
            String lToken = lTokenizer.nextToken();
            // When the first column has a value, the delimiter after it is used up too, so the
            // loop starts at the second column in both cases.
            if (!DELIM.equals(lToken) && lTokenizer.hasMoreTokens())
                lTokenizer.nextToken();      // Skip the delimitor in case it was not the first token
        }
        // Iterate through all tokens while mapping to attributes
        Iterator lAttributesIt = attributes.iterator();
        boolean lValueFound = false;
        boolean lPrevValue = false;
        StringBuffer lBuffer = new StringBuffer();
        String lOrg = null;
        String lOrgUnit1 = null;
        String lOrgUnit2 = null;
        String lObjectClass = null;
        boolean lFirstOU = true;
        while (lTokenizer.hasMoreTokens()) {
            String lToken = lTokenizer.nextToken().trim();
            // A delimiter right after a value only closes that value; a delimiter after another
            // delimiter, or one that opens the second column, stands for an empty column. Example:
            // "a;;b" maps a, null and b to the first three attributes.
            if (DELIM.equals(lToken)) {
                if (lPrevValue) {           // Was underway with something
                    lPrevValue = false;
                    continue;
                }
                else {
                    lPrevValue = false;     // Found two DELIMs in a row; the value between is empty
                    lToken = null;
                }
            }
            else
                lPrevValue = true;
            // Get next attribute
            if (lToken != null && lToken.trim().length() == 0)
                lToken = null;
            String lAttribute = null;
            if (lAttributesIt.hasNext())
                lAttribute = (String)lAttributesIt.next();
            else {
                // A column beyond the last attribute is logged and dropped; lAttribute stays null,
                // so nothing is added.
                Log.error("(line " + currentLine +
                        ") More values than attributes, unused value: [" + lToken +
                        "] (" + aLine + ")");
            }
            if (lAttribute != null && lToken != null) {
                lAttribute = lAttribute.trim();
                lToken = lToken.trim();
                // Remove comma in organizations
                if (ATT_O.equalsIgnoreCase(lAttribute) ||
                    ATT_OU1.equalsIgnoreCase(lAttribute) ||
                    ATT_OU2.equalsIgnoreCase(lAttribute)) {
                    // Commas become spaces because these values end up inside the DN, where a
                    // comma separates its components.
                    lToken = lToken.replace(',',' ');
                }
                // This is not part of the else chain below, so the objectClass value is also
                // written as an ordinary attribute line through lBuffer.
                if (ATT_OC.equalsIgnoreCase(lAttribute))
                    lObjectClass = lToken;
                if (ATT_OU1.equalsIgnoreCase(lAttribute) || ATT_OU2.equalsIgnoreCase(lAttribute)) {
                    if (lFirstOU) {
                        lOrgUnit1 = lToken;
                        lFirstOU = false;
                    }
                    else
                        lOrgUnit2 = lToken;
                }
                else if (ATT_O.equalsIgnoreCase(lAttribute))
                    lOrg = lToken;
                // Loop through values, separated by | and create attribute string
                else {
                    // Example: attribute "tel" with the value "1|2" adds "tel: 1" and "tel: 2" as
                    // two lines.
                    StringTokenizer lValueTokenizer = new StringTokenizer(lToken, "|");
                    while (lValueTokenizer.hasMoreTokens()) {
                        lBuffer.append(toBase64ifNeeded(lAttribute, lValueTokenizer.nextToken()));
                        lBuffer.append('\n');
                    }
                }
                lValueFound = true;
            }
        }
        // Swaps the units if needed
        if (lOrgUnit2 == null && (ATT_OC_RES.equalsIgnoreCase(lObjectClass) ||
                                  ATT_OC_MOB.equalsIgnoreCase(lObjectClass))) {
                // For a resource with one ou, that unit moves to lOrgUnit2. The DN stays the same,
                // but the entry gets no parentou and its org;unit pair is not recorded as a parent
                // to generate.
                lOrgUnit2 = lOrgUnit1;
                lOrgUnit1 = null;
        }
        // Blank lines and rows whose columns are all empty stop here and are not counted.
        if (lValueFound) {
            // Get the DN
            StringBuffer lWholeBuffer;
            // Arguments go in DN order, deepest unit first: ou2 "A", ou1 "B" and o "C" give "dn:
            // ou=A, ou=B, o=C, cn=hrsResources".
            String lDN = getDN(lOrgUnit2, lOrgUnit1, lOrg, lObjectClass);
            // A null DN drops the row; otherwise a row with no unit goes to resOrg, one with one
            // unit to resUnderOrg and one with two units to resUnderUnit.
            if (lDN == null) {
                Log.error("(line " + currentLine + 
                     ") Illegal DN for " + lOrgUnit2 + " " + lOrgUnit1 + " " + lOrg);
                lValueFound = false;
            }
            else {
                // Find out which buffer to use
                if (lOrgUnit1 == null && lOrgUnit2 == null)
                    lWholeBuffer = resOrg;
                else if (lOrgUnit1 != null && lOrgUnit2 != null)
                    lWholeBuffer = resUnderUnit;
                else
                    lWholeBuffer = resUnderOrg;
                // Keep the organization and the organization unit if correct object class
                if (!ATT_OC_SO.equalsIgnoreCase(lObjectClass) && lOrg != null)      // My info is free form; this field relies on an SARorganizatoin
                    organizations.add(lOrg);
                else if (lOrg != null)
                    createdOrganizations.add(lOrg);
                // Records org;first-unit as a parent that may need a generated entry; for
                // resources this happens only when they name two units.
                if (!ATT_OC_SOU.equalsIgnoreCase(lObjectClass) && lOrg != null && lOrgUnit1 != null)   // My info is free form; this field relies on an SARorganizatoin unit
                    organizationalUnits.add(lOrg+DELIM+lOrgUnit1);
                // Create the attribute string
                lWholeBuffer.append(lDN + '\n');
                // Every entry gets top; all but SARorganization rows get organizationalUnit, all
                // but SARorganization and SARorganizationalUnit rows get SARorganizationalUnit,
                // and mobile resources also get SARresource, in addition to the row's own
                // objectClass line.
                lWholeBuffer.append(ATT_OC + ": top\n");
                if (!ATT_OC_SO.equalsIgnoreCase(lObjectClass))
                    lWholeBuffer.append(ATT_OC + ": organizationalUnit\n");
                if (!ATT_OC_SOU.equalsIgnoreCase(lObjectClass) && !ATT_OC_SO.equalsIgnoreCase(lObjectClass))
                    lWholeBuffer.append(ATT_OC + ": " + ATT_OC_SOU + '\n');
                if (ATT_OC_MOB.equalsIgnoreCase(lObjectClass))
                    lWholeBuffer.append(ATT_OC + ": " + ATT_OC_RES + '\n');                
                // With two units the deeper one becomes the entry's ou and the first becomes
                // parentou; a lone unit marks org;unit as already written, so convert does not
                // generate it again.
                if (lOrgUnit2 != null) {
                    lWholeBuffer.append(toBase64ifNeeded(ATT_OU1, lOrgUnit2) + '\n');
                    // If this is the only organizational unit (first field empty),
                    // then I can create the object class
                    if (lOrgUnit1 == null)
                        createdOrganizationalUnits.add(lOrg + DELIM + lOrgUnit2);
                    else
                        lWholeBuffer.append(toBase64ifNeeded(ATT_PARENTOU, lOrgUnit1) + '\n');
                }
                else if (lOrgUnit1 != null) {
                    lWholeBuffer.append(toBase64ifNeeded(ATT_OU1, lOrgUnit1) + '\n');
                    // If this is the only organizational unit (first field empty),
                    // then I can create the object class
                    createdOrganizationalUnits.add(lOrg + DELIM + lOrgUnit1);
                }
                if (ATT_OC_MOB.equalsIgnoreCase(lObjectClass) || ATT_OC_RES.equalsIgnoreCase(lObjectClass)
                 || ATT_OC_SOU.equalsIgnoreCase(lObjectClass))
                    lWholeBuffer.append(toBase64ifNeeded(ATT_O, lOrg) + '\n');
                if (ATT_OC_MOB.equalsIgnoreCase(lObjectClass) || ATT_OC_RES.equalsIgnoreCase(lObjectClass))
                    lWholeBuffer.append("SARstatus: OK\n");                    
                // Each line in lBuffer already ends in a newline, so the extra one leaves the
                // blank line that ends an LDIF entry.
                lWholeBuffer.append(lBuffer.toString() + '\n');
            }
        }
        return lValueFound;
    }
    
    /**
     * Empty strings count as null. Returns null after a warning when there is no organization, or
     * when a resource or mobile resource has no unit; otherwise the DN runs from deepest to
     * shallowest and already starts with "dn:".
     */
    private String getDN(String aOrgUnit2, String aOrgUnit1, String aOrg, String aObjectClass) {
        if (aOrgUnit2 != null && aOrgUnit2.length() == 0)
            aOrgUnit2 = null;
        if (aOrgUnit1 != null && aOrgUnit1.length() == 0)
            aOrgUnit1 = null;
        if (aOrg != null && aOrg.length() == 0)
            aOrg = null;
        boolean lLegal = true;
        if (aOrg == null)
            lLegal = false;
        if ((ATT_OC_RES.equalsIgnoreCase(aObjectClass) || ATT_OC_MOB.equalsIgnoreCase(aObjectClass)) && 
             aOrgUnit2 == null && aOrgUnit1 == null)
            lLegal = false;
        if (!lLegal) {
            Log.warning("Illegal dn - ou: [" + aOrgUnit2 + "] ou: [" + aOrgUnit1 + 
                     "] o: [" +  aOrg + "] objectClass: [" + aObjectClass + "]");
            return null;
        }
        return toBase64ifNeeded("dn", (
        (aOrgUnit2 != null ? ATT_OU1 + "=" + aOrgUnit2 + ", " : "") +
        (aOrgUnit1 != null ? ATT_OU2 + "=" + aOrgUnit1 + ", " : "")) +
        ATT_O + "=" + aOrg + ", " + SUFFIX);
    }
    
    
    /**
     * Returns one complete LDIF line without a newline. Any character outside the printable ASCII
     * range from space to tilde switches the whole value to Base64 of its UTF-8 bytes after a
     * double colon, as LDIF requires for such values; a value containing "ø" becomes "o:: " plus
     * the encoding, while "Oslo" stays "o: Oslo".
     */
    private String toBase64ifNeeded(String aKey, String aValue) {
        char[] cAr = aValue.toCharArray();
        char fc = '-';
        char tc = ' ';
        char minC = ' ';
        char maxC = '~';
        int intCv = 0;
        boolean decode = false;
        
        for (int i=0;i<cAr.length;i++) {
            char ic = cAr[i];
            if (ic < minC || ic > maxC) {
                  decode = true;
            }
            cAr[i] = ic;
        }
        String uStr = String.valueOf(cAr);
        String coded = new String();
        
        if(decode) {
            String charset = null;
            try {
                char [] lcode;
                String code;
                // Every Java platform must support UTF-8, so the plain-value fallback below is not
                // expected to run.
                lcode = Base64.encode(uStr.getBytes("UTF-8"));
                code = new String(lcode);
                coded = aKey+":: "+code;
            } catch (UnsupportedEncodingException uee) { // fall back to the plain value
                Log.warning("Unsupported Encoding for uStr");
                coded = aKey+": "+uStr;
            }
        } else {
            coded = aKey+": "+uStr;
        }
        return coded;
    }    
    /**
     * Reads a resource file and converts it to LDIF
     * 
     * @param args Takes one argument, the filename of the resource file
     */
    public static void main(String[] args) {
        Log.init("ResourceToLDIF");
        // Anything other than exactly one argument only prints the usage line.
        if (args.length != 1)
            Log.println("Syntax: java no.welraria.hrs.sar.tools.ResourceToLDIF <csv-file>");
        else {
            ResourceToLDIF lConverter = new ResourceToLDIF(args[0]);
            lConverter.convert();
        }
        // The exit status is 0 even when the conversion logged errors.
        System.exit(0);
    }
}
