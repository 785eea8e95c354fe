// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.Map;

/** The cursor of a rowset item moved. */
public class RowsetCursorMovedEvent extends DataItemChangeEvent
{
	public RowsetCursorMovedEvent(Object source, Object changedItem, Map properties)
	{
		super(source, changedItem, properties);
	}
}
