/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package no.welraria.hrs.sar.dsc;

public class InvalidDSCPosInfoException extends Exception {
    
    public InvalidDSCPosInfoException(final String message) {
        super(message);
    }
}
