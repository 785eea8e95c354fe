package org.tordetor.saraccess.except;

/**
 * Base exception class for SARaccess holding constructor for chaining one exception
 * @see org.tordetor.saraccess.except.SaraServerException
 * @see org.tordetor.saraccess.except.SaraMessageException
 */
public class SaraException extends Exception {
    /**
     * Subclasses pick one of these three constructors to pass a message, a cause, or both.
     */
    public SaraException(String message) {
        super(message);
    }
    /**
     * Under Throwable's rules, the cause's toString becomes this exception's message.
     */
    public SaraException(Throwable message) {
        super(message);
    }    
    public SaraException(String message, Throwable e) {
      super(message,e);
    }
}
