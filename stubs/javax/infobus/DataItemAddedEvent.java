// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.Map;

/** An item was added in a collection data item. */
public class DataItemAddedEvent extends DataItemChangeEvent
{
	private final Object changedCollection;

	public DataItemAddedEvent(Object source, Object changedItem, Object changedCollection, Map properties)
	{
		super(source, changedItem, properties);
		this.changedCollection = changedCollection;
	}

	public Object getChangedCollection()
	{
		return changedCollection;
	}
}
