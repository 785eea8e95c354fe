/*
 * Shows an HTML string read-only in a scrolling dialog; every constructor leads to the
 * three-argument one, which builds the pane through init, and setHtmlString keeps the string and
 * renders it.
 */
package no.welraria.tools;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HtmlStringViewer extends JDialog {
	String htmlString;
	JEditorPane pres = new JEditorPane();

	public String getHtmlString() {
		return htmlString;
	}

	/**
	 * getHtmlString returns the string exactly as given here, not any text the pane may normalize.
	 */
	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
		pres.setText(htmlString);
	}

	public HtmlStringViewer() throws HeadlessException {
		this(null,"", false);
	}

	public HtmlStringViewer(Frame owner) throws HeadlessException {
		this(owner,"", false);
	}

	public HtmlStringViewer(Frame owner, boolean modal) throws HeadlessException {
		this(owner,"",modal);
	}
	
	public HtmlStringViewer(Frame owner, String title)
			throws HeadlessException {
		this(owner, title, false);
	}

	public HtmlStringViewer(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		init();
	}
	private void init() {
		JScrollPane scroll = new JScrollPane (pres, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// This content type makes setText render the markup instead of showing the tags as plain
		// text.
		pres.setContentType("text/html");
		pres.setEditable(false);
		getContentPane().add(scroll);
		// Closing the dialog disposes it so its window resources are released.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public static void main(String[] args) {
		HtmlStringViewer hs = new HtmlStringViewer();
		hs.setHtmlString("<html><head/><body>Testing testing</body></html>");
		hs.setSize(400,500);
		hs.setVisible(true);
	}
}
