/*
 * Checks LogToXml, which merges an operation log of concatenated XML documents into a single
 * document. A test resource is copied to a uniquely named temporary log, and the converter runs on
 * it through main. The output is read from the log directory under the log's name plus "pure.xml"
 * and checked for its root name, the surviving documents and non-ASCII text. A missing input file
 * must produce no output.
 */
package no.welraria.hrs.sar.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.tools.Log;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The log converter: an operation log of concatenated XML documents becomes one document.
 */
public class CastorLogToXmlTest
{
	@BeforeClass
	public static void initLog() throws Exception
	{
		// The converter logs through Log, so logging is set up in a fresh temporary directory
		// first.
		Log.init("CastorLogToXmlTest", Files.createTempDirectory("castor-log").toFile());
	}

	@Test(timeout = 20000)
	public void operationLogBecomesOneDocument() throws Exception
	{
		File lDir = Files.createTempDirectory("castor-oplog").toFile();
		// nanoTime keeps the log name, and so the output name in the shared log directory, unique
		// for each run.
		File lLog = new File(lDir, "castortest" + System.nanoTime() + ".xml");
		InputStream lIn = getClass().getResourceAsStream("/castor/oplog.xml");
		Files.copy(lIn, lLog.toPath(), StandardCopyOption.REPLACE_EXISTING);
		lIn.close();
		// Output goes to the log directory, not the temporary one, named as the input's file name
		// followed by pure.xml.
		File lOut = new File(Const.LOG_DIR + lLog.getName() + "pure.xml");
		try
		{
			LogToXml.main(new String[] { lLog.getPath() });
			Element lRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lOut).getDocumentElement();
			// The merged root element is named Log_ followed by the input's file name.
			assertEquals("Log_" + lLog.getName(), lRoot.getTagName());
			// four documents, the third is cut off and left out
			assertEquals(3, lRoot.getChildNodes().getLength());
			assertEquals("ola", ((Element) lRoot.getChildNodes().item(0)).getAttribute("user"));
			// The å survives the conversion, so the text encoding is kept.
			assertEquals("Båt", lRoot.getElementsByTagName("Name").item(0).getTextContent());
		} finally
		{
			// Deleting in finally keeps the shared log directory clean even when an assertion
			// fails.
			lOut.delete();
			lLog.delete();
			lDir.delete();
		}
	}

	@Test
	public void missingLogFileWritesNothing()
	{
		File lMissing = new File("castortest-missing" + System.nanoTime() + ".xml");
		// convert returns normally for a file that does not exist, and no output is written.
		LogToXml.convert(lMissing);
		assertFalse(new File(Const.LOG_DIR + lMissing.getName() + "pure.xml").exists());
	}
}
