/*
 * Cancellable task that can be run again.
 */
package app.task;

public interface RetryableTask extends Cancellable {
    void retry();
}
