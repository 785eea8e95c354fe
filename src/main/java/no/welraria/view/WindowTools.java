package no.welraria.view;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import no.welraria.tools.Log;

/**
 * Tools related to the positioning and scaling of windows. 
 */
public class WindowTools {

	/**
	 * A screen wider than this is treated as two side-by-side monitors of half the width each.
	 */
	final static int MAX_WIDTH_BEFORE_DUAL = 1600;

	/**
	 * Maximize a window so that it fills a monitor nicely.
	 * 
	 * @param aWindow the window.
	 * @param aLeftMonitor if set, the window is maximized on the left monitor.
	 */
	public static void maximize(Window aWindow, boolean aLeftMonitor) {
		Dimension lScreenDim = Toolkit.getDefaultToolkit().getScreenSize();
		if (lScreenDim.width > MAX_WIDTH_BEFORE_DUAL) {
			lScreenDim.width /= 2;
		}
		// Leaves 30 pixels at the bottom of the screen.
		lScreenDim.height -= 30;
		// For the right side, x is the already halved width. On a 3200-wide screen
		// the width becomes 1600 and x = 1600.
		int x = aLeftMonitor ? 0 : lScreenDim.width;
		aWindow.setBounds(x, 0, lScreenDim.width, lScreenDim.height);
	}

	/**
	 * Place the window relative to the center of the screen.
	 * 
	 * @param aWindow the window.
	 * @param aWidth the desired width.
	 * @param aHeight the desired height.
	 */
	public static void center(Window aWindow, int aWidth, int aHeight) {
		Dimension lScreenDim = Toolkit.getDefaultToolkit().getScreenSize();
		if (lScreenDim.width > MAX_WIDTH_BEFORE_DUAL) {
			lScreenDim.width /= 2;
		}
		// For a screen wider than 1600, this centers on the left half. If the window is larger
		// than the screen, lX or lY can be negative.
		int lX = (lScreenDim.width - aWidth) / 2;
		int lY = (lScreenDim.height - aHeight) / 2;
		aWindow.setBounds(lX, lY, aWidth, aHeight);					
	}

	/**
	 * Place the window relative to the center of the screen without modifying size.
	 * 
	 * @param aWindow the window.
	 */
	public static void center(Window aWindow) {
		Dimension lWindowDim = aWindow.getSize();
		center(aWindow, lWindowDim.width, lWindowDim.height);
	}

	/**
	 * Run a command and return its error output followed by its standard output, line by line.
	 * 
	 * @param cmd the command to run.
	 * @return the output lines.
	 */
	public static String[] runCommand(String cmd) throws IOException {
		// Standard output is read on a separate thread while the error stream is read, so
		// neither buffer can fill up. Error lines still come first in the result.
		ArrayList list = new ArrayList();
		Process proc = Runtime.getRuntime().exec(cmd);
		final InputStream lOut = proc.getInputStream();
		final ArrayList lOutLines = new ArrayList();
		Thread lOutReader = new Thread() {
			public void run() {
				try {
					BufferedReader lBr = new BufferedReader(new InputStreamReader(lOut));
					String lLine;
					while ((lLine = lBr.readLine()) != null) {
						synchronized (lOutLines) {
							lOutLines.add(lLine);
						}
					}
					lBr.close();
				} catch (IOException e) {
					Log.error("Could not read process output: " + e.getMessage());
				}
			}
		};
		lOutReader.start();
		InputStream istr = proc.getErrorStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(istr));
		String str;
		while ((str = br.readLine()) != null) {
			list.add(str);
		}
		try {
			lOutReader.join();
		} catch (InterruptedException ie) {
			Log.error("Process (" + cmd + ") was interrupted");
		}
		synchronized (lOutLines) {
			list.addAll(lOutLines);
		}

		try {
			// If the wait is interrupted, exitValue can throw because the process may not have
			// ended.
			proc.waitFor();
		} catch (InterruptedException ie) {
			Log.error("Process (" + cmd + ") was interrupted");
		}
		if (proc.exitValue() != 0) {
			Log.error("Process (" + cmd + ") exited with non-zero exit value " + proc.exitValue());
		}
		br.close();
		return (String[]) list.toArray(new String[0]);
	}
}
