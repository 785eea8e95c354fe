// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.Map;

/** The value of a data item changed. */
public class DataItemValueChangedEvent extends DataItemChangeEvent
{
	public DataItemValueChangedEvent(Object source, Object changedItem, Map properties)
	{
		super(source, changedItem, properties);
	}
}
