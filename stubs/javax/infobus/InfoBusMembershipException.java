// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** Joining a bus failed, e.g. the member is already on a bus. */
public class InfoBusMembershipException extends Exception
{
	public InfoBusMembershipException(String message)
	{
		super(message);
	}
}
