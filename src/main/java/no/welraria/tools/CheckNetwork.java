package no.welraria.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Timer;

/**
 * Sjekker om hosts er nåbare ved regelmessige mellomrom.
 * Blir en host utilgjengelig, logges det om dette i gitt logfil.
 * Programmet kjøres på formen <br>
 * java no.welraria.tools.CheckNetwork logfile periodDelayInSeconds host1 host2 .. hostn<br>
 * For eksempel<br>
 * java no.welraria.tools.CheckNetwork c:\logfile.txt 20 www.example mail.example<br>
 * Programmet stoppes med CTRL-C.<br>
 */
public class CheckNetwork {
	/**
	 * Null when the log file is not writable; writeToLog then prints to System.err instead.
	 */
	File logFile;
	DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
	
	public CheckNetwork(String aFilename) {
		logFile = new File(aFilename);
		File lParentFile = logFile.getAbsoluteFile().getParentFile();
		// The parent must be a writable directory, and an existing file must be writable. A file
		// that does not exist yet is created on the first append.
		if (lParentFile == null || !lParentFile.isDirectory() || !lParentFile.canWrite() || (logFile.exists() && !logFile.canWrite())) {
			String lPath = logFile.getAbsolutePath();
			logFile = null;
			// logFile is nulled first, so this message goes to System.err.
			writeToLog("Cannot write to logfile " + lPath);
		}
	}
	
	/**
	 * Runs only if the object is garbage collected, which is not guaranteed when the JVM is
	 * stopped with CTRL-C.
	 */
	protected void finalize() {
		writeToLog(dateFormat.format(new Date(System.currentTimeMillis())) + " : CheckNetwork aborted.");
	}
	
	/**
	 * "Pinger" gitt host, og sjekker om den kan nås. Hvis ikke, logges dette.
	 */
	private void checkHost(String aHost) {
		boolean lHostAlive = false;
		String lHostAddress = "unknown";
		try {
			lHostAddress = InetAddress.getByName(aHost).getHostAddress();
			// Pings the resolved address so the reply line below can be matched against that
			// literal text.
			Process lSubProcess = Runtime.getRuntime().exec("ping " + lHostAddress);
			BufferedReader lReader = new BufferedReader(new InputStreamReader(lSubProcess.getInputStream()));
			String lLine;
			// Les fra ping. Sjekk om det er noen "Reply from"-linjer.
			// Hvis svart, er host alive.
			while (null != (lLine = lReader.readLine())) {
				if (lLine.startsWith("Reply from " + lHostAddress + ": bytes=")) {
					// Kan ikke stole på den delen av linjen etter "bytes=", da
					// innhold varierer.
					lHostAlive = true;
					break;
				}		
			}
			lReader.close();
		}
		catch (UnknownHostException ex) {
			writeToLog("UnknownHostException caught when pinging " + aHost + ": " + ex.getLocalizedMessage());
			lHostAlive = false;
		} 
		catch (IOException ex) {
			writeToLog("IOException caught when pinging " + aHost + ": " + ex.getLocalizedMessage());
			lHostAlive = false;
		}
		if (!lHostAlive) {
			writeToLog("Host " + aHost + " (" + lHostAddress + ") is not alive.");
		}
	}
	
	/**
	 * Lager en timer som sjekker gitt host med gitt periode
	 */
	private void createCheckTimer(final String aHost, int aDelayInSeconds) {
		// Swing Timer actions run one after another on the event dispatch thread, so a slow ping
		// delays checks of the other hosts. For example, a 20 second period gives 20000 ms.
		Timer lTimer = new Timer(aDelayInSeconds * 1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkHost(aHost);
			}
		});
		// The first check runs immediately instead of after one full period.
		lTimer.setInitialDelay(0);
		lTimer.setRepeats(true);
		lTimer.start();
	}
	
	/**
	 * Skriver gitt streng til filen angitt i konstruktøren.
	 * I tillegg til gitt streng skrives dato og tid
	 */
	synchronized private void writeToLog(String aMessage) {
		// The file is opened in append mode and closed for each message, so every entry reaches
		// disk before the next check.
		aMessage = dateFormat.format(new Date(System.currentTimeMillis())) + " : " + aMessage;
		if (logFile == null) {
			System.err.println("Cannot write message '" + aMessage + "', no logfile.");
			return;
		}
		PrintWriter lWriter = null;
		try {
			lWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFile.getAbsolutePath(), true)));
			lWriter.println(aMessage);
		} catch (IOException ex) {
			System.err.println("Cannot write message '" + aMessage + "' to file '" + logFile.getAbsolutePath() + "'.");
		}
		finally {
			if (lWriter != null) {
				lWriter.close();
			}
		}
	}
	
	/**
	 * Syntax: java no.welraria.tools.CheckNetwork <logfile> <delay in seconds> <hosts>
	 */
	public static void main(String[] args) {
		// Sjekk arguments.
		if (args.length < 3) {
			System.err.println("Syntax: java no.welraria.tools.CheckNetwork <logfile> <delay in seconds> <hosts>");
			System.exit(1);
		}
		CheckNetwork lCheckNetwork = new CheckNetwork(args[0]);
		// Hent periode.
		int lPeriod;
		try {
			// A non-numeric period falls back to 60 seconds.
			lPeriod = Integer.parseInt(args[1]);
		} catch (NumberFormatException ex) {
			lPeriod = 60;
		}
		// Logg starting message
		String lLogMessage = "CheckNetwork started. Checking hosts ";
		for (int i = 2; i < args.length; i++) {
			// Builds a comma-separated list such as "host1, host2".
			lLogMessage += args[i];
			if (i < args.length - 1) {
				lLogMessage += ", ";
			}
		}
		lLogMessage += ". Logging to file " + args[0] + ". Period: " + lPeriod + " seconds.";
		lCheckNetwork.writeToLog(lLogMessage);
		// Lag sjekke-timere.
		for (int i = 2; i < args.length; i++ ) {
			lCheckNetwork.createCheckTimer(args[i], lPeriod);
		}
		// Hovedtråden sover til ctrl-c eller liknende avbryter threadene
		while(true) {		
			try {
				Thread.sleep(60 * 1000);
			} catch (InterruptedException ex) {
				System.err.println("CheckNetwork interrupted");
			}
		}
	}
}
