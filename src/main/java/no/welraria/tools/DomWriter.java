package no.welraria.tools;

import org.w3c.dom.Document;

/**
 * Writes a DOM document to a string, as XmlTool.xmlDocToString does.
 */
public class DomWriter
{
	private StringBuffer buffer = new StringBuffer();

	/** Appends the document; the indent is not used, the text is written as it stands. */
	public void print(Document aDoc, int aIndent)
	{
		// Each call appends, so two prints give two documents, each with its own declaration.
		buffer.append(XmlTool.xmlDocToString(aDoc));
	}

	public String getString()
	{
		return buffer.toString();
	}

	public void closeWriter()
	{
		// Empties the buffer; the writer can be used again.
		buffer = new StringBuffer();
	}
}
