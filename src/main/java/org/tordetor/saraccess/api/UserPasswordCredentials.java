/*
 * Holds the username and password given at construction and returns them unchanged, for passing to
 * createSession.
 */
package org.tordetor.saraccess.api;

public class UserPasswordCredentials implements Credentials{

    String useName;
    String password;
    
    public UserPasswordCredentials(String aUserName, String aPassword) {
        password = aPassword;
        useName = aUserName;
    }

    public String getUsername() {
        return useName;
    }

    public String getPassword() {
        return password;
    }
}
