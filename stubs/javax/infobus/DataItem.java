// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** A named item passed over the bus. */
public interface DataItem
{
}
