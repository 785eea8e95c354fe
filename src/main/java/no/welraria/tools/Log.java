/*
 * Writes timestamped log lines tagged with application, user and host, either by appending to a
 * per-host file or by printing to System.out. init(String) picks a log directory and hands it to
 * init(String, File), which sets the host, file name, debug flag and user, then writes a first
 * INFO line; logging is meant to follow one of these calls so the tags and file name are filled
 * in. The debug flag gates debug and warning output and decides whether exceptions are logged with
 * full stack traces or as one line.
 */
package no.welraria.tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;

/**
 * General use logging class
 * This class logs to a file named <host>app.log, or to standard output if the
 * system property "logstdout" is set.
 * 
 * If system property "debug" is set, it will also log debug, warning and full exception messages
 */



public class Log {
    private static String application;
    private static String user;
    private static String host;
    private static boolean debug;
    private static boolean isRedirected;
    private static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    private static String logFilename;
    /**
     * Stdout mode is fixed at class load by whether the "logstdout" property is present; a failed
     * redirect also switches it on.
     */
    private static boolean useStdout = System.getProperty("logstdout") != null;
    private static File logDir;

    public static void init (String anApplication) {
            // The first choice is "clientlogs" under the configured server home directory, which
            // defaults to the current directory.
            File f = new File(Props.getProperty("sara.server.home.dir", ".") + File.separator + "clientlogs" + File.separator);

        boolean dirOk = true;
            try {
                // This directory is only checked for existence, not created; if it is missing or
                // cannot be checked, the fallback below is used.
                if (!f.exists())
                    dirOk = false;
            }
            catch (SecurityException se) {
                dirOk = false;
            }
        if (!dirOk) {
                // The fallback is sara/logs under the user's home directory; mkdirs creates any
                // missing parent directories too.
                String fileN = Props.getProperty("user.home", ".") + File.separator + "sara" + File.separator + "logs" + File.separator;
                System.out.println(fileN);
                f = new File(fileN);
                f.mkdirs();
        }
        // Only this overload records the directory, so getLogDir returns null when init(String,
        // File) is called directly.
        logDir = f;
        init(anApplication, f);
    }

    public static void init (String anApplication, File logDir) {
        if ( !logDir.exists() )
            logDir.mkdirs();

        try {
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            host = "Unknown";
        }
        // For example, host "pc1" and directory /home/u/sara/logs give
        // /home/u/sara/logs/pc1app.log.
        logFilename = logDir.getAbsolutePath() + File.separator + host + "app.log";
        // Debug mode is read only here, so setting the property later has no effect until init
        // runs again.
        debug =System.getProperty("debug") != null;
        application = anApplication;
        user = System.getProperty("user.name");
        println("Logging initiert, versjon "+Version.getVersionNumber()+" ["+Version.getFeatureSet()+"]");
    }

    private static void redirect () {
        try {
            // The stream opens in append mode with autoflush. Once both System.out and System.err
            // point at it, later messages take the System.out branch of println.
            PrintStream lLogStream = new PrintStream (new BufferedOutputStream( new FileOutputStream(logFilename, true)), true);
            System.setOut(lLogStream);
            System.setErr(lLogStream);
            isRedirected = true;
        }
        catch (FileNotFoundException e) {
            System.out.println ("Log messages are sent to stdout/stderr");
            useStdout = true;

        }
    }
    
    /**
     * Return the File object for the directory of log files.
     */
    public static File getLogDir () {
      return logDir;
    }

    private static PrintStream createStream () {
        try {
            // A fresh buffered stream is opened in append mode for each message; the caller's
            // close flushes it. System.out is used when the file cannot be opened.
            return new PrintStream( new BufferedOutputStream( new FileOutputStream(logFilename, true) ) );
        }
        catch (FileNotFoundException e) {
            return System.out;

        }
    }

    private static void println(String aMessage, String aType) {
        // The line has the form "<date time> <application> <user>@<host> <TYPE>: <message>".
        String lLogMessage = dateTimeFormat.format(new Date()) + " " + application + " " + user + "@" + host + " " + aType + ": " + aMessage;
        // Opening and closing the file for every line means no file handle stays open between
        // calls.
        if (!isRedirected && !useStdout) {
            PrintStream lLogStream = createStream();
            lLogStream.println(lLogMessage);
            lLogStream.close();
        }
        else {
            System.out.println(lLogMessage);

        }
    }

    /**
     * The text is written raw, with no timestamp, tags or newline added.
     */
    public static void print(String aMessage) {
        if (!isRedirected && !useStdout) {
            PrintStream lLogStream = createStream();
            lLogStream.print(aMessage);
            lLogStream.close();
        }
        else {
            System.out.print(aMessage);

        }
    }

    public static void println(String aMessage) {
        println(aMessage, "INFO");
    }

    public static void info(String aMessage) {
        println(aMessage, "INFO");
    }

    public static void debug(String aMessage) {
        if (debug) {
            println(aMessage, "DEBUG");
        }
    }

    /**
     * Like debug messages, warnings are dropped unless debug mode is on.
     */
    public static void warning(String aMessage) {
        if (debug) {
            println(aMessage, "WARNING");
        }
    }

    public static void error(String aMessage) {
        println(aMessage, "ERROR");
    }

    public static void printStackTrace(Throwable e) {
        if (debug) {
            // In debug mode a header line with an empty message is written, followed by the full
            // trace to the same target.
            println("", "EXCEPTION");
            if (!isRedirected && !useStdout) {
                PrintStream lLogStream = createStream();
                e.printStackTrace(lLogStream);
                lLogStream.close();
            }
            else {
                e.printStackTrace();
            }
        }
        else {
            // Outside debug mode only the localized message is logged, on one line.
            println(e.getLocalizedMessage(), "EXCEPTION");
        }
    }

    public static void printStackTrace(String aMessage, Throwable e) {
        if (debug) {
            println (aMessage, "EXCEPTION");
            if (!isRedirected && !useStdout) {
                PrintStream lLogStream = createStream();
                e.printStackTrace(lLogStream);
                lLogStream.close();
            }
            else {
                e.printStackTrace();
            }
        }
        else {
            println(aMessage + " (" + e.getLocalizedMessage() + ")", "EXCEPTION");
        }
    }

    public static void printStackTrace(String aMessage) {
        try {
            // Throwing and catching captures the current call stack so it can be logged; the full
            // trace appears only in debug mode.
            throw new Exception(aMessage);
        }
        catch (Exception ex) {
            printStackTrace ("Stacktrace dump", ex);
        }
    }
}
