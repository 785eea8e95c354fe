package no.welraria.geo.projection;

/**
 * Indicates an attempt to perform a projection at the earth limit.
 */
public class InfiniteProjectionException extends MapProjectionException {

  /**
   * Uses a fixed message key in place of free text.
   */
  public InfiniteProjectionException() {
    super ("InfinityError");
  }

  public InfiniteProjectionException (String message) {
    super (message);
  }

}  // end class InfiniteProjectionException
