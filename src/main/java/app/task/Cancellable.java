/*
 * Task that can be asked to stop.
 */
package app.task;

public interface Cancellable {
    void cancel();
}
