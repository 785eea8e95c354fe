/*
 * Pairs a dotted attribute string with an integer code, which is -1 until setAttributeCode is
 * called; getAttributeArray splits the string on SEP_STR anew at each call.
 */
package no.welraria.giscore;

import no.welraria.util.SmartStringArray;

public class ObjectAttribute
{
    public static String SEP_STR = ".";
    String attribute;
    int code;

    public ObjectAttribute(String anAttribute)
    {
        attribute = anAttribute;
        code = -1;
    }
    
    public final void setAttributeCode(int aCode)
    {
        code = aCode;
    }
    public final int getAttributeCode()
    {
        return code;
    }
    public final String getAttributeString()
    {
        return attribute;
    }
    public final String[] getAttributeArray()
    {
        return SmartStringArray.split(SEP_STR, attribute);
    }
}
