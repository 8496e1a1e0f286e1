package app.util3;

/** Source of time information. */
public interface TimeSource {

  /**
   * Milliseconds; the shown implementation reads the system wall clock.
   */
  long currentTimeMillis();
}
