package no.welraria.hrs.sar.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.welraria.tools.Log;
import no.welraria.tools.Props;

/**
 * Class to keep track of the current logg off all connection between server and client.
 * Usage is to stppre som logging when reported about missing contact between server and client.
 *     
 * 
 * Reply log files are stored in the server home directory.
 */
public class ConnectionLogger {
    /**
     * Relative name, so the file is created in the process working directory rather than under the
     * server home directory.
     */
    private static final String SENDTNAVN    = "Sendt.log";
    private static final String MOTTATTNAVN  = "Mottatt.log";
    private static final String SVARNAVN     = "SvarTil";
    private static final String SERVERSVAR   = Props.getProperty("sara.jms.name.reply.queue").trim();
    private static final String SERVERHOME   = Props.getProperty("sara.server.home.dir");
    /**
     * SimpleDateFormat is not thread-safe, and this single instance is shared by every static
     * method here.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy HH:mm.ss");

    /**
     * store date and time when sent from client to server.
     * 
     * @param aDate 
     */
    public static void send(long aDate){
        // There is no space between the label and the formatted date, so the line reads as "Siste
        // sendt01.02.2024 10:15.30".
        toFile("Siste sendt"+ formatter.format(new Date(aDate)), SENDTNAVN);
    }

    /**
     * store time used sending from client to server.
     * 
     * @param sendDate 
     * @param recvDate
     */    
    public static void recive(long sendDate, long recvDate){
        // The duration is simple subtraction, so a receiver clock behind the sender's gives a
        // negative number. For example, send 1000 and receive 1250 gives "tok 250 millisec".
        String lStr = "Sendt "+ formatter.format(new Date(sendDate)) +
                      " mottatt " + formatter.format(new Date(recvDate)) +
                      " tok " + (recvDate-sendDate) + " millisec";
        toFile(lStr, MOTTATTNAVN);
    }

    /**
     * store date and time when reply sent from server to client.
     * the information about wich client is also stored.
     * 
     * @param aDate - the time and name are in separat paramteres to cerate filename with posibillity to have different files per client.
     * @param to    - the client name to reply to.
     */
    public static void reply(long aDate, String to){
        // The file name contains the client name, for example "SvarTilclientA.log" for to =
        // "clientA". A null client name becomes the literal text "null".
        toFile(formatter.format(new Date(aDate)),SERVERHOME+"/"+SVARNAVN+to+".log");
    }

    /**
     * Store data to posible multiple files.
     * 
     * @param text - text to store in file.
     * @param name - filename to store.
     */
    private static void toFile(String text, String name) {
        PrintWriter pw=null;
        try {
            // Append is false, so every call overwrites the file and only the latest line is kept.
            // noReply relies on this because it reads just the first line.
            FileWriter os =       new FileWriter(name, false); // true=append
            PrintWriter lOut =    new PrintWriter(os, true);
            lOut.println(text);
            lOut.close();
               os.close();
               os = null;
               pw  = null;
        } catch (Exception badEncoding){
            // Any failure is logged and swallowed, so a logging problem never reaches the caller.
            Log.printStackTrace(badEncoding);
        }
    }

        /**
         * method to gather all collected counters when client to server connection is interupted.
         * 
         * The first line of the send, receive and reply files is collected
         * and written to the log as a warning.
         */
    public static void noReply(){

        StringBuffer lBuff = new StringBuffer();
        lBuff.append("*************************\n");
        lBuff.append(getTextFromFile(SENDTNAVN));
        lBuff.append("\n");
        lBuff.append(getTextFromFile(MOTTATTNAVN));
        lBuff.append("\n");
        lBuff.append("Siste svar sendt fra server ");
        // This reads the reply file named after the server reply queue, matching the file name
        // reply() builds when replying to that name.
        lBuff.append(getTextFromFile(SERVERHOME+"/"+SVARNAVN+SERVERSVAR+".log"));
        lBuff.append("\n");
        lBuff.append("*************************\n");

        Log.warning(lBuff.toString());
    }

    /**
     * get stored data from corresponding files.
     * 
     * @param fileName
     * 
     * @return text from the needed datafile.
     */
    private static String getTextFromFile(String fileName){
        try{
            // Plain relative names are resolved against the working directory, which matches how
            // toFile writes them.
            FileReader lReader = new  FileReader(fileName);
            BufferedReader lBuf = new BufferedReader(lReader);
            // Only the first line is returned. An empty file gives null, which StringBuffer.append
            // writes as the text "null".
            String lStr = lBuf.readLine();
            lBuf.close();
            lReader.close();
            return lStr;
        } catch(IOException ex){
            // Any IOException, not only a missing file, returns an empty string, so the warning is
            // still produced.
            return ""; // file not found
        }
    }

}
