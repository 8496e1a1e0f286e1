/*
 * Keeps one lazily created instance that records two string values. Both fields and the lock are
 * static, so every write replaces class-wide state.
 */
package app.prefs;

public class TokenHolder implements TokenSink {
    private static String first;
    private static String second;
    private static Object lock = new Object();

    public static TokenHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void setFirst(String value) {
        synchronized (this.lock) {
            this.first = value;
        }
    }

    @Override
    public void setSecond(String value) {
        synchronized (this.lock) {
            this.second = value;
        }
    }

    private TokenHolder() {
    }

    /**
     * The JVM initializes this class on the first getInstance call, which creates the single
     * instance exactly once.
     */
    private static class InstanceHolder {
        private static final TokenHolder INSTANCE = new TokenHolder();
    }
}
