/*
 * Fluent builder whose setters return the builder, then start.
 */
package app.task;

public interface TaskBuilder {
    TaskBuilder setPriority(int priority);
    TaskBuilder addTags(String... tags);
    TaskBuilder setPayload(Object payload);
    TaskBuilder setListener(TaskListener listener);
    void start();
}
