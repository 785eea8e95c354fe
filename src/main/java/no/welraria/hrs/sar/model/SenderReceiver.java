package no.welraria.hrs.sar.model;

import org.tordetor.tools.BinSearchInterface;

/**
 * Klasse som inneholder Representasjon for Sender/receiver
 */

public class SenderReceiver implements BinSearchInterface {
    
    /**
     * The one value, used both as the display name and as the id for lookups.
     */
    String senderReceiver;

    public SenderReceiver(String value){
        senderReceiver = value;
    }
     
    /** Get-metode som returnerer sender/receiver navnet
     */
    public String getSenderReceiver() {
        return senderReceiver;
    }

    public String getID() {
        return senderReceiver;
    }
}
