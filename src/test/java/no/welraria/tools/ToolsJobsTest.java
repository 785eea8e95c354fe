/*
 * Checks shared tools by what they produce. Some tests capture what a main prints, one broadcasts
 * settings into per-host copies, and one converts a position file. Others run a network check as a
 * child process, round-trip fact styles through XML, and open Swing windows, then close them.
 * mainOutput captures what a main prints, TemporaryFolder gives each test a fresh directory, and
 * find walks a component tree. The window tests are skipped on a headless JVM.
 */
package no.welraria.tools;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import no.welraria.hrs.sar.model.Fact;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.util.NiceNumber;
import no.welraria.view.DateSpinner;
import no.welraria.view.JOptionPaneExt;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The jobs of the shared tools: settings, conversions, HTML out and the editor windows. */
public class ToolsJobsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * System.out is swapped for an autoflushing stream over a byte buffer and put back in finally,
	 * so a main that throws does not leave output redirected.
	 */
	private static String mainOutput(Runnable aMain)
	{
		PrintStream lOld = System.out;
		ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(lBytes, true));
		try
		{
			aMain.run();
		} finally
		{
			System.setOut(lOld);
		}
		return lBytes.toString();
	}

	@Test
	public void propsMainPrintsMergedSettings()
	{
		String lOut = mainOutput(() -> Props.main(new String[0]));
		assertTrue(lOut, lOut.contains("sara.server.home.dir = server"));
		assertTrue(lOut.contains("java.version = "));
	}

	@Test
	public void propsMacroValueIsTakenLiterally()
	{
		// When [test.macro.dir] is expanded, its backslashes and the dollar sign must come through
		// unchanged, e.g. C:\sara\$home followed by \app.properties.
		Props.getProperties().put("test.macro.dir", "C:\\sara\\$home");
		Props.getProperties().put("test.macro.file", "[test.macro.dir]\\app.properties");
		assertEquals("C:\\sara\\$home\\app.properties", Props.getProperty("test.macro.file"));
	}

	@Test
	public void propsBroadcastWritesHostCopies() throws Exception
	{
		File lA = tmp.newFolder("a"), lB = tmp.newFolder("b");
		File lProps = new File(tmp.getRoot(), "app.properties");
		// The file has a plain line, a line prefixed "#hostA:" and a distribution list that maps
		// two hosts to the two folders. hostA's copy is expected to hold only.a=yes as an active
		// line, while hostB's copy keeps the prefixed line.
		Files.write(lProps.toPath(), ("x=1\n#hostA:only.a=yes\nproperty.distributionlist=hostA:" + lA + ";hostB:" + lB + "\n").getBytes());
		new PropsBroadcast(lProps.getPath());
		String lCopyA = new String(Files.readAllBytes(new File(lA, "app.properties").toPath()));
		String lCopyB = new String(Files.readAllBytes(new File(lB, "app.properties").toPath()));
		assertTrue(lCopyA.contains("\nonly.a=yes\n"));
		assertTrue(lCopyB.contains("#hostA:only.a=yes"));
	}

	@Test
	public void conversionMainsPrintTheirTables()
	{
		assertTrue(mainOutput(() -> UnitConv.main(new String[0])).contains("6.0 Nm=11.119"));
		assertTrue(mainOutput(() -> SunAltit.main(new String[0])).contains("Latitude  60.0"));
		assertTrue(mainOutput(() -> NiceNumber.main(new String[0])).contains("Nice round:"));
	}

	@Test
	public void versionMainConvertsPositionFile() throws Exception
	{
		File lIn = tmp.newFile("pos.txt");
		// The expected line shows the packed position 5930N becoming 59.30 and 01045W becoming
		// -010.45, with west negative. Three fields are appended after it, and the header is
		// copied unchanged.
		Files.write(lIn.toPath(), "header\na|b|c|d|e|f|g|5930N|01045W\n".getBytes());
		Version.main(new String[] {lIn.getPath()});
		List lLines = Files.readAllLines(new File(tmp.getRoot(), "geoNet_pos.txt").toPath());
		assertEquals("header", lLines.get(0));
		assertEquals("a|b|c|d|e|f|g|59.30|-010.45|AY|1|L", lLines.get(1));
	}

	@Test
	public void checkNetworkLogsOnlyTheHostThatDoesNotAnswer() throws Exception
	{
		File lLog = new File(tmp.getRoot(), "net.log");
		// run.sh gets the log path, a period of 1 and two hosts. stubs/bin is put ahead of PATH,
		// so the child finds the commands there first.
		ProcessBuilder lBuilder = new ProcessBuilder("./run.sh", "no.welraria.tools.CheckNetwork", lLog.getPath(), "1", "127.0.0.1", "no-such-host.invalid");
		lBuilder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		Process lProcess = lBuilder.inheritIO().start();
		// Two periods: by the second report of the missing host, 127.0.0.1 has been checked too.
		String lDead = "Host no-such-host.invalid (unknown) is not alive.", lText = "";
		try
		{
			// Polls every 100 ms for up to about 10 s, until the dead-host line appears twice.
			// While the line is absent or appears once, indexOf and lastIndexOf are equal (both -1
			// when absent).
			for (int i = 0; i < 100 && lText.indexOf(lDead) == lText.lastIndexOf(lDead); i++)
			{
				Thread.sleep(100);
				lText = lLog.exists() ? new String(Files.readAllBytes(lLog.toPath())) : "";
			}
		} finally
		{
			// Runs even when polling throws, so the child process never outlives the test.
			lProcess.destroy();
			lProcess.waitFor();
		}
		assertTrue(lText, lText.indexOf(lDead) != lText.lastIndexOf(lDead));
		assertFalse(lText, lText.contains("(127.0.0.1) is not alive"));
	}

	@Test
	public void tableToHtmlWritesTheTable() throws Exception
	{
		JTable lTab = new JTable(2, 2);
		lTab.setValueAt("v01", 0, 1);
		// The subfolder "t" does not exist yet, so reading the file afterwards also checks that
		// showTableInViewer writes it there.
		File lOut = new File(tmp.getRoot(), "t/table.html");
		new TableToHtml().showTableInViewer(lTab, "Tittel", lOut.getPath());
		String lHtml = new String(Files.readAllBytes(lOut.toPath()));
		assertTrue(lHtml.contains("<H1>Tittel</H1>"));
		assertTrue(lHtml.contains("<TD>v01</TD>"));
	}

	@Test
	public void factStylesGoOutInBase64AndBadStylesAreRead() throws Exception
	{
		String lFact = "<fact id='00000000000001072' label='Område' pos1='1' pos2='0' comp='n' relTo='' edit='y' version='0'>"
				+ "<fact_area name='A' state='1' style='%s'/></fact>";
		for (String lStyle : new String[] {"farge=rød;linje=2", "ikke base64 ***"})
		{
			Element lEl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(String.format(lFact, lStyle).getBytes("UTF-8"))).getDocumentElement();
			Fact lArea = SARparse.createFact(lEl, "op", "ToolsStyleBus");
			Element lOut = (Element) lArea.getFactAsXmlElement(lEl.getOwnerDocument()).getElementsByTagName("fact_area").item(0);
			// Both the ordinary style and the text that is not Base64 must come out as Base64 that
			// decodes back to exactly the input.
			assertEquals(lStyle, new String(java.util.Base64.getDecoder().decode(lOut.getAttribute("style"))));
		}
	}

	@Test
	public void factStyleReadInBase64GoesOutEncodedOnce() throws Exception
	{
		// Here the style is already Base64. getStyle must give the decoded text, and the output
		// attribute must equal the input, so the style is encoded once, not twice.
		String lStyle = java.util.Base64.getEncoder().encodeToString("farge=rød;linje=2".getBytes());
		Element lEl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(
				("<fact id='00000000000001072' label='Område' pos1='1' pos2='0' comp='n' relTo='' edit='y' version='0'>"
						+ "<fact_area name='A' state='1' style='" + lStyle + "'/></fact>").getBytes("UTF-8"))).getDocumentElement();
		no.welraria.hrs.sar.model.FactArea lArea = (no.welraria.hrs.sar.model.FactArea) SARparse.createFact(lEl, "op", "ToolsStyleBus");
		assertEquals("farge=rød;linje=2", lArea.getStyle());
		Element lOut = (Element) lArea.getFactAsXmlElement(lEl.getOwnerDocument()).getElementsByTagName("fact_area").item(0);
		assertEquals(lStyle, lOut.getAttribute("style"));
	}

	/**
	 * Depth-first search for the first component of the given type, or null. A subtree that
	 * matches is searched twice, once to test and once to return; both searches give the same
	 * component.
	 */
	private static Component find(Container aRoot, Class aType)
	{
		for (Component c : aRoot.getComponents())
		{
			if (aType.isInstance(c))
				return c;
			if (c instanceof Container && find((Container) c, aType) != null)
				return find((Container) c, aType);
		}
		return null;
	}

	@Test
	public void reportEditorOpens() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File lFile = tmp.newFile("rapport.html");
		Files.write(lFile.toPath(), "<html><body>Rapporttekst</body></html>".getBytes());
		SwingUtilities.invokeAndWait(() -> {
			// Runs on the event thread. The window around the returned component must be a visible
			// JFrame, and it is disposed so no window stays open.
			JFrame lFrame = (JFrame) SwingUtilities.getWindowAncestor(BrowserControl.editBuffer(lFile, new WindowAdapter() {}));
			assertTrue(lFrame.isVisible());
			lFrame.dispose();
		});
	}

	@Test
	public void dialogsAndSpinnerShow() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HtmlStringViewer lViewer = new HtmlStringViewer();
		lViewer.setHtmlString("<html><body>Testing testing</body></html>");
		lViewer.setSize(400, 500);
		lViewer.setVisible(true);
		assertTrue(((JEditorPane) find(lViewer.getContentPane(), JEditorPane.class)).getText().contains("Testing testing"));
		lViewer.dispose();

		// The modal calendar dialog is closed from a timer once it shows.
		List<String> lShown = new java.util.ArrayList<String>();
		// The calendar dialog is modal, so the call below blocks. This Swing timer fires every 300
		// ms, records the title of each visible JDialog and disposes it, which lets the call
		// return.
		Timer lCloser = new Timer(300, e -> {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof javax.swing.JDialog)
				{
					lShown.add(((javax.swing.JDialog) w).getTitle());
					w.dispose();
				}
		});
		lCloser.start();
		StringBuffer lComment = new StringBuffer("Skriv inn kommentar");
		JOptionPaneExt.showCalendarMessageDialog(null, Calendar.getInstance(), "CalendarDialog", "Kommentar:", "Tid:", true, lComment);
		lCloser.stop();
		assertTrue(lShown.toString(), lShown.contains("CalendarDialog"));

		DateSpinner.main(new String[0]);
		JFrame lFrame = null;
		// DateSpinner.main opens its own frame. It is found as the visible JFrame that holds a
		// DateSpinner, so that it can be disposed.
		for (Window w : Window.getWindows())
			if (w.isVisible() && w instanceof JFrame && find((JFrame) w, DateSpinner.class) != null)
				lFrame = (JFrame) w;
		assertNotNull(lFrame);
		lFrame.dispose();
	}
}
