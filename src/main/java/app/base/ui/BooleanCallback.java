package app.base.ui;

/**
 * One yes/no answer, such as whether a server call succeeded.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
