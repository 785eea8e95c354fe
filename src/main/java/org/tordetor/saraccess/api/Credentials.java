/*
 * Supplies the username and password that createSession passes to logon.
 */
package org.tordetor.saraccess.api;

public interface Credentials {

    public String getUsername();

    public String getPassword();
}
