// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.beans.PropertyChangeListener;

/** A listener for bus events; it also hears the "InfoBus" property of its member. */
public interface InfoBusEventListener extends PropertyChangeListener
{
}
