// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** A value a data item does not accept. */
public class InvalidDataException extends Exception
{
	public InvalidDataException(String message)
	{
		super(message);
	}
}
