package org.tordetor.saraccess.except;

/** This Expceotion tells user that other loginname is already in use for given credentials
  */

public class OtherCredentialsActiveException extends Exception{
  /**
   * Carries no message or cause, so callers learn only the exception type.
   */
  public OtherCredentialsActiveException(){
  }
}
