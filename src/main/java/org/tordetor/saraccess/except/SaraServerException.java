package org.tordetor.saraccess.except;

/**
 * Indicates problem on server
 * If a problem occurs on server this should be thrown
 */
public class SaraServerException extends SaraException {
    /**
     * Only a message is accepted; no cause can be chained here.
     */
    public SaraServerException(String s) {
        super(s);
    }
}
