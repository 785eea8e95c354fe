package org.tordetor.saraccess.except;

/**
 * Should be thrown if there is some problem with a message or its data
 */
public class SaraMessageException extends SaraException {
    /**
     * Accepts only Exception causes, not every Throwable that SaraException itself allows.
     */
    public SaraMessageException(Exception inc) {
        super(inc);
    }
    public SaraMessageException(String message, Exception inc) {
      super(message, inc);
    }
}
