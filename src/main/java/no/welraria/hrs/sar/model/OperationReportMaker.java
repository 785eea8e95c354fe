package no.welraria.hrs.sar.model;

import java.util.Iterator;
import java.util.List;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.SaraDateFormatter;
import no.welraria.tools.Tripple;

import org.tordetor.saraccess.model.SarResource;

/**
 * Lager HTML-rapporter for en hendelse: hendelsesrapport, statusrapport og meldingsliste.
 */
public class OperationReportMaker
{
	/**
	 * When true, the executed actions section is left out entirely, heading included.
	 */
	private boolean skipActions;

	public OperationReportMaker()
	{
		// By default the report keeps the executed checklist actions.
		this(false);
	}

	/**
	 * @param aSkipActions leave the executed checklist actions out of the report.
	 */
	public OperationReportMaker(boolean aSkipActions)
	{
		skipActions = aSkipActions;
	}

	/**
	 * The facts of the operation (with their details when detailed), the resources, and unless
	 * skipped the executed checklist actions. A status report leaves the resources' activation
	 * history out.
	 */
	public String createHTMLreport(boolean aIsDetailed, Operation aOperation, boolean aIsStatus)
	{
		StringBuffer lBuf = new StringBuffer();
		// The heading names the report kind and the formatted operation id.
		lBuf.append("<h2>" + (aIsStatus ? "Statusrapport" : "Hendelsesrapport") + " "
				+ IDHelper.formatOperationID(aOperation.getItemName()) + "</h2>\n");
		lBuf.append("<table>\n");
		for (Fact lFact : aOperation.getFacts().getMainFacts())
		{
			lBuf.append("<tr><td valign=top>" + lFact.getLabel() + "</td><td>");
			// When detailed, the fact collection renders the fact with its details; otherwise the
			// fact renders itself.
			lBuf.append(aIsDetailed ? aOperation.getFacts().toHTML(lFact) : lFact.toHTML());
			lBuf.append("</td></tr>\n");
		}
		lBuf.append("</table>\n");
		List<SarResource> lResources = aOperation.getResources().getResources();
		// An operation with no resources gets no resource heading and no empty list.
		if (!lResources.isEmpty())
		{
			lBuf.append("<h3>Ressurser</h3>\n<ul>\n");
			// A status report uses the plain text of each resource. The full report casts each one
			// to Resource for its activation history, so every resource must then be a Resource.
			for (SarResource lRes : lResources)
				lBuf.append("<li>" + (aIsStatus ? lRes.toString() : ((Resource) lRes).toStringWithActivations()) + "</li>\n");
			lBuf.append("</ul>\n");
		}
		if (!skipActions)
		{
			// The heading is written even when no node has any executed entry, which leaves an
			// empty list.
			lBuf.append("<h3>Utf\u00f8rte tiltak</h3>\n<ul>\n");
			for (ChecklistNode lNode : aOperation.getChecklist().getCheckElements())
			{
				for (Iterator it = lNode.getExecList().iterator(); it.hasNext();)
				{
					// Each exec entry is a Tripple. Its third item is a millisecond time held as a
					// String, and its second item is printed after the node label. Any other third
					// item makes parseLong throw NumberFormatException.
					Tripple lTrip = (Tripple) it.next();
					lBuf.append("<li>" + SaraDateFormatter.format(Long.parseLong((String) lTrip.getThird()))
							+ " " + lNode.getLabel() + " " + lTrip.getSecond() + "</li>\n");
				}
			}
			lBuf.append("</ul>\n");
		}
		return lBuf.toString();
	}

	/**
	 * The message log sorted by date: time, sender, receiver and text (the first line only when
	 * not detailed).
	 */
	public String createMessages(Operation aOperation, boolean aIsDetailed)
	{
		StringBuffer lBuf = new StringBuffer("<table>\n");
		for (Iterator it = aOperation.getMessages().getMessagesByGivenDate().iterator(); it.hasNext();)
		{
			Message lMess = (Message) it.next();
			// A message with no date gets an empty time cell. The <br> tags are added after
			// escaping, so they stay markup while the message's own text cannot.
			lBuf.append("<tr><td>" + (lMess.getDate() != null ? SaraDateFormatter.format(lMess.getDate()) : "")
					+ "</td><td>" + escapeHtml(lMess.getFrom()) + "</td><td>" + escapeHtml(lMess.getTo()) + "</td><td>"
					+ (aIsDetailed ? escapeHtml(lMess.getText()).replace("\n", "<br>") : escapeHtml(lMess.getLineOne()))
					+ "</td></tr>\n");
		}
		lBuf.append("</table>\n");
		return lBuf.toString();
	}

	/**
	 * Null becomes the text "null". "&" is replaced first so the entities added by the later
	 * replacements are not escaped a second time.
	 */
	private static String escapeHtml(Object aValue)
	{
		return String.valueOf(aValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
