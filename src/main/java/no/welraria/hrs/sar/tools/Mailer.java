/*
 * Sends a plain-text alert by SMTP to the configured recipients, and appends the message to a file
 * in the server home directory whenever it cannot be sent. send builds a timestamped body, parses
 * the recipient list, and adds a site tag to the subject based on the local location setting. It
 * then passes the message to JavaMail. Any failure on that path sets a flag that triggers the file
 * fallback. The server and sender addresses are read once, when the class loads.
 */
package no.welraria.hrs.sar.tools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import no.welraria.tools.Log;
import no.welraria.tools.Props;

public class Mailer
{
	//
	// Properties
	//
	private static final String MAIL_SERVER = Props.getProperty("sara.mailserver");
	/**
	 * Sender address, used both as the session's mail.from property and as the message From
	 * header.
	 */
	private static final String FROM = Props.getProperty("sara.mailsender");

	/**
	 * Relative name that is joined to Const.SERVERHOME_DIR when unsent mail is written.
	 */
	private static final String UNSENT_MAIL_FILE = "sara-unsent-mail.txt";

	/**
	 *
	 * @param aSubject String
	 * @param aMessage String
	 */
	public static void send(String aSubject, String aMessage)
	{
		boolean ok = true;
		// Built before anything can throw, so the file fallback still has a timestamped body if
		// reading the configuration fails below.
		String lMessage = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()) + ":\n" + aMessage;
		try
		{
			// Location 3 gives the SARA-HRSN tag and any other number gives SARA-HRSS. A missing
			// or non-numeric setting throws, is caught by the outer handler, and sends the message
			// to the file.
			String locationStr = Integer.parseInt(Props.getProperty("sara.local.location")) == 3 ? "SARA-HRSN" : "SARA-HRSS";
			StringTokenizer lTokenizer = new StringTokenizer(Props.getProperty("sara.mailrecipients"), ", ");
			if (lTokenizer != null)
			{
				// An address that fails to parse is skipped, and the array is cut to the parsed ones.
				InternetAddress[] recipients = new InternetAddress[lTokenizer.countTokens()];
				int index = 0;
				while (lTokenizer.hasMoreTokens())
				{
					try {
						recipients[index] = new InternetAddress(lTokenizer.nextToken());
						index++;
					}
					catch (AddressException exc) { }
				}
				// Example: three tokens where the second is malformed leave index at 2, so the
				// array shrinks from 3 entries to 2 with no null gap.
				recipients = java.util.Arrays.copyOf(recipients, index);

				Date lNow = new Date();
				DateFormat lDateTime = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
				lMessage = lDateTime.format(lNow) + ":\n" + aMessage;

				// A null or blank server setting, or no parsed recipients, counts as a failure, so
				// the message is written to the file instead.
				if ((MAIL_SERVER != null) && (!MAIL_SERVER.equals("")) &&
					(recipients.length != 0) )
				{


					Properties props= new Properties();
					props.put("mail.smtp.host",MAIL_SERVER);
					props.put("mail.transport.protocol","SMTP");
					props.put("mail.host", MAIL_SERVER);
					props.put("mail.from",FROM);


					// getDefaultInstance returns the JVM-wide shared session, so the properties
					// from the first call are the ones used by later sends.
					Session session = Session.getDefaultInstance(props,null);

					try {
						//Construct the message
						Message msg = new MimeMessage(session);
						msg.setFrom(new InternetAddress(FROM));
						msg.setRecipients(Message.RecipientType.TO, recipients);
						msg.setSubject(locationStr + ": " + aSubject);
						msg.setSentDate(Calendar.getInstance().getTime());

						((MimeMessage)msg).setText(lMessage, "ISO-8859-1");
						//send the message
						Transport.send(msg);
					}

					catch (Exception mex) {
						ok = false;
						Log.printStackTrace(mex);
						Exception ex = mex;
						// Walks the chain of nested exceptions. For each SendFailedException it
						// logs the invalid addresses, the valid but unsent ones, and the ones that
						// were sent.
						do {
							if (ex instanceof SendFailedException) {
								SendFailedException sfex = (SendFailedException)ex;
								Address[] invalid = sfex.getInvalidAddresses();
								if (invalid != null) {
									Log.warning("Mailer - invalid addresses:");
									for (int i = 0; i < invalid.length; i++) {
										Log.warning("\t" + invalid[i]);
									}
								}
								Address[] validUnsent = sfex.getValidUnsentAddresses();
								if (validUnsent != null) {
									Log.warning("Mailer - valid but unsent addresses:");
									for (int i = 0; i < validUnsent.length; i++) {
										Log.warning("\t" + validUnsent[i]);
									}
								}
								Address[] validSent = sfex.getValidSentAddresses();
								if (validSent != null) {
									Log.debug("Mailer - valid and sent addresses:");
									for (int i = 0; i < validSent.length; i++) {
										Log.debug("\t" + validSent[i]);
									}
								}
							}
						} while ((ex = ((MessagingException)ex).getNextException()) != null);
					}
				}
				else {
					ok = false;
				}
			}
			else
			{
				Log.warning("Ingen mottakere av mail definert ");
				ok = false;
			}
		}
		catch (Exception e)
		{
			Log.printStackTrace("Mailer::send", e);
			ok = false;
		}

		// Opens the file in append mode, so earlier entries are kept. Each message is followed by
		// a separator line, and a write error is only logged.
		if (!ok) {
			try {
				//
				// Logger meldingen i en fil
				//
				String lUnsentMailFile = Const.SERVERHOME_DIR + "/" + UNSENT_MAIL_FILE;
				PrintWriter lWriter = new PrintWriter(new FileWriter(lUnsentMailFile, true));
				lWriter.println(lMessage);
				lWriter.println("---------------------------------------------------------------------------");
				lWriter.close();
			}
			catch (IOException e) {
				Log.printStackTrace(e);
			}
		}
	}

	//------------------------------------------------------------------------------

	/**
	 *
	 * @param args String[]
	 */
	public static void main(String[] args)
	{
		// Sets up logging, then sends one test message using the configured server and recipients.
		Log.init("MAILER");
		Mailer.send("Testing", "Tester mailutsending");
	}
}
