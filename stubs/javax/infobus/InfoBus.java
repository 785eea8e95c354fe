// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One bus per name in the JVM. Producers and consumers register on it; items are announced,
 * revoked and found by name (findDataItem asks the producers until one answers).
 */
public class InfoBus
{
	private static final Map buses = new HashMap();

	private final List producers = new ArrayList();
	private final List consumers = new ArrayList();

	/** The bus of this name, made on first use. */
	public static InfoBus get(String name)
	{
		synchronized (buses)
		{
			InfoBus b = (InfoBus) buses.get(name);
			if (b == null)
			{
				b = new InfoBus();
				buses.put(name, b);
			}
			return b;
		}
	}

	/**
	 * This stub never throws StaleInfoBusException, unlike the InfoBus, which throws it once the
	 * bus is stale.
	 */
	public synchronized void addDataProducer(InfoBusDataProducer p) throws StaleInfoBusException
	{
		if (!producers.contains(p))
			producers.add(p);
	}

	public synchronized void removeDataProducer(InfoBusDataProducer p)
	{
		producers.remove(p);
	}

	public synchronized void addDataConsumer(InfoBusDataConsumer c) throws StaleInfoBusException
	{
		if (!consumers.contains(c))
			consumers.add(c);
	}

	public synchronized void removeDataConsumer(InfoBusDataConsumer c)
	{
		consumers.remove(c);
	}

	private synchronized Object[] snapshot(List l)
	{
		return l.toArray();
	}

	/**
	 * flavors is ignored in this stub and never reaches the event.
	 */
	public void fireItemAvailable(String itemName, Object flavors, InfoBusDataProducer source)
	{
		InfoBusItemAvailableEvent e = new InfoBusItemAvailableEvent(itemName, source);
		Object[] cs = snapshot(consumers);
		for (int i = 0; i < cs.length; i++)
			((InfoBusDataConsumer) cs[i]).dataItemAvailable(e);
	}

	public void fireItemRevoked(String itemName, InfoBusDataProducer source)
	{
		InfoBusItemRevokedEvent e = new InfoBusItemRevokedEvent(itemName, source);
		Object[] cs = snapshot(consumers);
		for (int i = 0; i < cs.length; i++)
			((InfoBusDataConsumer) cs[i]).dataItemRevoked(e);
	}

	public Object findDataItem(String itemName, Object flavors, InfoBusDataConsumer consumer)
	{
		Object[] ps = snapshot(producers);
		for (int i = 0; i < ps.length; i++)
		{
			InfoBusItemRequestedEvent e = new InfoBusItemRequestedEvent(itemName, consumer);
			((InfoBusDataProducer) ps[i]).dataItemRequested(e);
			if (e.getDataItem() != null)
				return e.getDataItem();
		}
		return null;
	}
}
