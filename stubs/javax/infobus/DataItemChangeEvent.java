// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.EventObject;
import java.util.Map;

/** A change of a data item; the source is the item's manager. */
public class DataItemChangeEvent extends EventObject
{
	private final Object changedItem;

	public DataItemChangeEvent(Object source, Object changedItem, Map properties)
	{
		super(source);
		this.changedItem = changedItem;
	}

	public Object getChangedItem()
	{
		return changedItem;
	}
}
