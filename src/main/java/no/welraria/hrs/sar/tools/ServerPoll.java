/*
 * Watches the servers the application depends on. A daemon Timer runs poll at once and then every
 * two minutes, and each poll checks the admin directory, the web server, the resource LDAP slave
 * and master, optionally the name LDAP server, and a JMS connection. Failures are collected into
 * one Norwegian message that is mailed and logged; each check is throttled by its own last-sent
 * timestamp, so the same failure is reported at most about once an hour. Because the timer thread
 * is a daemon, main keeps the process alive with a small window, and closing it calls stop.
 */
package no.welraria.hrs.sar.tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

import no.welraria.jms.CMRQueueConnectionWrapper;
import no.welraria.ldap.LDAP;
import no.welraria.tools.Log;
import no.welraria.tools.Props;
import no.welraria.tools.UrlTool;

public class ServerPoll {

    private static final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm.ss");
    private String logFileName;
    /**
     * Time in milliseconds when each kind of failure was last reported; the starting value zero
     * lets the first failure of each kind be reported at once.
     */
    private long last_ldap_resourceslave_error_sent = 0;
    private long last_ldap_resourcemaster_error_sent = 0;
    private long last_ldap_name_error_sent = 0;
    private long last_www_error_sent = 0;
    private long last_file_error_sent = 0;
    private long last_mq_error_sent = 0;
    private LDAP connection;
    private Timer serverAlive;
    private boolean status;
    private static final String WWW_SERVER = UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1, null, null, null);
    private static final long MAIL_DELAY = 3600000;    // 1 hour in milliseconds
    private static final String RESOURCE_LDAP_SERVER = Props.getProperty("sara.resource.server");
    /**
     * Parsed when the class loads, so a missing or non-numeric port property throws
     * NumberFormatException and the class cannot be initialized.
     */
    private static final int RESOURCE_LDAP_PORT = Integer.parseInt(Props.getProperty("sara.resource.port"));
    private static final String RESOURCE_EDIT_LDAP_SERVER = Props.getProperty("sara.resource.edit.server");
    private static final int RESOURCE_EDIT_LDAP_PORT = Integer.parseInt(Props.getProperty("sara.resource.edit.port"));
    private static final String NAME_LDAP_SERVER = Props.getProperty("sara.name.server");
    private static final int NAME_LDAP_PORT = Integer.parseInt(Props.getProperty("sara.name.port"));

    public ServerPoll() {
        SimpleDateFormat lformatter = new SimpleDateFormat("ddMM_HHmmss");
        Date lDate = new Date(System.currentTimeMillis());
        // One log file name per instance, built from the start time as day and month, an
        // underscore, then hour, minute and second, inside a relative debug directory.
        logFileName = "debug\\" + lformatter.format(lDate) + "ServerPoll.log";

        int delay = 120000;  // Milliseconds; poll every two minutes
        // A daemon timer does not keep the JVM running on its own; a start delay of 0 makes the
        // first poll run immediately.
        serverAlive = new Timer(true);
        serverAlive.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                poll();
            }
        }, 0, delay);
    }

    public boolean isOk() {
        return status;
    }

    public void stop() {
        serverAlive.cancel();
        // Ends the whole process, not just the polling.
        System.exit(0);
    }

    private void poll() {
        // The flag is reset on every poll before the checks run, so isOk reflects only the latest
        // poll.
        status = true;
        long lTime = Calendar.getInstance().getTime().getTime();
        String message = new String();

        //do a bunch of polls.
        //check if adm dir is available
        File serverHome = new File(Const.ADM_DIR);
        // Throttle used by every check: after a report at time T the condition stays false until
        // lTime exceeds T + 3600000, so with two-minute polls the next report comes on the 31st
        // poll, at T + 3720000.
        if (!serverHome.exists() && last_file_error_sent + MAIL_DELAY < lTime) {
            last_file_error_sent = lTime;
            status = false;
            message += ("Finner ikke katalogen " + Const.ADM_DIR + "\n");
        }

        //check if www server can be reached.
        try {
            URL toWWWServer = new URL(WWW_SERVER);
            // Only opening the connection is tested and no response is read; a malformed URL is
            // logged but never mailed.
            toWWWServer.openConnection().connect();
        } catch (MalformedURLException mex) {
            Log.printStackTrace(mex);
        } catch (IOException ex) {
            if (last_www_error_sent + MAIL_DELAY < lTime) {
                last_www_error_sent = lTime;
                // getMessage() may be null, so it goes through String.valueOf before trimming.
                message += ("Får ikke kontakt med WWW-server.\n\tFeilmelding: " + String.valueOf(ex.getMessage()).trim() + "\n");
            }
        }

        //check if LDAP servers can be reached:
        //The slave
        connection = new LDAP(3, RESOURCE_LDAP_SERVER, RESOURCE_LDAP_PORT, null, null);
        // The connection is closed at once, since only whether connect succeeded matters.
        boolean ok = connection.connect();
        connection.disconnect();
        connection = null;
        if (!ok && last_ldap_resourceslave_error_sent + MAIL_DELAY < lTime) {
            last_ldap_resourceslave_error_sent = lTime;
            message += ("Får ikke kontakt med LDAP-ressursserver (slave).");
        }

        //The master:
        connection = new LDAP(3, RESOURCE_EDIT_LDAP_SERVER, RESOURCE_EDIT_LDAP_PORT, null, null);
        ok = connection.connect();
        connection.disconnect();
        connection = null;
        if (!ok && last_ldap_resourcemaster_error_sent + MAIL_DELAY < lTime) {
            last_ldap_resourcemaster_error_sent = lTime;
            message += ("Får ikke kontakt med LDAP-ressursserver (master).");
        }

        //The name server
        if ("true".equals(Props.getProperty("sara.debug.integratemap"))) {
            connection = new LDAP(3, NAME_LDAP_SERVER, NAME_LDAP_PORT, null, null);
            ok = connection.connect();
            connection.disconnect();
            connection = null;
            if (!ok && last_ldap_name_error_sent + MAIL_DELAY < lTime) {
                last_ldap_name_error_sent = lTime;
                message += ("Får ikke kontakt med LDAP-navneserver.");
            }
        }
        //check if a JMS connection can be established
        CMRQueueConnectionWrapper qcw = null;
        try {
            // Creating the wrapper is the JMS test: any exception counts as a failure, and a
            // successful connection is shut down straight away.
            qcw = new CMRQueueConnectionWrapper(Props.getProperty("sara.jms.qcf"));
        } catch (Exception ex) {
            if (last_mq_error_sent + MAIL_DELAY < lTime) {
                last_mq_error_sent = lTime;
                message += ("Får ikke kontakt med JNDI/JMS " + Props.getProperty("sara.jms.qcf") + ".\n\tException: " + String.valueOf(ex.getMessage()).trim() + "\n");
            }
        }
        if (qcw != null) {
            qcw.shutDownJMSConnection();
        }

        // Nothing is mailed when every check passed or every failure is still inside its throttle
        // window.
        if (!message.equals("")) {
            Mailer.send("Feilmelding fra server", message);
            Log.warning(message);
        }
    }

    public static void main(String[] args) {

        final ServerPoll sp = new ServerPoll();
        JFrame fr = new JFrame("ServerPoll");
        fr.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                sp.stop();
            }
        });
        fr.setSize(50, 50);
        fr.setVisible(true);
    }

    private void log(String aLogMessage) {
        // Opens the file in append mode for each message and closes it again, which flushes the
        // buffer, so each line is on disk before the method returns.
        try {
            // Append a timestamped message to the log file
            PrintStream lLogStream =
                    new PrintStream(new BufferedOutputStream(new FileOutputStream(logFileName, true)));
            lLogStream.println("" + formatter.format(new Date(System.currentTimeMillis())) + " " +
                    aLogMessage);
            // Close stream

            lLogStream.close();
        } catch (IOException ioe) {
            Log.printStackTrace(ioe);
        }
    }
}
