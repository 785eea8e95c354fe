/*
 * Delivers data item change events off the caller's thread. Producers queue events with addEvent,
 * and one daemon thread drains the queue in arrival order, then sleeps 100 ms. Each event goes to
 * every listener of the producer that is its source. The queue is a Vector, whose synchronized
 * methods let addEvent and the drain loop share it.
 */
package no.welraria.hrs.sar.tools;

import java.util.Iterator;
import java.util.Vector;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemValueChangedEvent;

import no.welraria.tools.Log;

/**
 * Klasse for asynkron levering av meldinger fra infobus til lytterne.
 */
public class InfobusEventHandler
{
	private Vector messages;
	private Thread flusher;

	/**
	 * Checked by the drain loop before each pass; once it is true, the loop exits at its next
	 * check.
	 */
	boolean stopped=false;

	public InfobusEventHandler()
	{
		// This is only the initial capacity; the queue grows while events arrive faster than
		// listeners handle them.
		messages = new Vector(100);
		flusher = new Thread(new Runnable()
		{
			public void run()
			{
				while (!stopped)
				{
					while (!messages.isEmpty())
					{
						// Removing at index 0 keeps delivery first in, first out. An exception
						// from one event is logged, and the next event is still delivered.
						DataItemChangeEvent lMess = (DataItemChangeEvent) messages.remove(0);
						try
						{
							handleEvent(lMess);
						} catch (Exception e)
						{
							Log.printStackTrace(e);
						}
						lMess = null;
					}
					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
					}
				}
			}
		});
		// A daemon thread, so a pending queue does not keep the JVM running.
		flusher.setDaemon(true);
		flusher.setName("InfobusEventHandler");
		flusher.start();
	}

	public void addEvent(DataItemChangeEvent dce)
	{
		messages.add(dce);
	}

	private void handleEvent(DataItemChangeEvent dice)
	{
		// The source must be an InfobusProducer, and InfobusProducer builds every event it queues
		// with itself as the source. Events other than value-changed, added or deleted are
		// dropped.
		InfobusProducer ip = (InfobusProducer) dice.getSource();
		if (ip.getListeners() != null)
		{
			Iterator e = ip.getListeners().iterator();
			if (dice instanceof DataItemValueChangedEvent)
			{
				while (e.hasNext())
				{
					DataItemChangeListener listener = (DataItemChangeListener) e.next();
					listener.dataItemValueChanged((DataItemValueChangedEvent) dice);
				}
			} else if (dice instanceof DataItemAddedEvent)
			{
				while (e.hasNext())
				{
					DataItemChangeListener listener = (DataItemChangeListener) e.next();
					listener.dataItemAdded((DataItemAddedEvent) dice);
				}
			} else if (dice instanceof DataItemDeletedEvent)
			{
				while (e.hasNext())
				{
					DataItemChangeListener listener = (DataItemChangeListener) e.next();
					listener.dataItemDeleted((DataItemDeletedEvent) dice);
				}

			}

		}
	}
}
