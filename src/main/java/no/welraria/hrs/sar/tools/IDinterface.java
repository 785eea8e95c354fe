package no.welraria.hrs.sar.tools;

/**
 * Interface for the entity managing ID's in SARA.
 */

public interface IDinterface
{
    /**
     * Request a new unique object ID.
     * @return the object ID string.
     */
    String getObjectId();


	/**
	 * Request a new reserved object ID.
	 * @return the object ID string.
	 */
    String getReservedObjectId();
}
