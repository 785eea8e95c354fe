// Stand-in for the javax.infobus API (the InfoBus extension, which no Maven registry serves): only the members this project calls.
package javax.infobus;

/** A data item whose value is read at once. */
public interface ImmediateAccess
{
}
