// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.EventObject;

/** A consumer asks the producers for the named item; a producer that has it sets it. */
public class InfoBusItemRequestedEvent extends EventObject
{
	private final String dataItemName;
	private Object dataItem;

	public InfoBusItemRequestedEvent(String dataItemName, InfoBusDataConsumer consumer)
	{
		super(consumer);
		this.dataItemName = dataItemName;
	}

	public String getDataItemName()
	{
		return dataItemName;
	}

	public Object getDataItem()
	{
		return dataItem;
	}

	public void setDataItem(Object item)
	{
		if (dataItem == null)
			dataItem = item;
	}
}
