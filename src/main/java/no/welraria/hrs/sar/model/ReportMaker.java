/*
 * Builds HTML reports by filling report templates with data from an operation and then opens them
 * for viewing or editing. The constructor lists the available templates, preferring a local
 * template directory and falling back to a list fetched from the web server; that choice is kept
 * in serverAvailable and later decides whether templates are read as files or as URLs. editReport
 * creates the output file in the operation's report directory, runs the template through
 * makeReport and substituteLine, and picks a browser, Word or an editor to open it. createReport
 * runs the same substitution into a string. Both methods set the shared fields operation,
 * detailedReport and (for editReport) reportNumber and fact, which substituteLine reads, so those
 * fields must be set before any substitution runs.
 */
package no.welraria.hrs.sar.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.tools.BoolObj;
import no.welraria.tools.BrowserControl;
import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;
import no.welraria.view.JOptionPaneExt;

public class ReportMaker {

	/**
	 * True when the local template directory yielded at least one template; initReports sets it
	 * false when it falls back to the web server list. It then selects local paths or HTTP URLs
	 * for templates, and its negation is passed to getReportDir.
	 */
	boolean serverAvailable = true;
	/**
	 * Subdirectory used for unnumbered reports, added both to the absolute output directory and to
	 * the relative path.
	 */
	private static final String UNNUMBERED_DIR = "Unummererte";

	private static final String TOKEN_DATETIME = "DATETIME";
	private static final String TOKEN_DATOTID = "DATOTID";
	private static final String TOKEN_NUMBER = "NUMBER";
	private static final String TOKEN_OPERATIONREPORT = "OPERATIONREPORT";
	private static final String TOKEN_OPERATIONREPORT2 = "OPERATIONREPORT2";
	private static final String TOKEN_OPERATIONNUMBER = "OPERATIONNUMBER";
	private static final String TOKEN_STATUSREPORT = "STATUSREPORT";
	private static final String TOKEN_DETAILFACTS = "+";
	private static final String TOKEN_LOCATION = "LOCATION";
	private static final String TOKEN_MMSI = "MY_MMSI";
	private static final String TOKEN_MESSAGELISTREPORT = "MESSAGELISTREPORT";

	/**
	 * The operation, fact, reportNumber and detailedReport fields are per-call state that
	 * substituteLine reads while a template is being filled.
	 */
	private Operation operation;
	private Fact fact;
	private int reportNumber;
	private boolean detailedReport;
	/**
	 * Parallel arrays: index i holds the display name and the template file name of the same
	 * report.
	 */
	private String[] reportNames;
	private String[] reportLocations;
	private boolean useInternalEditor;
	private boolean forceEditReports = false;
	/**
	 * Joined directly to the operation's item name, so the configured value needs a trailing
	 * separator.
	 */
	private String tempDocDir;

	/**
	 * Creates an instance of ReportMaker
	 */

	public ReportMaker() {
		this(false);
	}

	public ReportMaker(boolean forceEditReports) {
		tempDocDir = Props.getProperty("sara.tempdocdir", "c:/temp/");
		this.forceEditReports = forceEditReports;
		// The report list is read once here and stays fixed for the lifetime of the instance.
		initReports();
	}

	/**
	 * Reads off available reports. Prefers using the template directory, but if
	 * that fails will use the report definition file on the web server
	 */

	private void initReports() {

		String lDir = UrlTool.getPathString(Props.getProperty("sara.www.dir"),
				Props.getProperty("sara.report.template.dir"), null);

		File lTemplateFileDir = new File(lDir);
		// Only regular files ending in .htm or .html are accepted; listFiles returns null when the
		// directory is missing, which leads to the server fallback below.
		File[] lReportFiles = lTemplateFileDir.listFiles(new FileFilter() {
			public boolean accept(File aFile) {
				String lFilename = aFile.getName();
				if (aFile.isFile()
						&& (lFilename.endsWith(".htm") || lFilename.endsWith(".html")))
					return true;
				else
					return false;
			}
		});

		if (lReportFiles != null && lReportFiles.length > 0) {
			int lNumReports = lReportFiles.length;
			reportNames = new String[lNumReports];
			reportLocations = new String[lNumReports];

			for (int i = 0; i < lNumReports; i++) {
				String lName = lReportFiles[i].getName();
				// Display name: underscores become spaces and the extension is dropped, e.g.
				// "Daily_Log.htm" gives "Daily Log". Because replace keeps the length, lastIndexOf
				// on the original name still finds the dot.
				String lFormattedName = lName.replace('_', ' ').substring(0,
						lName.lastIndexOf("."));

				reportLocations[i] = lName;
				reportNames[i] = lFormattedName;
			}
		} else {
			serverAvailable = false;

			/* Fetch report list from the report definition file on the web server: */
			String lUrl = UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1,
					Props.getProperty("sara.www.home"), Props
							.getProperty("sara.report.template.dir"), Props.getProperty(
							"sara.report.def.file", "reports.txt"));

			try {
				String repNames = UrlTool.getStringFromURL(new URL(lUrl));
				if (repNames != null && repNames.length() > 0) {
					// Each non-empty line of the fetched text is one template file name. A line
					// without a dot makes substring throw, and the outer catch then only logs it.
					StringTokenizer st = new StringTokenizer(repNames, "\n");
					int lNumReports = st.countTokens();
					reportNames = new String[lNumReports];
					reportLocations = new String[lNumReports];
					int i = 0;
					while (st.hasMoreElements()) {
						String lName = st.nextToken();
						String lFormattedName = lName.replace('_', ' ').substring(0,
								lName.lastIndexOf("."));

						reportLocations[i] = lName;
						reportNames[i] = lFormattedName;
						i++;
					}
				} else {
					// With an empty list reportNames stays null, so getNumReports reports 0.
					JOptionPaneExt
							.showMessageDialog(
									null,
									"Fant ingen rapportmaler, send inn feilrapport",
									"Ingen rapporter funnet",
									false,
									false,
									1);
				}
			} catch (Exception e) {
				// Any failure (bad URL, failed read, malformed entry) is only logged, and the
				// arrays may stay null or be partly filled.
				Log.warning("Unable to read reportlist");
			}
		}
		// Only the value "true", in any case, enables the internal editor.
		useInternalEditor = (Props.getProperty("sara.report.use-internal-editor", "false").compareToIgnoreCase(
				"true") == 0);

	}

	public int getNumReports() {
		return reportNames != null ? reportNames.length : 0;
	}

	public String[] getReportNames() {
		return reportNames;
	}

	/**
	 * Returns the first index whose file name equals aLocation, or -1. It requires initReports to
	 * have filled reportLocations.
	 */
	public int getReportIndex(String aLocation) {
		for (int i = 0; i < reportLocations.length; i++) {
			if (aLocation.equals(reportLocations[i]))
				return i;
		}
		return -1;
	}

	public void editReport(int aReportIndex, Operation anOperation, Fact aFact,
			boolean aIsNumbered, boolean aIsDetailed) {

		// The fact is held only for the duration of this call; numeric tokens with a "_part"
		// suffix then use it instead of searching the operation's facts.
		fact = aFact;
		editReport(aReportIndex, anOperation, aIsNumbered, aIsDetailed);
		fact = null;

	}

	public void editReport(int aReportIndex, Operation anOperation, boolean aIsNumbered,
			boolean aIsDetailed) {
		editReport(null, null, aReportIndex, anOperation, aIsNumbered, aIsDetailed);
	}

	public void editReport(String aReportFileName, String aReportFormattedName,
			int aReportIndex, Operation anOperation, boolean aIsNumbered, boolean aIsDetailed) {
		editReport(aReportFileName, aReportFormattedName, aReportIndex, anOperation,
				aIsNumbered, aIsDetailed, false);
	}

	/**
	 * Creates a new report from a template, and opens it in a new window
	 */

	public void editReport(String aReportFileName, String aReportFormattedName,
			int aReportIndex, Operation anOperation, boolean aIsNumbered, boolean aIsDetailed,
			boolean editUsingWord) {

		File lNewFile = null;

		try {
			// Invalid index or missing operation: logs and returns without creating anything.
			if (reportLocations == null || aReportIndex < 0 || aReportIndex >= reportLocations.length
					|| anOperation == null) {
				Log.error("ReportMaker: illegal report index or no operation");
				return;
			}

			this.operation = anOperation;
			this.detailedReport = aIsDetailed;

			Calendar lCreateCal = Calendar.getInstance();
			lCreateCal.setTime(new Date(anOperation.getStartTime()));

			String lReportFileName = aReportFileName;
			if (lReportFileName == null) {
				// With no explicit file name, the template at aReportIndex is used.
				lReportFileName = reportLocations[aReportIndex];
			}
			String lReportDir = OperationTool.getReportDir(this.operation, !serverAvailable);
			// Unnumbered reports go into the UNNUMBERED_DIR subdirectory of the operation's report
			// directory.
			File lNewDir = new File(lReportDir + (aIsNumbered ? "" : "/" + UNNUMBERED_DIR + "/"));
			if (!lNewDir.exists() && !lNewDir.mkdirs()) {
				Log.error("ReportMaker: could no create report directory "
						+ lNewDir.getAbsolutePath());
				return;
			}

			this.reportNumber = -1;
			String reportFormattedName = reportNames[aReportIndex];

			if (aIsNumbered) {
				// The operation gives the next number for this report name. For example, template
				// "Log.htm" with number 3 gives "Log-3.htm", and @NUMBER@ prints 3.
				this.reportNumber = this.operation.getNextReportNumber(reportFormattedName);
				lNewFile = new File(lNewDir,
						lReportFileName.substring(0, lReportFileName.lastIndexOf("."))
								+ "-" + Integer.toString(this.reportNumber) + ".htm");

			} else {
				// createTempFile gives a unique name such as "Log-<random>.htm" in the unnumbered
				// directory; reportNumber stays -1.
				lNewFile = File.createTempFile(lReportFileName.substring(0,
						lReportFileName.lastIndexOf(".")) + "-", ".htm", lNewDir);
			}

			String relRepFilename = OperationTool.getRelativeReportDir(this.operation);
			if (!aIsNumbered) {
				relRepFilename += UNNUMBERED_DIR + "/";
			}
			// Relative path, used for the announcement URL and by the internal editor's listener.
			relRepFilename += lNewFile.getName();

			if (aIsNumbered) {
				Date lDate = Calendar.getInstance().getTime();
				String repName = relRepFilename;

				// Bracketed property names are left as placeholders in the URL, and backslashes
				// are turned into forward slashes.
				String multUrl = "http://[sara.www.server]/[sara.www.home]/[sara.report.dir]/"
						+ repName.replace('\\', '/');
				// A message announcing the new numbered report, with its name and number, is built
				// and tied to the operation's controller.
				Message lMess = new Message(this.operation.getController().getBusName(),
						this.operation.getController().createInstanceId(), this.operation
								.getController().createInstanceId(), "\u00a4 INTERN",
						"\u00a4 RAPPORT", lDate, lDate, lDate, reportFormattedName + " "
								+ this.reportNumber + " laget", "", multUrl, this.operation
								.getItemName(), 2, "");

				lMess.setController(this.operation.getController());
				lMess.setOperation(this.operation.getItemName());

			}

			String templatePath = null;
			// The template location follows serverAvailable: a local path, or an HTTP URL under
			// the server's template directory.
			if (serverAvailable) {
				templatePath = UrlTool.getPathString(Props.getProperty("sara.www.dir"), Props
						.getProperty("sara.report.template.dir"), lReportFileName);
			} else {
				templatePath = UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1,
						Props.getProperty("sara.www.home"), Props
								.getProperty("sara.report.template.dir"), lReportFileName);
			}

			// True when the template contained an operation-data token.
			boolean isOpReport = makeReport(templatePath, lNewFile);

			StringBuffer report = new StringBuffer();

			try {
				// Reports holding operation data open read-only in the browser unless editing is
				// forced. Otherwise the order is Word, then the external editor (or the browser
				// when templates come from the server), then the internal editor with a listener.
				if (isOpReport && !forceEditReports) {
					BrowserControl.displayURL(lNewFile.toURL());
				} else if (editUsingWord) {
					// Copy the report and the Word master document to the
					// temporary location and open the document.
					FileUtils.copyFile(lNewFile, new File(tempDocDir
							+ operation.getItemName() + ".htm"), true, false);
					String destDocFile = tempDocDir + operation.getItemName()
							+ ".doc";
					String masterDocFile = Props.getProperty("sara.www.dir")
							+ "/WordLogg.doc";
					FileUtils.copyFile(masterDocFile, destDocFile);
					FileUtils.openFile(new File(destDocFile));

				} else if (!useInternalEditor) {
					if (serverAvailable) {
						BrowserControl.editURL(lNewFile.toURL());
					} else {
						BrowserControl.displayURL(lNewFile.toURL());
					}
				}

				else {

					ReportEditListener list = new ReportEditListener(
							relRepFilename,
							this.operation.getItemName(), this.operation
									.getController());

					list.setEkit(BrowserControl.editBuffer(lNewFile, list));
				}
			} catch (IOException ioe) {
				// Failure to open the report is shown to the user rather than rethrown.
				JOptionPaneExt
						.showMessageDialog(
								null,
								"Kunne ikke åpne rapporten \n"
										+ lNewFile.toURL().toExternalForm()
										+ "\n for editering",
								"Feil ved rapport editering", true, true,
								0);

			}
		} catch (MalformedURLException e) {
			Log.error("ReportMaker cannot edit URL for file " + lNewFile.getAbsolutePath());
		} catch (IOException e) {
			Log.printStackTrace(e);
		}
	}

	public String createReport(String templateName, Operation anOperation, boolean aIsDetailed) {

		String result = "Empty";

		try {

			this.operation = anOperation;
			this.detailedReport = aIsDetailed;

			Calendar lCreateCal = Calendar.getInstance();
			lCreateCal.setTime(new Date(anOperation.getStartTime()));

			String lReportFilename = templateName;
			String lReportDir = OperationTool.getReportDir(this.operation, !serverAvailable);
			String relRepFilename = OperationTool.getRelativeReportDir(this.operation);

			String templatePath = null;
			if (serverAvailable) {
				templatePath = UrlTool.getPathString(Props.getProperty("sara.www.dir"), Props
						.getProperty("sara.report.template.dir"), lReportFilename);
			} else {
				templatePath = UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1,
						Props.getProperty("sara.www.home"), Props
								.getProperty("sara.report.template.dir"), lReportFilename);
			}

			StringBuffer theReport = new StringBuffer();

			// Reads the template and replaces the buffer with the substituted text; a missing
			// template throws IOException, which is caught below.
			boolean isOpReport = makeReport(templatePath, theReport);

			result = theReport.toString();

		} catch (MalformedURLException e) {
			Log.error(e.getMessage());
		} catch (IOException e) {
			Log.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Writes the filled template to aOutputFile and returns whether any operation-data token was
	 * found. A null or empty template writes nothing and returns false.
	 */
	private boolean makeReport(String aInputPath, File aOutputFile) throws IOException {

		String reportTemplateString = null;
		if (serverAvailable) {
			reportTemplateString = FileUtils.getStringFromFile(new File(aInputPath));
		} else {
			reportTemplateString = UrlTool.getStringFromURL(new URL(aInputPath));
		}

		if (reportTemplateString != null && !reportTemplateString.equals("")) {
			// StringTokenizer skips empty pieces, so blank template lines are dropped. Each
			// remaining line is written with exactly one trailing newline.
			StringTokenizer st = new StringTokenizer(reportTemplateString, "\n");

			PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(aOutputFile)));

			BoolObj isOpRep = new BoolObj(false);
			while (st.hasMoreElements()) {
				String lLine = st.nextToken();
				String lNewLine = substituteLine(lLine, isOpRep);
				if (!lNewLine.endsWith("\n")) {
					lNewLine += "\n";
				}
				lWriter.print(lNewLine);
			}

			lWriter.close();
			return isOpRep.booleanValue();
		}
		return false;
	}

	/**
	 * Same substitution as the file version, but a null template throws IOException, and an empty
	 * one gives an empty report. The result replaces the buffer's contents.
	 */
	private boolean makeReport(String aInputPath, StringBuffer report) throws IOException {

		String reportTemplateString = null;
		if (serverAvailable) {
			reportTemplateString = FileUtils.getStringFromFile(new File(aInputPath));
		} else {
			reportTemplateString = UrlTool.getStringFromURL(new URL(aInputPath));
		}

		if (reportTemplateString == null) {
			throw new IOException("Unable to read report template " + aInputPath);
		}

		StringTokenizer st = new StringTokenizer(reportTemplateString, "\n");

		StringWriter reportWriter = new StringWriter();
		PrintWriter lWriter = new PrintWriter(new BufferedWriter(reportWriter));

		BoolObj isOpRep = new BoolObj(false);
		while (st.hasMoreElements()) {
			String lLine = st.nextToken();
			String lNewLine = substituteLine(lLine, isOpRep);
			if (!lNewLine.endsWith("\n")) {
				lNewLine += "\n";
			}
			lWriter.print(lNewLine);
		}

		lWriter.close();
		report.setLength(0);
		report.append(reportWriter.getBuffer());

		return isOpRep.booleanValue();

	}

	private String substituteLine(String aLine, BoolObj isOpRep) {
		String lNewLine = "";

		StringTokenizer lTokenizer = new StringTokenizer(aLine, "@");
		while (lTokenizer.hasMoreTokens()) {
			boolean lUsed = false;
			String lToken = lTokenizer.nextToken();
			if (lToken.equals(TOKEN_DATETIME)) {
				// @DATETIME@ formats in the UK locale; @DATOTID@ below uses the default locale.
				DateFormat lFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
						DateFormat.LONG, Locale.UK);
				lNewLine += lFormat.format(new Date());
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_LOCATION)) {
				// A non-numeric property value makes valueOf throw NumberFormatException out of
				// this method.
				Integer loc = Integer.valueOf(Props.getProperty("sara.local.location",
						"-1"));
				if (loc != null && loc.intValue() > -1) {
					lNewLine += IDHelper.getLocationName(loc);
				} else {
					lNewLine += "Ukjent";
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_MMSI)) {
				String myMMSI = Props.getProperty("sara.local.mmsi");
				if (myMMSI != null && myMMSI.length() > 0) {
					lNewLine += myMMSI;
				} else {
					lNewLine += "Ukjent";
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_DATOTID)) {
				DateFormat lFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
						DateFormat.LONG);
				lNewLine += lFormat.format(new Date());
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_NUMBER)) {
				// -1 means unnumbered, so the token prints nothing.
				if (this.reportNumber != -1) {
					lNewLine += this.reportNumber;
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_OPERATIONNUMBER)) {
				if (this.operation != null) {
					lNewLine += IDHelper.formatOperationID(operation.getItemName());
				} else {
					// With no operation, the token is echoed as "@UNKNOWN:OPERATIONNUMBER@".
					lNewLine += "@UNKNOWN:" + lToken + "@";
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_OPERATIONREPORT)) {
				// Each operation-data token sets this flag, which makes editReport display the
				// report instead of editing it.
				isOpRep.setValue(true);
				if (this.operation == null) {
					lNewLine += "Data for hendelse ikke tilgjengelig\n";
				} else {
					lNewLine += this.operation.createHTMLreport(this.detailedReport, false);
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_OPERATIONREPORT2)) {
				isOpRep.setValue(true);
				if (this.operation == null) {
					lNewLine += "Data for hendelse ikke tilgjengelig\n";
				} else {
					lNewLine += this.operation.createHTMLreport(this.detailedReport, false,
							true);
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_MESSAGELISTREPORT)) {
				isOpRep.setValue(true);
				if (this.operation == null) {
					lNewLine += "Data for hendelse ikke tilgjengelig\n";
				} else {
					lNewLine += this.operation.createHTMLMessagesReport(
							this.detailedReport, false, true);
				}
				lUsed = true;
			}

			else if (lToken.equals(TOKEN_STATUSREPORT)) {
				isOpRep.setValue(true);
				if (this.operation == null) {
					lNewLine += "Data for hendelse ikke tilgjengelig\n";
				} else {
					lNewLine += this.operation.createHTMLreport(this.detailedReport, true);
				}
				lUsed = true;
			}

			else { // Check for number
				// Fact tokens take the forms "<id>", "<id>+" and "<id>_<part>". For example,
				// "12_name" gives id "12" and part "name". parseInt only checks that the id is
				// numeric; the match with getOrigId is a string comparison.
				String lOrigToken = lToken;
				try {
					boolean lIncludeDetails = false;
					if (lToken.endsWith(TOKEN_DETAILFACTS)) {
						lIncludeDetails = true;
						// Cuts at the first "+", so "12+" becomes "12".
						lToken = lToken.substring(0, lToken.indexOf(TOKEN_DETAILFACTS));
					}
					boolean isPart = false;
					String part = null;

					int partIndex = lToken.indexOf("_");
					if (partIndex > -1) {
						isPart = true;
						part = lToken.substring(partIndex + 1);
						lToken = lToken.substring(0, partIndex);
					}

					int origId = Integer.parseInt(lToken);

					if (this.operation != null) {

						// A fact given through editReport answers every part token, whatever its
						// id.
						if (fact != null && isPart) {
							lNewLine += fact.toHTML(part);
							lUsed = true;
						} else {
							Facts lFacts = operation.getFacts();
							List lList = (List) lFacts.getValueAsObject();
							// The first fact whose original id matches is rendered: with details,
							// as a part, or whole.
							for (Iterator lIt = lList.iterator(); lIt.hasNext();) {
								Fact lFact = (Fact) lIt.next();
								if (lToken.equals(lFact.getOrigId())) {

									if (lIncludeDetails) {
										lNewLine += operation.getFacts().toHTML(lFact);
									} else if (isPart) {
										lNewLine += lFact.toHTML(part);
									} else {
										lNewLine += lFact.toHTML();
									}
									lUsed = true;

									break;
								}
							}
						}
						// A numeric token that matches no fact is removed from the output.
						if (!lUsed) { // none was matched, output nothing
							lToken = "";
						}
					} else { // No operation, output nothing
						// With no operation, numeric tokens print nothing.
						lToken = "";
						lUsed = false;
					}
				} catch (NumberFormatException e) { /* Silently fails */
					// Non-numeric pieces are ordinary text and are restored with any "+" or "_"
					// they had.
					lToken = lOrigToken;
					lUsed = false;
				}
			}

			// Unrecognised pieces are appended as they were.
			if (!lUsed) {
				lNewLine += lToken;
			}
		}

		return lNewLine;
	}

	/**
	 * Prints the report names, then calls editReport with a null operation; the guard in
	 * editReport logs an error for each of these calls and creates nothing.
	 */
	public static void main(String[] args) {
		ReportMaker lReportMaker = new ReportMaker();
		String[] lNames = lReportMaker.getReportNames();
		int lSize = lReportMaker.getNumReports();
		System.out.println("Number of reports is " + lSize);
		for (int i = 0; i < lSize; i++) {
			System.out.println("--------------------------------------------");
			System.out.println("REPORT: " + ((lNames != null) ? lNames[i] : "?"));
			System.out.println("--------------------------------------------");
		}

		lReportMaker.editReport(0, null, true, false);
		lReportMaker.editReport(0, null, true, false);

		lReportMaker.editReport(0, null, false, false);
		lReportMaker.editReport(0, null, false, false);

	}

}
