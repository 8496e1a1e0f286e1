/*
 * Cancellable task started by calling execute.
 */
package app.task;

public interface ExecutableTask extends Cancellable {
    void execute();
}
