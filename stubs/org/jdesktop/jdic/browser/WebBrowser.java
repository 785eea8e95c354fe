/*
 * Stand-in for JDIC's embedded web browser component (not served by any registry):
 * a Swing HTML pane that shows the page at a URL. Only the members the project calls.
 */
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A plain class in this stub, unlike JDIC's WebBrowser, which is itself an AWT component; add
 * asComponent() to a container instead.
 */
public class WebBrowser
{
	private final JEditorPane pane = new JEditorPane();
	private final JScrollPane scroll = new JScrollPane(pane);

	public WebBrowser()
	{
		pane.setEditable(false);
		pane.setContentType("text/html");
	}

	public Component asComponent()
	{
		return scroll;
	}

	public void setURL(URL aUrl)
	{
		try
		{
			pane.setPage(aUrl);
		} catch (IOException e)
		{
			pane.setText("<html><body>" + e + "</body></html>");
		}
	}
}
