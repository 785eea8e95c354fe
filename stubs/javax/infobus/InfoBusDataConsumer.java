// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** Hears items announced and revoked on its bus. */
public interface InfoBusDataConsumer extends InfoBusEventListener
{
	void dataItemAvailable(InfoBusItemAvailableEvent e);

	void dataItemRevoked(InfoBusItemRevokedEvent e);
}
