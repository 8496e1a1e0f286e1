/*
 * Singleton TimeSource that reports wall-clock milliseconds from System.currentTimeMillis.
 */
package app.util3;

/** {@link TimeSource} based on {@link System#currentTimeMillis()}. */
public class SystemTimeSource implements TimeSource {

  private static final SystemTimeSource INSTANCE = new SystemTimeSource();

  /**
   * Private, so the shared INSTANCE is the only object of this class.
   */
  private SystemTimeSource() {}

  public static TimeSource getInstance() {
    return INSTANCE;
  }

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
