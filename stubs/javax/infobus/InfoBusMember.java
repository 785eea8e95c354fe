// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/** A member of one InfoBus at a time. */
public interface InfoBusMember
{
	void setInfoBus(InfoBus b) throws PropertyVetoException;

	InfoBus getInfoBus();

	void addInfoBusVetoableListener(VetoableChangeListener l);

	void removeInfoBusVetoableListener(VetoableChangeListener l);

	void addInfoBusPropertyListener(PropertyChangeListener l);

	void removeInfoBusPropertyListener(PropertyChangeListener l);
}
