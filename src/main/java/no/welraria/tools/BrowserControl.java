package no.welraria.tools;

import com.hexidec.ekit.EkitCore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Opens and edits URLs with the browser or editor of the platform.
 */
public class BrowserControl {
    /**
     * Both are looked up by reflection so this class loads without the JNLP library present; each
     * is null when it is unavailable.
     */
    private static final Object basicServiceObject = getBasicServiceObject();;
    private static final Class basicServiceClass = getBasicServiceClass();
    
    // Command interpreter used to start documents under Windows
    private static String command;
    static {
        // Names such as "Windows 95" or "Windows 98" contain a 9 and get command.com; other
        // Windows versions get cmd.exe. Off Windows, command stays null and only the Unix branch
        // runs.
        String osName = System.getProperty("os.name");
        if ( osName.startsWith("Windows") ) {
            if (osName.indexOf("9") != -1) {
                command = "command.com";
            } else {
                command = "cmd.exe";
            }
        }
    }
    private static final String WIN_ID = "Windows";
    private static final String WIN_PATH = "rundll32";
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
    private static final String UNIX_PATH = "netscape";
    private static final String UNIX_FLAG = "-remote openURL";
    private static final String UNIX_EDIT_PATH = "netscape";
    /**
     * The editor and its flag are read from Props once, at class load; later changes to those
     * properties have no effect.
     */
    private static final String  WIN_EDIT_PATH = Props.getProperty("win.html.editor", "fpxpress");
    private static final String UNIX_EDIT_FLAG = "-edit";
    private static final String WIN_EDIT_FLAG = Props.getProperty("win.html.editor.flag", "");
    
    public static void displayURL(String url) {
        URL ur = null;
        try {
            ur = new URL(url);
        }
        catch (MalformedURLException e) {
            Log.warning("Wrong url " + url);
            // An unparsable string is retried as a file URL, so a plain local path can still be
            // opened.
            url = "file:" + url;
            try {ur = new URL(url);}catch (MalformedURLException e1) {e1.printStackTrace();}            
        }
        if (ur != null) displayURL(ur);
    }

  public static void displayURL(URL ur) {
	  if (showDocument(ur)) {
		  return;
	  }
      boolean windows = isWindowsPlatform();
      String cmd = null;
      try {
          if (windows)  {
              String pr = ur.getProtocol();
              String path = ur.getPath();
              // By default the URL is passed to "start" with cmd operators escaped, so an & in a
              // query string is not taken as a command separator.
              cmd = command+" /c start " + escapeForCmd(ur.toString());
              
              // A file URL path like "/C:/my docs/a.html" (drive colon at index 2, with a space
              // and no quote) is run directly as cmd /c "C:/my docs/a.html", with the leading
              // slash dropped.
              if (pr.equalsIgnoreCase("file") && path.indexOf(":") == 2 && path.indexOf(" ") != -1 && path.indexOf("\"") == -1) {
                  cmd = command+" /c \""+path.substring(1)+"\"";
              }
              Runtime.getRuntime().exec(cmd);
          }
          else {
              // Under Unix, Netscape has to be running for the "-remote" method to work
              // if Netscape is not running, start Netscape up
              cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + ur.toExternalForm() + ")";
              Process p = Runtime.getRuntime().exec(cmd);
              try {
                  // wait for exit code -- if it's 0, command worked,
                  // otherwise we need to start the browser up.
                  int exitCode = p.waitFor();
                  if (exitCode != 0) {
                      // Command failed, start up the browser
                      cmd = UNIX_PATH + " " + ur.toExternalForm();
                      p = Runtime.getRuntime().exec(cmd);
                  }
              }
              catch(InterruptedException x) {
                  // Interruption is only logged, and the fallback browser start is skipped.
                  Log.printStackTrace(x);
              }
          }
      }
      catch(IOException x) {
          Log.printStackTrace(x);
      }
  }

    /**
     * Escapes the characters that the Windows command interpreter treats as operators.
     */
    private static String escapeForCmd(String s) {
        // Each listed character gets a caret in front; for example a&b(1) becomes a^&b^(1^).
        return s.replaceAll("([\\^&|<>()%!\"])", "^$1");
    }

    public static void editURL(URL url) {
        if (url == null) return;
        boolean windows = isWindowsPlatform();
        String cmd = null;
        try {
            if (windows)  {
                cmd = WIN_EDIT_PATH+" ";
                if (WIN_EDIT_FLAG != null && ! WIN_EDIT_FLAG.equals("")) cmd += WIN_EDIT_FLAG+" ";
                cmd += url.toString().replaceAll("//","/////");
                Log.println(cmd);
            Runtime.getRuntime().exec(cmd);
            }
            else {
                // Under Unix, Netscape has to be running for the '-edit' method to work
                // if Netscape is not running, start Netscape up
                cmd = UNIX_EDIT_PATH + " " + UNIX_EDIT_FLAG + " " + url.toString();
                Runtime.getRuntime().exec(cmd);
            }
        }
        catch(IOException x) {
            // On Windows, a failure to start the configured editor falls back to the Unix edit
            // command.
            if (windows) {
                try {
                    cmd = UNIX_EDIT_PATH + " " + UNIX_EDIT_FLAG + " " + url.toString();
                    Runtime.getRuntime().exec(cmd);
                }
                catch (IOException xi) {Log.printStackTrace(xi);}
            } else Log.printStackTrace(x);
        }
    }

    /**
     * Try to determine whether this application is running under Windows
     * or some other platform by examing the "os.name" property.
     *
     * @return true if this application is running under a Windows OS
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        // A missing os.name counts as non-Windows.
        if ( os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }
    /**
     * Simple example of calling the displayURL method.
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        String url = UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1, Props.getProperty("sara.www.home"), Props.getProperty("sara.report.dir"), "2001/05/10/2001-S-21/Unummererte/SHUTDOWN.XML");
    	displayURL(url);
    }
    public static EkitCore editBuffer(File loadFromFile, WindowListener listener) {
    	EkitCore ekit = new EkitCore(loadFromFile.toString(), null, loadFromFile.toString(), null, true, false, false, true, "no", "NO", false, false, false, true);
    	JFrame fr = new JFrame("Editor");
    	ekit.setFrame(fr);
    	fr.getContentPane().setLayout(new BorderLayout());
    	fr.getContentPane().add(ekit, BorderLayout.CENTER);
    	fr.getContentPane().add(ekit.getToolBarFormat(false), BorderLayout.NORTH);
    	fr.setPreferredSize(new Dimension(400,700));
    	fr.setVisible(true);
    	// The preferred size only matters until the frame is maximized right after being shown.
    	fr.setExtendedState(JFrame.MAXIMIZED_BOTH);
    	fr.addWindowListener(listener);
    	return ekit;
    }
    
    /**
     * Hook for showing a document through a service; always returns false,
     * so the platform command is used instead.
     * @param url the url to be opened in the browser
     */
    public static boolean showDocument(URL url) {
        // Because this always returns false, displayURL always falls through to the platform
        // command.
        return false;
	}
	
	private static Object getBasicServiceObject() {
		try {
			Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
			Method lookupMethod = serviceManagerClass.getMethod("lookup", new Class[] {String.class});
			// lookup is static, so it is invoked with a null target. Any failure, including a
			// missing JNLP runtime, yields null.
			return lookupMethod.invoke(null, new Object[] {"javax.jnlp.BasicService"});
		} catch (Exception ex) {
			return null;
		}
	}
	
	private static Class getBasicServiceClass() {
		try {
			return Class.forName("javax.jnlp.BasicService");
		} catch (Exception ex) {
			return null;
		}
	}
}
