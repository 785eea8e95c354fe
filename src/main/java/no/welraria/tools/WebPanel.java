package no.welraria.tools;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JPanel;

import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.WebBrowser;

/**
 * Panel showing a web page in an embedded browser.
 */
public class WebPanel extends JPanel {

  static {
    // This runs once when the class loads, and sets the engine before any WebBrowser is created.
    BrowserEngineManager.instance().setActiveEngine(BrowserEngineManager.IE);
  }

  private WebBrowser webBrowser;
  private URL url;

  /**
   * Creates a the webPanel
   */
  public WebPanel(URL url) {
    super(new BorderLayout());
    this.url = url;
    webBrowser = new WebBrowser();
    add(webBrowser.asComponent(), BorderLayout.CENTER);
    // The URL is loaded after the component is added to the panel.
    webBrowser.setURL(url);
  }

}
