/*
 * Performs a one-shot lookup of a named data item: getItemFromInfobus joins the given bus for the
 * duration of the call, asks it for the item by name, leaves again, and returns whatever
 * findDataItem gave. Membership support is created per call, so the object keeps only the bus
 * reference that setInfoBus stores. The listener and event methods do nothing.
 */
package no.welraria.hrs.sar.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.InfoBusMembershipException;

import no.welraria.hrs.sar.model.FactString;

/**
 * Class for gettings dataItems from infobus
 */
public class InfobusDataItemGetter implements InfoBusDataConsumer, InfoBusMember
{
	/**
	 * Set through setInfoBus when joinInfoBus succeeds; findDataItem is called on it.
	 */
	InfoBus ib;
	public void dataItemAvailable(InfoBusItemAvailableEvent event)
	{
		// Don't care
	}

	public void dataItemRevoked(InfoBusItemRevokedEvent event)
	{
		// Don't care
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Don't care
	}

	public void setInfoBus(InfoBus infoBus) throws PropertyVetoException
	{
		ib = infoBus;
	}

	public InfoBus getInfoBus()
	{
		return ib;
	}

	public void addInfoBusVetoableListener(VetoableChangeListener vetoableChangeListener)
	{
		// Do nothing
	}

	public void removeInfoBusVetoableListener(VetoableChangeListener vetoableChangeListener)
	{
		// Do nothing
	}

	public void addInfoBusPropertyListener(PropertyChangeListener propertyChangeListener)
	{
		// Do nothing
	}

	public void removeInfoBusPropertyListener(PropertyChangeListener propertyChangeListener)
	{
		// Do nothing
	}

	public Object getItemFromInfobus(String aBusName, String itemName)
	{
		Object o = null;
		InfoBusMemberSupport mMemberSupport = new InfoBusMemberSupport(this);
		try
		{
			mMemberSupport.joinInfoBus(aBusName);
		} catch (InfoBusMembershipException e)
		{
			e.printStackTrace();
		} catch (PropertyVetoException e)
		{
			e.printStackTrace();
		}
		// Relies on the join above having set ib through setInfoBus. The result may be null when
		// no producer answers for itemName.
		o = ib.findDataItem(itemName, null, this);

		try
		{
			// After leaving, the caller still holds the returned item, but this object is no
			// longer a bus member.
			mMemberSupport.leaveInfoBus();
		} catch (Exception e)
		{
		}
		return o;
	}

	public static void main(String[] args)
	{
		// Starts a FactString under bus name bus and item name test, then fetches the same name
		// through the getter.
		FactString st = new FactString("bus", "test", 1, 1, "Test", false, null,
				true, "test", 0);
		st.start();
		InfobusDataItemGetter idig = new InfobusDataItemGetter();
		idig.getItemFromInfobus("bus", "test");
	}
}
