/*
 * Stand-in for JDIC's browser engine manager (not served by any registry): the Swing
 * HTML pane of the WebBrowser stand-in is the only engine, so the choice is only kept.
 */
package org.jdesktop.jdic.browser;

public class BrowserEngineManager
{
	public static final String IE = "Internet Explorer";

	private static final BrowserEngineManager INSTANCE = new BrowserEngineManager();

	private String activeEngine = IE;

	public static BrowserEngineManager instance()
	{
		return INSTANCE;
	}

	public void setActiveEngine(String aEngine)
	{
		activeEngine = aEngine;
	}
}
