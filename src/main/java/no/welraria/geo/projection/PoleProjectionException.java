/*
 * Thrown when a point lies at a pole, where doProject has no finite Mercator result.
 */
package no.welraria.geo.projection;

public class PoleProjectionException extends InfiniteProjectionException {
    public PoleProjectionException() {
        super();
    }

    public PoleProjectionException(String message) {
        super(message);
    }

    public PoleProjectionException(double latitude) {
        super("PoleProjectionError"+new Latitude(latitude));
    }
}
