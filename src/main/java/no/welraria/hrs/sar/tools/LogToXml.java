/*
 * Merges a log file made of several XML documents into one XML file. Each document string from
 * FileUtils.getXmlDocsForFile is parsed on its own. The root element of each string that parses is
 * copied under a new root named Log_ plus the file name. Strings that do not parse are logged and
 * left out.
 */
package no.welraria.hrs.sar.tools;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class LogToXml
{


	public static void convert(String opName)
	{
		String dirString;
		// A location other than -1 puts the file in a subdirectory. For example, location 3 and
		// operation op give Const.LOG_DIR/3/op.xml.
		if(IDHelper.getLocationOfOperation(opName)!=-1){
			dirString = Const.LOG_DIR + "/"+IDHelper.getLocationOfOperation(opName)+"/";	
		}else{
			dirString = Const.LOG_DIR;
		}

		File f = new File(dirString + opName + ".xml");
		convert(f);
	}

	public static void convert(File f)
	{
		if (!f.exists())
		{
			Log.println("Fant ikke filen : " + f.getAbsoluteFile());
			return;
		}
		List docList = FileUtils.getXmlDocsForFile(f);

		Iterator it = docList.iterator();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder parser = factory.newDocumentBuilder();
			Document completeDoc = parser.newDocument();
			Element root = completeDoc.createElement("Log_" + f.getName());
			while (it.hasNext())
			{
				Document lDoc = stringToDoc((String) it.next());
				if (lDoc != null)
				{
					Element lRoot = lDoc.getDocumentElement();
					if (lRoot != null)
					{
						// importNode with deep set to true copies the whole subtree into
						// completeDoc, because a node can only be appended to the document that
						// created it.
						root.appendChild(completeDoc.importNode(lRoot, true));
					}
				}
			}
			completeDoc.appendChild(root);
			// For input op.xml the output is Const.LOG_DIR plus op.xmlpure.xml. It always goes in
			// the log directory itself, whatever subdirectory the input came from.
			FileUtils.xmlDocToFile(completeDoc, Const.LOG_DIR + f.getName() + "pure.xml", false);
		} catch (ParserConfigurationException pe)
		{
			Log.warning("Greide ikke generere dokument i logtoxml");
		}

	}
	
	public static void main(String[] args)
	{
		convert(new File(args[0]));
	}

	private static Document stringToDoc(String docString)
	{

		try
		{
			// A new factory is made for each string. Any failure, including a parser that rejects
			// one of the features below, returns null.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Ingen eksterne entiteter eller DTD-er fra loggdata
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			StringReader lStrRead = new StringReader(docString);
			return parser.parse(new InputSource(lStrRead));
		} catch (Exception se)
		{
			Log.println("Feil i stringToDoc\n" + docString);
			return null;
		}
	}

}
