// Stand-in for the global fragment-lifecycle listener of kongzue BaseFramework (not served), under
// the name app.base.BaseFragment uses. It tells the fragment lifecycle steps to the log.
package app.page;

import android.util.Log;

public class EventBus {

    private static final String TAG = "EventBus";
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void onFragmentCreated(Object fragment) {
        Log.d(TAG, "created: " + fragment.getClass().getSimpleName());
    }

    public void onFragmentLoad(Object fragment) {
        Log.d(TAG, "load: " + fragment.getClass().getSimpleName());
    }

    public void onFragmentDestroyed(Object fragment) {
        Log.d(TAG, "destroyed: " + fragment.getClass().getSimpleName());
    }
}
