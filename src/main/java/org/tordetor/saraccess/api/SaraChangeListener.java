/*
 * Receives change events, message events and exceptions that the event dispatcher sends to each
 * registered listener.
 */
package org.tordetor.saraccess.api;

import java.util.EventListener;

import org.tordetor.saraccess.except.SaraException;

public interface SaraChangeListener extends EventListener{
    public void saraChanged(SaraChangeEvent event);
    public void saraException(SaraException error);
}
