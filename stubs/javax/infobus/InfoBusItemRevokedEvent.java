// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.EventObject;

/** A producer withdraws the named item. */
public class InfoBusItemRevokedEvent extends EventObject
{
	private final String dataItemName;

	public InfoBusItemRevokedEvent(String dataItemName, InfoBusDataProducer producer)
	{
		super(producer);
		this.dataItemName = dataItemName;
	}

	public String getDataItemName()
	{
		return dataItemName;
	}
}
