package logger;

/**
 * Settings of the app's log files: how many daily files are kept and the lowest level written
 * (android.util.Log levels).
 */
public class LogConfig {
    private int maxFileCount = 7;
    private int level = 2;

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
