package org.tordetor.saraccess.except;

/**
 * T This is thrown if there is a problem creating a class
 */
public class SaraNotCreateException extends Exception
{
    /**
     * Extends Exception directly, so catching SaraException will not catch this.
     */
    public SaraNotCreateException(String message) {
        super(message);
    }
    public SaraNotCreateException(String message, Throwable e) {
        super(message,e);
    }
}
