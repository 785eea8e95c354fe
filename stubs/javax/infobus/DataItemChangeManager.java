// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** A data item that tells listeners of its changes. */
public interface DataItemChangeManager
{
	void addDataItemChangeListener(DataItemChangeListener l);

	void removeDataItemChangeListener(DataItemChangeListener l);
}
