/*
 * Provides upper-case HTML tag strings and a CSS style block for building table pages by joining
 * strings, plus two helpers: toUrl turns a slash-separated path into a URL-encoded backslash path,
 * and toFile writes a string to a file, creating parent folders first and reporting failure
 * through the log and a dialog.
 */
package no.welraria.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import no.welraria.view.JOptionPaneExt;

public class HtmlConst {

	public final static String th = "<TH>";
	public final static String the = "</TH>";
	public final static String tr = "<TR>";
	public final static String tre = "</TR>\n";
	public final static String td = "<TD>";
	public final static String tde = "</TD>";
	public final static String bod = "<BODY>";
	public final static String bode = "</BODY>";
	public final static String ht = "<HTML>";
	public final static String hte = "</HTML>";
	public final static String he = "<HEAD>";
	public final static String hee = "</HEAD>";
	/**
	 * CSS rules wrapped in a style element, meant to be placed inside the HEAD section of a page.
	 */
	public final static String style = "<style type=\"text/css\">\n"
		+"body {\n"
		+" margin-left: 10%;\n"
		+" margin-right: 10%;\n"
		+" font-family: sans-serif\n"
		+" }"
		+"table {\n"
		+" margin-left: -4%\n"
		+" font-family: sans-serif;\n"
		+ " background: black;\n"
		+ " border-width: 2;\n"
		+ "    border-color: black;\n"
		+ " }\n"
		+"th { font-family: sans-serif; background: rgb(204, 204, 153) }\n"
		+"td { font-family: sans-serif; background: rgb(255, 255, 153) }\n"
		+"</style>\n";
		
	public static String toUrl(String fileN) {
		// StringTokenizer skips empty segments, so "a//b" and "/a/b" both yield only the tokens
		// "a" and "b".
		StringTokenizer lTokenizer = new StringTokenizer(fileN, "/");
		StringBuffer returnStr = new StringBuffer(fileN.length());
		while (lTokenizer.hasMoreTokens()) {
			String lToken = lTokenizer.nextToken();
			lToken = lToken.trim();
			returnStr.append(lToken);
			if (lTokenizer.hasMoreTokens()) {
				returnStr.append("\\");
			}
		}
		try {
			// Example: " a / b c/d" is trimmed and joined to "a\b c\d", which encodes to
			// "a%5Cb+c%5Cd".
			return URLEncoder.encode(returnStr.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			returnStr.toString();
		}
		return returnStr.toString();
	}
	/**
	 * Writes a string to the given file, replacing an existing file.
	 * @param aFileName name of the file
	 * @param aString the string to write
	 * @return true if the file was written
	 */
	public static boolean toFile(String aFileName, String aString) {
		File f = new File(aFileName);
		if (f.exists()) {
			f.delete();
		}
		// A bare file name has no parent, so no folder is created and the file is written relative
		// to the working directory.
		f = f.getParentFile();
		boolean result = true;
		if (f != null && !f.exists()) {
			result = f.mkdirs();
		}
		if (result) {
			try {
				FileWriter fw = new FileWriter(aFileName, false);
				fw.write(aString);
				fw.flush();
				fw.close();
			} catch (IOException e) {
				result = false;
			}
		}
		// A failure is both logged and shown to the user in a message dialog before false is
		// returned.
		if (!result) {
			Log.warning("Greide ikke å skrive tabell til fil :" +aFileName);
			JOptionPaneExt.showMessageDialog(null, "Greide ikke skrive tabell til fil" +aFileName, "Feil ved skriving av tabell til fil" , true, true, -1);
		}
		return result;
	}
	
}
