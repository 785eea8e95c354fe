/*
 * Base for an InfoBus consumer that binds to one named data item on one named bus and passes the
 * item's changes to subclass hooks. The constructor joins the bus and registers the object as its
 * own property listener, so propertyChange adds it as a data consumer whenever the bus is set.
 * start then registers it again and looks the item up by name. The item arrives through findData
 * or through dataItemAvailable; in both paths the object attaches itself as a change listener when
 * the item is a DataItemChangeManager. Value, add, delete and revoke events go to setDisplayValue,
 * addDataItem, removeDataItem and itemRevoked, and the bus callbacks catch and log any Throwable
 * from these hooks.
 */
package no.welraria.hrs.sar.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.util.Collection;

import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.RowsetCursorMovedEvent;
import javax.infobus.StaleInfoBusException;

import no.welraria.tools.Log;

/**
 * A generic class for InfobusCosumers
 */
public abstract class InfobusConsumer implements InfoBusMember, DataItemChangeListener,
		InfoBusDataConsumer, Serializable
{
	/**
	 * Compared with the names in availability and revocation events; events for any other name are
	 * ignored.
	 */
	protected String mDataItemName = null;
	protected String mInfoBusName = null;
	/**
	 * Current item: null until it is found or made available, and null again after stop or after a
	 * revoke of a DataItemChangeManager. Being transient, it is not serialized.
	 */
	protected transient DataItem mDataItem = null;
	/**
	 * Transient, so a deserialized instance holds null here.
	 */
	protected transient InfoBusMemberSupport mMemberSupport = null;

	public InfobusConsumer(String aBusName, String aItemName)
	{
		mDataItemName = aItemName;
		mInfoBusName = aBusName;
		mMemberSupport = new InfoBusMemberSupport(this);
		try
		{
			mMemberSupport.joinInfoBus(aBusName);
			// Listening to its own membership lets propertyChange register this object as a data
			// consumer as soon as joinInfoBus sets the bus.
			mMemberSupport.addInfoBusPropertyListener(this);
		} catch (Exception e1)
		{
			Log.printStackTrace(e1);
		}
	}

	public void setInfoBus(InfoBus b) throws PropertyVetoException
	{
		mMemberSupport.setInfoBus(b);
	}

	public InfoBus getInfoBus()
	{
		return mMemberSupport.getInfoBus();
	}

	public String getItemName()
	{
		return mDataItemName;
	}

	public String getBusName()
	{
		return mInfoBusName;
	}

	public DataItem getDataItem()
	{
		return mDataItem;
	}

	public void addInfoBusVetoableListener(VetoableChangeListener l)
	{
		mMemberSupport.addInfoBusVetoableListener(l);
	}

	public void removeInfoBusVetoableListener(VetoableChangeListener l)
	{
		mMemberSupport.removeInfoBusVetoableListener(l);
	}

	public void addInfoBusPropertyListener(PropertyChangeListener l)
	{
		mMemberSupport.addInfoBusPropertyListener(l);
	}

	public void removeInfoBusPropertyListener(PropertyChangeListener l)
	{
		mMemberSupport.removeInfoBusPropertyListener(l);
	}

	/**
	 * 
	 * @param e
	 *            DataItemChangeEvent som har endret verdi.
	 * @see DataItemChangeListener
	 */
	public void dataItemValueChanged(DataItemValueChangedEvent e)
	{
		try
		{
			// For events from InfobusProducer the changed item is the producer itself, because
			// notifyListeners passes this as both the source and the item.
			setDisplayValue(e.getChangedItem());
		}catch(Throwable ex)
		{
			Log.printStackTrace("Feil ved setDisplayValue for " + e.toString() + " klasse:"+e.getChangedItem().getClass().getName(),ex);
		}
	}

	public void dataItemAdded(DataItemAddedEvent e)
	{
		try
		{
			// The cast holds for events queued by InfobusProducer.notifyAdd, which takes its
			// collection argument as a Collection.
			addDataItem((Collection) e.getChangedCollection(), e.getChangedItem());
		}catch(Throwable ex)
		{
			Log.printStackTrace("Feil ved addDataItem for " + e.toString() + " klasse:"+e.getChangedItem().getClass().getName(),ex);
		}
	}

	public void dataItemDeleted(DataItemDeletedEvent e)
	{
		try
		{
			removeDataItem((Collection) e.getChangedCollection(), e.getChangedItem());
		}catch(Throwable ex)
		{
			Log.printStackTrace("Feil ved removeDataItem for " + e.toString() + " klasse:"+e.getChangedItem().getClass().getName(),ex);
		}
	}

	/**
	 * 
	 * @param e
	 *            DataItemRevokedEvent
	 * @see DataItemChangeListener
	 */
	public void dataItemRevoked(DataItemRevokedEvent e)
	{
		try
		{
			revokeItem();
		}catch(Throwable ex)
		{
			Log.printStackTrace("Feil ved revoketem for " + e.toString() + " klasse:"+e.getChangedItem().getClass().getName(),ex);
		}
	}

	/**
	 * Ikke implementert @see DataItemChangeListener @see
	 * RowsetCursorMovedEvent
	 */
	public void rowsetCursorMoved(RowsetCursorMovedEvent e)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Kalles når et data item blir tilgjengelig. @see
	 * InfoBusDataConsumer
	 * 
	 * @param e
	 *            InfoBusItemAvailableEvent
	 */
	public void dataItemAvailable(InfoBusItemAvailableEvent e)
	{
		// Recorded before the swap so createDisplayValue runs only on the first acquisition; a
		// later availability event for an item already held only rewires the listener. Example: a
		// producer's stop fires a revoke that clears mDataItem through revokeItem, so the
		// availability event from its next start finds mDataItem null and rebuilds the display.
		boolean itemWasNull = mDataItem == null;
		if (!e.getDataItemName().equals(mDataItemName))
			return;
		// Detach from the old item first, so a replaced item does not keep sending events here.
		if (mDataItem != null && mDataItem instanceof DataItemChangeManager)
		{
			((DataItemChangeManager) mDataItem).removeDataItemChangeListener(this);
		}
		// requestDataItem may return null; then no listener is attached, and on a first
		// acquisition createDisplayValue receives null.
		mDataItem = (DataItem) e.requestDataItem(this, null);
		if (mDataItem != null && mDataItem instanceof DataItemChangeManager)
		{
			((DataItemChangeManager) mDataItem).addDataItemChangeListener(this);
		}
		if (itemWasNull)
			try
			{
				createDisplayValue(mDataItem);
			} catch (Throwable ex)
			{
				Log.printStackTrace("Feil ved createDisplayValue for "
						+ mDataItem.toString() + " klasse:"+mDataItem.getClass().getName(), ex);
			}
	}

	/**
	 * Kalles når et data item trekkes tilbake. @see
	 * InfoBusDataConsumer
	 * 
	 * @param e
	 *            InfoBusItemRevokedEvent
	 */
	public void dataItemRevoked(InfoBusItemRevokedEvent e)
	{
		// Only revocations of the watched name are handled.
		if (!e.getDataItemName().equals(mDataItemName))
			return;
		try
		{
			revokeItem();
		} catch (Throwable ex)
		{
			Log.printStackTrace("Feil ved revokeItem " + mDataItem.toString() + " klasse:"+mDataItem.getClass().getName(), ex);
		}
	}

	/**
	 * Denne funksjonen blir kalt når en PropertyChangeEvent oppstår. @see
	 * PropertyChangeListener @param pce PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		String s = pce.getPropertyName();
		// Only the InfoBus property is handled; identical old and new values mean the bus did not
		// move.
		if (!s.equals("InfoBus"))
			return;
		Object oldVal = pce.getOldValue();
		Object newVal = pce.getNewValue();
		if (oldVal == newVal)
			return;
		// When moving between buses, deregister from the old bus before registering on the new
		// one.
		if (oldVal != null && oldVal instanceof InfoBus)
		{
			((InfoBus) oldVal).removeDataConsumer((InfoBusDataConsumer) this);
		}
		if (newVal != null && newVal instanceof InfoBus)
		{
			try
			{
				((InfoBus) newVal).addDataConsumer(this);
			} catch (StaleInfoBusException e)
			{
				Log.printStackTrace(e);
			}
		}
	}

	public void start()
	{
		// Registration is attempted even if propertyChange already did it. The item is then looked
		// up directly, in case it was published before this consumer joined.
		InfoBus ib = mMemberSupport.getInfoBus();
		try
		{
			ib.addDataConsumer(this);
		} catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		findData(mDataItemName);
	}
	
	public void stop()
	{
		try
		{
			// Order is: leave the consumer list, detach from the item, then leave the bus. The
			// first exception skips the remaining steps and is only logged as a warning.
			if (getInfoBus() != null)
				getInfoBus().removeDataConsumer(this);
			if (mDataItem != null)
			{
				if (mDataItem instanceof DataItemChangeManager)
					((DataItemChangeManager) mDataItem).removeDataItemChangeListener(this);
				mDataItem = null;
			}
			mMemberSupport.leaveInfoBus();
		} catch (Exception e)
		{
			Log.warning(e.toString());
		}
	}

	/**
	 * Må implementeres av subklasser. Skal i deklarert klasse sette opp ytre
	 * utseende til dataItem
	 * 
	 * @param aDataItem
	 *            aDataItem
	 */
	abstract protected void createDisplayValue(DataItem aDataItem);

	/**
	 * Må implementeres av subklasser. Skal i deklarert klasse endre ytre
	 * utseende når dataItem oppdateres
	 */
	abstract protected void setDisplayValue(Object aValue);

	abstract protected void addDataItem(Collection aCollection, Object aItem);

	abstract protected void removeDataItem(Collection aCollection, Object aItem);

	/**
	 * Kalles når objektet mister forbindelsen til infobus.
	 */
	void revokeItem()
	{
		// The subclass hook runs first, while mDataItem still refers to the revoked item.
		itemRevoked();
		if (mDataItem != null && mDataItem instanceof DataItemChangeManager)
		{
			((DataItemChangeManager) mDataItem).removeDataItemChangeListener(this);
			mDataItem = null;
		}
	}

	/**
	 * Empty hook that subclasses override to react to a revocation.
	 */
	public void itemRevoked()
	{}

	/**
	 * 
	 * @param aName
	 *            Navnet på dataItem
	 */
	void findData(String aName)
	{
		// Detach before the lookup. If the lookup finds nothing, mDataItem keeps its old value and
		// the listener is attached to it again below.
		if (mDataItem != null && mDataItem instanceof DataItemChangeManager)
		{
			((DataItemChangeManager) mDataItem).removeDataItemChangeListener(this);
		}
		Object obj = null;
		// A result that is not a DataItem, including null, leaves mDataItem unchanged.
		obj = getInfoBus().findDataItem(aName, null, this);
		if (obj instanceof DataItem)
		{
			mDataItem = (DataItem) obj;
			// Unlike dataItemAvailable, this rebuilds the display after every successful lookup,
			// whether or not an item was held before.
			createDisplayValue(mDataItem);
		}
		if (mDataItem != null && mDataItem instanceof DataItemChangeManager)
		{
			((DataItemChangeManager) mDataItem).addDataItemChangeListener(this);
		}
	}
}
