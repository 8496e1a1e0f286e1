package app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Stack;

/**
 * The stack of open screens, kept from the application's activity lifecycle (registered in
 * AppContext.onCreate): created screens are pushed, destroyed ones removed.
 */
public class ActivityStackBase implements Application.ActivityLifecycleCallbacks {
    public static Stack<AppCompatActivity> activityStack = new Stack<>();

    /**
     * Finishes the screen; it leaves the stack when it is destroyed.
     */
    public void closeActivity(AppCompatActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Class name of the screen on top, "" when none is open.
     */
    public String getTopActivityName() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.lastElement().getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof AppCompatActivity) {
            activityStack.add((AppCompatActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
