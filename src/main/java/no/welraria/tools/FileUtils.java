package no.welraria.tools;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Static helpers for files.
 */
public class FileUtils
{
	/** Parses the XML file; null (and a log line) when it cannot be read. */
	public static Document getXmlDocFromFile(String aFileName)
	{
		try
		{
			// Any failure, including malformed XML, yields null, so callers must check the result.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(aFileName));
		} catch (Exception e)
		{
			Log.warning("Kunne ikke lese " + aFileName + ": " + e);
			return null;
		}
	}

	/** The text after the last '.' of the file name, or null when there is none. */
	public static String getExtension(File aFile)
	{
		String lName = aFile.getName();
		int i = lName.lastIndexOf('.');
		// i > 0 gives null for names like ".profile", and the second test does the same for a
		// trailing dot. "a.tar.gz" gives "gz".
		if (i > 0 && i < lName.length() - 1)
			return lName.substring(i + 1);
		return null;
	}

	/**
	 * Copies aFrom to aTo. An existing target is replaced only when aOverwrite is set; with
	 * aKeepDate the copy gets the source's modification time.
	 */
	public static void copyFile(File aFrom, File aTo, boolean aOverwrite, boolean aKeepDate) throws IOException
	{
		if (aTo.exists() && !aOverwrite)
			throw new IOException(aTo + " finnes fra før");
		// REPLACE_EXISTING is needed because the overwrite decision was made above. Without it, an
		// existing target would throw even when aOverwrite is set.
		Files.copy(aFrom.toPath(), aTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (aKeepDate)
			aTo.setLastModified(aFrom.lastModified());
	}

	public static void copyFile(String aFrom, String aTo) throws IOException
	{
		// This form always overwrites and does not keep the date.
		copyFile(new File(aFrom), new File(aTo), true, false);
	}

	/** Opens the file in the program that the desktop associates with it. */
	public static void openFile(File aFile) throws IOException
	{
		Desktop.getDesktop().open(aFile);
	}

	public static String getStringFromFile(File aFile) throws IOException
	{
		// The file is read as UTF-8 regardless of any encoding named in its declaration.
		return new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Splits a file of concatenated XML documents into the text of each document: a document
	 * starts at each XML declaration, or the whole file is one document when it has none.
	 */
	public static List getXmlDocsForFile(File aFile)
	{
		List lList = new ArrayList();
		try
		{
			String lText = getStringFromFile(aFile);
			// Text before the first declaration is dropped. With no declaration, the whole file
			// counts from 0.
			int lStart = lText.indexOf("<?xml");
			if (lStart < 0)
				lStart = 0;
			while (lStart < lText.length())
			{
				// The search starts one past lStart so the declaration at lStart is not found
				// again; finding it would loop forever.
				int lNext = lText.indexOf("<?xml", lStart + 1);
				if (lNext < 0)
					lNext = lText.length();
				// Two declarations with documents a and b give the two entries "<?xml ...?><a/>"
				// and "<?xml ...?><b/>".
				String lDoc = lText.substring(lStart, lNext).trim();
				if (lDoc.length() > 0)
					lList.add(lDoc);
				lStart = lNext;
			}
		} catch (IOException e)
		{
			// A read failure is only logged; the caller gets whatever was collected, here an empty
			// list.
			Log.warning("Kunne ikke lese " + aFile + ": " + e);
		}
		return lList;
	}

	/** Writes the document as XML text to aPath, appended to the file when aAppend is set. */
	public static void xmlDocToFile(Document aDoc, String aPath, boolean aAppend)
	{
		try
		{
			// With aAppend, documents stack in one file, which getXmlDocsForFile splits at each
			// declaration.
			OutputStream lOut = new FileOutputStream(aPath, aAppend);
			lOut.write(XmlTool.xmlDocToString(aDoc).getBytes(StandardCharsets.UTF_8));
			lOut.close();
		} catch (IOException e)
		{
			Log.warning("Kunne ikke skrive " + aPath + ": " + e);
		}
	}
}
