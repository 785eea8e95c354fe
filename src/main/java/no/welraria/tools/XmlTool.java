package no.welraria.tools;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for XML text.
 */
public class XmlTool
{
	/**
	 * Escapes the characters that XML gives a meaning: &amp; &lt; &gt; &quot; and &apos;.
	 */
	public static String filter(String aStr)
	{
		// Null in gives null out.
		if (aStr == null)
			return null;
		StringBuffer lBuf = new StringBuffer(aStr.length());
		for (int i = 0; i < aStr.length(); i++)
		{
			char c = aStr.charAt(i);
			// Each character is escaped once, so "a<b" gives "a&lt;b" and an existing "&lt;"
			// becomes "&amp;lt;".
			switch (c)
			{
				case '&': lBuf.append("&amp;"); break;
				case '<': lBuf.append("&lt;"); break;
				case '>': lBuf.append("&gt;"); break;
				case '"': lBuf.append("&quot;"); break;
				case '\'': lBuf.append("&apos;"); break;
				default: lBuf.append(c);
			}
		}
		return lBuf.toString();
	}

	/** The document as UTF-8 XML text with its declaration. */
	public static String xmlDocToString(Document aDoc)
	{
		return nodeToString(aDoc, false);
	}

	/** The element and its content as XML text, without a declaration. */
	public static String xmlElementToString(Element aElem)
	{
		return nodeToString(aElem, true);
	}

	private static String nodeToString(Node aNode, boolean aOmitDecl)
	{
		try
		{
			// A new transformer on every call, so concurrent callers share no transformer state.
			Transformer lTrans = TransformerFactory.newInstance().newTransformer();
			lTrans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Elements are written without a declaration so their text can be placed inside
			// another document.
			lTrans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, aOmitDecl ? "yes" : "no");
			StringWriter lWriter = new StringWriter();
			lTrans.transform(new DOMSource(aNode), new StreamResult(lWriter));
			return lWriter.toString();
		} catch (Exception e)
		{
			// Any transform failure returns null after the stack trace; no exception reaches the
			// caller.
			Log.printStackTrace(e);
			return null;
		}
	}
}
