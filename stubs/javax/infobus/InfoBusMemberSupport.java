// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Holds a member's bus. Setting it fires the vetoable and the bound "InfoBus" property to
 * the listeners, with the member as source.
 */
public class InfoBusMemberSupport
{
	private final InfoBusMember member;
	private InfoBus infoBus;
	private final PropertyChangeSupport propertySupport;
	private final VetoableChangeSupport vetoSupport;

	public InfoBusMemberSupport(InfoBusMember member)
	{
		this.member = member;
		propertySupport = new PropertyChangeSupport(member);
		vetoSupport = new VetoableChangeSupport(member);
	}

	/** Joins the bus of this name by setting it on the member. */
	public void joinInfoBus(String busName) throws InfoBusMembershipException, PropertyVetoException
	{
		if (member.getInfoBus() != null)
			throw new InfoBusMembershipException("already on a bus");
		member.setInfoBus(InfoBus.get(busName));
	}

	public void leaveInfoBus() throws InfoBusMembershipException, PropertyVetoException
	{
		member.setInfoBus(null);
	}

	public InfoBus getInfoBus()
	{
		return infoBus;
	}

	public void setInfoBus(InfoBus b) throws PropertyVetoException
	{
		InfoBus old = infoBus;
		vetoSupport.fireVetoableChange("InfoBus", old, b);
		infoBus = b;
		propertySupport.firePropertyChange("InfoBus", old, b);
	}

	public void addInfoBusPropertyListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(l);
	}

	public void removeInfoBusPropertyListener(PropertyChangeListener l)
	{
		propertySupport.removePropertyChangeListener(l);
	}

	public void addInfoBusVetoableListener(VetoableChangeListener l)
	{
		vetoSupport.addVetoableChangeListener(l);
	}

	public void removeInfoBusVetoableListener(VetoableChangeListener l)
	{
		vetoSupport.removeVetoableChangeListener(l);
	}
}
