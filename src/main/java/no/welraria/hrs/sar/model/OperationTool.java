package no.welraria.hrs.sar.model;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;

/**
 * Where the reports of an operation are kept: one folder per operation under the report
 * directory (sara.www.dir/sara.report.dir), or under sara.tempdocdir when no server is at hand.
 */
public class OperationTool
{
	/**
	 * The report folder of the operation, ending in "/".
	 * @param aLocal true to use the local temporary document folder.
	 */
	public static String getReportDir(Operation aOperation, boolean aLocal)
	{
		String lRoot = aLocal ? Props.getProperty("sara.tempdocdir", ".") :
			UrlTool.getPathString(Props.getProperty("sara.www.dir", "."), Props.getProperty("sara.report.dir"), null);
		return UrlTool.getPathString(lRoot, getRelativeReportDir(aOperation), null);
	}

	/**
	 * The report folder of the operation relative to the report directory, e.g. "2024-S-42/".
	 */
	public static String getRelativeReportDir(Operation aOperation)
	{
		// ReportEditListener strips this exact prefix, trailing "/" included, from relative file
		// names.
		return IDHelper.formatOperationID(aOperation.getItemName()) + "/";
	}
}
