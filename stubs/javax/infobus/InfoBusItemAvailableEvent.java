// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.EventObject;

/** A producer announces the named item; a consumer asks the producer for it. */
public class InfoBusItemAvailableEvent extends EventObject
{
	private final String dataItemName;

	public InfoBusItemAvailableEvent(String dataItemName, InfoBusDataProducer producer)
	{
		super(producer);
		this.dataItemName = dataItemName;
	}

	public String getDataItemName()
	{
		return dataItemName;
	}

	/**
	 * The flavors argument is ignored in this stub, unlike the InfoBus API, which passes the
	 * requested flavors on to the producer.
	 */
	public Object requestDataItem(InfoBusDataConsumer consumer, Object flavors)
	{
		InfoBusItemRequestedEvent e = new InfoBusItemRequestedEvent(dataItemName, consumer);
		((InfoBusDataProducer) getSource()).dataItemRequested(e);
		return e.getDataItem();
	}
}
