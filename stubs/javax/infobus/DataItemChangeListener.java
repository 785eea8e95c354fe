// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

import java.util.EventListener;

/** Hears changes of a data item. */
public interface DataItemChangeListener extends EventListener
{
	void dataItemValueChanged(DataItemValueChangedEvent e);

	void dataItemAdded(DataItemAddedEvent e);

	void dataItemDeleted(DataItemDeletedEvent e);

	void dataItemRevoked(DataItemRevokedEvent e);

	void rowsetCursorMoved(RowsetCursorMovedEvent e);
}
