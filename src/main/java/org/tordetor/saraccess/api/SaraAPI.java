/*
 * Forwards adding and removing change listeners to its event dispatcher, which keeps the list and
 * sends notifications.
 */
package org.tordetor.saraccess.api;

/**
 * The Facade for the sar driver.
 */
public class SaraAPI {
    SaraApiController controller;
    SaraEventDispatcher dispatcher;

    public void addChangeListener(SaraChangeListener aListener) {
        dispatcher.addChangeListener(aListener);
    }

    public void removeChangeListener(SaraChangeListener aListener) {
        dispatcher.removeChangeListener(aListener);
    }
}
