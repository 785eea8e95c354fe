// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** Answers requests for the data items it holds. */
public interface InfoBusDataProducer extends InfoBusEventListener
{
	void dataItemRequested(InfoBusItemRequestedEvent e);
}
