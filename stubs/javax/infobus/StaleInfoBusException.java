// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** A bus is used after it was closed. */
public class StaleInfoBusException extends RuntimeException
{
}
