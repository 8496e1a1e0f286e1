// Stand-in for the cancellable task type of kongzue BaseFramework (not served), under the name
// app.base.BaseFragment uses.
package app.page;

public interface CancelableTask {

    boolean isFinished();

    void cancel();
}
