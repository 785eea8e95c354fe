/*
 * Wraps a String so it can act as a BinSearchInterface whose ID is the string itself, and compares
 * it by natural string order.
 */
package no.welraria.tools;

import org.tordetor.tools.BinSearchInterface;

/**
 * String implementation that supports BinSearchInterface
 */

public class MyString implements BinSearchInterface, Comparable {
    String string;

    public MyString (String aString) {
        string = aString;
    }

    public String getID() {
        return string;
    }
    public int compareTo(Object o) {
        String aString = "";
        try {
            // The argument may be a plain String or any BinSearchInterface; if neither cast works,
            // the failure is logged and the string is compared against "".
            aString = (String)o;
        }
        catch (Exception ex) {
            try {
                aString = ((BinSearchInterface)o).getID();
            }
            catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return string.compareTo(aString);
    }
}
