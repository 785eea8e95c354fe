package no.welraria.hrs.sar.model;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import com.hexidec.ekit.EkitCore;

import no.welraria.tools.Log;

/**
 * Saves a report edited in the internal editor back to its file when the editor window closes.
 */
public class ReportEditListener extends WindowAdapter
{
	private String relReportFile;
	private String operationId;
	private ControllerInterface controller;
	/**
	 * Set after construction through setEkit. Until it is set, closing the window saves nothing.
	 */
	private EkitCore ekit;

	/**
	 * @param aRelReportFile the report file relative to the report directory
	 * @param aOperationId the operation the report belongs to
	 */
	public ReportEditListener(String aRelReportFile, String aOperationId, ControllerInterface aController)
	{
		relReportFile = aRelReportFile;
		operationId = aOperationId;
		controller = aController;
	}

	public void setEkit(EkitCore aEkit)
	{
		ekit = aEkit;
	}

	public void windowClosing(WindowEvent e)
	{
		// The operation is looked up again by id at close. If it is gone, or no editor was set,
		// nothing is written.
		Operation lOp = controller.getOperation(operationId);
		if (ekit == null || lOp == null)
			return;
		String lRelDir = OperationTool.getRelativeReportDir(lOp);
		// The relative folder is cut when present so it is not doubled. For example
		// "2024-S-42/rapport.html" becomes "rapport.html" under the report folder.
		File lFile = new File(OperationTool.getReportDir(lOp, false)
				+ relReportFile.substring(relReportFile.startsWith(lRelDir) ? lRelDir.length() : 0));
		try
		{
			// Writes UTF-8 and replaces any existing content of the file.
			Files.writeString(lFile.toPath(), ekit.getDocumentText());
		} catch (Exception ex)
		{
			// A failed save is only logged and is not passed on to the caller.
			Log.printStackTrace("Greide ikke lagre rapporten " + lFile, ex);
		}
	}
}
