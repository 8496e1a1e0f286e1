/*
 * Receives a result code together with a task that can be retried.
 */
package app.task;

public interface TaskListener {
    void onTaskResult(int code, RetryableTask task);
}
