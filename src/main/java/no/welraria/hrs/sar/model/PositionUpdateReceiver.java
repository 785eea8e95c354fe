package no.welraria.hrs.sar.model;

/**
 * Receives the position updates of a tracked unit.
 */
public interface PositionUpdateReceiver
{
	/**
	 * Called with the unit's id and its new latitude and longitude.
	 */
	public void positionUpdated(String id, float lat, float lon);
}
