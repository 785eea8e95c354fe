package org.tordetor.saraccess.api;

import java.io.IOException;

import javax.naming.NamingException;

import org.tordetor.saraccess.except.OtherCredentialsActiveException;
import org.tordetor.saraccess.except.SaraNotCreateException;

public class SarAccessService {
    private static SarAccessService ourInstance = new SarAccessService();

    public static SarAccessService getInstance() {
        return ourInstance;
    }

    private SarAccessService() {
    }


    /**
     * Creates a driver controller and logs on with the given credentials.
     * @return the driver class, or null if the logon failed
     */
    public SarSession createSession(Credentials credentials) throws  OtherCredentialsActiveException, SaraNotCreateException{
        // Each call replaces the stored controller, and a failed logon clears it, so getSession
        // then returns null.
        sac = new SaraApiController();
        if (!sac.logOn(credentials.getUsername(), credentials.getPassword()))
            sac =  null;
        return sac;
    }

    // instance of the controller is global to this instance
    SaraApiController sac = null;

    public void startRecvMessages() throws NamingException, IOException {
        // Throws NullPointerException unless a session was created and its logon succeeded.
        sac.startRecvMessages();
    }

    /**
     * provides the api access to the fact model objects.
     * @return the current session, or null if none was created
     */
    public SarSession getSession() {
        return sac;
    }
}
