// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.Map;

/** A data item is no longer available. */
public class DataItemRevokedEvent extends DataItemChangeEvent
{
	public DataItemRevokedEvent(Object source, Object changedItem, Map properties)
	{
		super(source, changedItem, properties);
	}
}
