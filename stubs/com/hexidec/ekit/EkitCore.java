/*
 * Stand-in for Ekit's HTML editor panel (not served by any registry): an editable Swing
 * HTML pane that loads the document file it is given, with a toolbar of format actions.
 * Only the members the project calls.
 */
package com.hexidec.ekit;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.StyledEditorKit;

public class EkitCore extends JPanel
{
	private final JEditorPane pane = new JEditorPane();
	private JFrame frame;

	/**
	 * Opens the HTML file aDocument in the editor. The style sheet, language and the other
	 * switches of the call are taken and not used by this stand-in.
	 */
	public EkitCore(String aDocument, String aStyleSheet, String aRawDocument, URL aStyleSheetUrl,
			boolean b1, boolean b2, boolean b3, boolean b4, String aLanguage, String aCountry,
			boolean b5, boolean b6, boolean b7, boolean b8)
	{
		super(new BorderLayout());
		pane.setContentType("text/html");
		pane.setEditable(true);
		if (aDocument != null)
		{
			try
			{
				pane.setText(new String(Files.readAllBytes(new File(aDocument).toPath()), "UTF-8"));
			} catch (IOException e)
			{
				pane.setText("<html><body>" + e + "</body></html>");
			}
		}
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	public void setFrame(JFrame aFrame)
	{
		frame = aFrame;
	}

	/** A toolbar with bold, italic and underline for the edited text. */
	public JToolBar getToolBarFormat(boolean aFloatable)
	{
		JToolBar lBar = new JToolBar();
		lBar.setFloatable(aFloatable);
		lBar.add(new StyledEditorKit.BoldAction()).setText("B");
		lBar.add(new StyledEditorKit.ItalicAction()).setText("I");
		lBar.add(new StyledEditorKit.UnderlineAction()).setText("U");
		return lBar;
	}

	/** The edited document as HTML text. */
	public String getDocumentText()
	{
		return pane.getText();
	}
}
