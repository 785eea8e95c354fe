/*
 * Base for an InfoBus data producer that is itself the data item it publishes under one name on
 * one bus. start joins the bus, registers as a producer and announces availability;
 * dataItemRequested answers lookups for that name with this object; stop announces revocation and
 * leaves the bus. Change listeners are kept in a synchronized list that exists only while it has
 * members. The notify methods turn value, add and delete changes into events queued on one handler
 * shared by every producer, so listeners are called later on that handler's thread.
 */
package no.welraria.hrs.sar.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InfoBusItemRequestedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.InvalidDataException;
import javax.infobus.StaleInfoBusException;

import no.welraria.tools.Log;

import org.tordetor.tools.BinSearchInterface;

/**
 * A generic class for InfobusProducers.
 */
public abstract class InfobusProducer implements InfoBusMember, InfoBusDataProducer, DataItem,
		ImmediateAccess, DataItemChangeManager, BinSearchInterface, Serializable
{
	// A list of dataItemChangeListeners
	protected transient List mItemListeners = null;
	// Handles the membership in the infobus
	private transient InfoBusMemberSupport mMemberSupport = null;
	private String infobusName;
	private String dataItemName;

	/**
	 * Static, so all producers in the JVM share one queue and one delivery thread, and events from
	 * different producers are delivered in the order they were queued.
	 */
	private static final InfobusEventHandler ieh = new InfobusEventHandler();

	public boolean isStarted()
	{
		return started;
	}

	/**
	 * Set true in start after the join and before registration. It becomes false only once both
	 * the revoke and the removal in stop succeed.
	 */
	private boolean started=false;

	public InfobusProducer(String aBusName, String aItemName)
	{
		mMemberSupport = new InfoBusMemberSupport(this);
		infobusName = aBusName;
		dataItemName = aItemName;
	}

	public void addInfoBusPropertyListener(PropertyChangeListener l)
	{
		mMemberSupport.addInfoBusPropertyListener(l);
	}

	public void addInfoBusVetoableListener(VetoableChangeListener l)
	{
		mMemberSupport.addInfoBusVetoableListener(l);
	}

	/**
	 * Handles request for this dataItem.
	 * 
	 * @param aEvent
	 *            InfoBusItemRequestedEvent
	 */
	public void dataItemRequested(InfoBusItemRequestedEvent aEvent)
	{
		// Requests for other names are left to other producers. Setting the item answers the
		// findDataItem and requestDataItem calls made by consumers.
		if (!aEvent.getDataItemName().equals(getItemName()))
			return;
		aEvent.setDataItem(this);
	}

	public void destroy()
	{
		// stop already leaves the bus, so any exception from this second leave is ignored.
		stop();
		try
		{
			mMemberSupport.leaveInfoBus();
		} catch (Exception e1)
		{
		}
	}

	public InfoBus getInfoBus()
	{
		return mMemberSupport.getInfoBus();
	}

	/**
	 * When a PropertyChangeEvent occurs this funtion is called.
	 * 
	 * @see PropertyChangeListener
	 * @param pce
	 *            PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		String s = pce.getPropertyName();
		if (!s.equals("InfoBus"))
			return;
		Object oldVal = pce.getOldValue();
		Object newVal = pce.getNewValue();
		if (oldVal == newVal)
			return;
		// Moves the producer registration from the old bus to the new one.
		if (oldVal != null && oldVal instanceof InfoBus)
		{
			((InfoBus) oldVal).removeDataProducer((InfoBusDataProducer) this);
		}
		if (newVal != null && newVal instanceof InfoBus)
		{
			try
			{
				((InfoBus) newVal).addDataProducer(this);
			} catch (StaleInfoBusException e)
			{
			}
		}
	}

	public void removeInfoBusPropertyListener(PropertyChangeListener l)
	{
		mMemberSupport.removeInfoBusPropertyListener(l);
	}

	public void removeInfoBusVetoableListener(VetoableChangeListener l)
	{
		mMemberSupport.removeInfoBusVetoableListener(l);
	}

	public void setInfoBus(InfoBus b) throws PropertyVetoException
	{
		mMemberSupport.setInfoBus(b);
	}

	public void start()
	{
		try
		{
			// joinInfobus also registers this object as a property listener, so propertyChange may
			// add it as a producer before the explicit addDataProducer below.
			joinInfobus();
			started=true;
			InfoBus ib = mMemberSupport.getInfoBus();
			ib.addDataProducer(this);
			// Announcing after registration lets consumers that respond with requestDataItem reach
			// this producer's dataItemRequested.
			getInfoBus().fireItemAvailable(getItemName(), null, this);
		} catch (StaleInfoBusException e)
		{
			Log.printStackTrace(e);
		}
	}

	public void stop()
	{
		try
		{
			// Revocation is fired before deregistering, so consumers drop their reference while
			// this producer is still on the bus.
			getInfoBus().fireItemRevoked(getItemName(), this);
			getInfoBus().removeDataProducer(this);
			started=false;
		} catch (Exception ex)
		{
			Log.printStackTrace(dataItemName,ex);
		}
		try
		{
			mMemberSupport.leaveInfoBus();
		} catch (Exception e)
		{
			Log.printStackTrace(dataItemName,e);
		}
	}

	/*
	 * -- DataItemChangeManager implementation --
	 */

	/**
	 * Defines that someone wants to be notified when the dataItem changes.
	 * 
	 * @param aListener
	 */
	public void addDataItemChangeListener(DataItemChangeListener aListener)
	{
		if (mItemListeners == null)
		{
			// Created lazily for the first listener, and synchronized so that adds and removes
			// from different threads do not interleave.
			mItemListeners = Collections.synchronizedList(new ArrayList());
		}
		mItemListeners.add(aListener);
	}

	public String getPresentationString(Locale aLocale)
	{
		return this.toString();
	}

	public InfoBusEventListener getSource()
	{
		return this;
	}

	/**
	 * When the dataItem is no longer used this method will free from infobus.
	 */
	public void release()
	{
		try
		{
			mMemberSupport.leaveInfoBus();
			mMemberSupport.removeInfoBusPropertyListener(this);
			// After this, every method that delegates to mMemberSupport dereferences null,
			// including start, stop and getInfoBus, so release must be the last call.
			mMemberSupport = null;
		} catch (Exception e)
		{
			Log.printStackTrace(dataItemName,e);
		}
	}

	/**
	 * Removes an dataItemChangeListener.
	 * 
	 * @param aListener
	 */
	public void removeDataItemChangeListener(DataItemChangeListener aListener)
	{
		if (mItemListeners != null)
		{
			mItemListeners.remove(aListener);
			if (mItemListeners.isEmpty())
			{
				// Dropping the empty list makes the notify methods skip creating events until a
				// listener is added again.
				mItemListeners = null;
			}
		}
	}

	/**
	 * This method notifies all listeners that the value has changed.
	 */
	protected void notifyListeners()
	{
		if (mItemListeners != null)
		{
			synchronized (mItemListeners)
			{
				// The producer is both the source and the changed item, so a listener's
				// getChangedItem returns this object. The handler reads the listener list at
				// delivery time, not now.
				DataItemValueChangedEvent dce = new DataItemValueChangedEvent(this, this, null);
				ieh.addEvent(dce);
			}
		}
	}
	
	public List getListeners()
	{
		return mItemListeners;
	}

	protected void notifyAdd(Object addedItem, Collection addedTo)
	{
		if (mItemListeners != null)
            {
		    synchronized (mItemListeners)
			{
			    DataItemAddedEvent dae = new DataItemAddedEvent(this,
	addedItem, addedTo, null);
			    ieh.addEvent(dae);
			}
               
	    }
	}

	/**
	 * Named like the listener callback, but it queues a DataItemDeletedEvent reporting aObject
	 * removed from aCollection.
	 */
	protected void dataItemDeleted(Object aObject, Collection aCollection)
	{
		if (mItemListeners != null)
		{
			synchronized (mItemListeners)
			{
				DataItemDeletedEvent dde = new DataItemDeletedEvent(this, aObject, aCollection,
						null);
				ieh.addEvent(dde);
			}

		}
	}

	public abstract void setValue(Object aValue) throws InvalidDataException;

	public abstract Object getProperty(String aName);

	public abstract Object getValueAsObject();

	public abstract String getValueAsString();

	public abstract String toString();

	protected abstract Object getInternalValue();

	
	public String getBusName()
	{
		return infobusName;
	}

	public String getItemName()
	{
		return dataItemName;
	}

	public String getID()
	{
		return dataItemName;
	}

	protected void joinInfobus()
	{
		try
		{
			// A failure is only logged, which leaves the producer without a bus.
			mMemberSupport.joinInfoBus(getBusName());
			mMemberSupport.addInfoBusPropertyListener(this);
		} catch (Exception e)
		{
			Log.printStackTrace(dataItemName,e);
		}
	}
}
