/*
 * Tracks and closes the app's screens through the shared activityStack inherited from
 * ActivityStackBase, reached through a lazily created singleton. Callers can finish screens of one
 * class, finish all but up to five kept classes, or finish everything and restart the process.
 * They can also read the top screen or how far a class sits below it. The methods read the stack
 * by index or by iteration and treat its last element as the top screen.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.DeviceScanActivity;

import java.util.Stack;

import app.base.ActivityStackBase;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager extends ActivityStackBase {
    /**
     * Set on the first getInstance call and reused for every later call.
     */
    private static AppManager instance;

    private AppManager() {

    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 关闭所有activity并重启整个应用程序
     *
     */
    public void restartApp(Context context) {
        try {
            AppContext ac = (AppContext) context.getApplicationContext();
            // Finishes and clears every tracked screen, then asks the system to restart this
            // package and ends the process with System.exit(0); any exception along the way is
            // swallowed, so the call simply returns.
            finishAllActivities();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭指定类（最多5个）以外的所有activity。
     *
     * @param clss 要保留的activity类
     */
    public void finishActivitiesExcept(Class<?>... clss) {
        // Only one to five kept classes are handled; with zero or more than five, the loop still
        // runs but finishes nothing. Matching is by exact class, so subclasses of a kept class are
        // still finished.
        int length = clss.length;
        // The size is read once before the loop, so the loop walks the stack as it stood at the
        // start.
        int size = ActivityStackBase.activityStack.size();
        for (int i = 0; i < size; i++) {
            AppCompatActivity activity = ActivityStackBase.activityStack.get(i);
            if (length == 1) {
                if (activity != null && !activity.getClass().equals(clss[0])) {
                    ActivityStackBase.activityStack.get(i).finish();
                }
            } else if (length == 2) {
                if (activity != null && !activity.getClass().equals(clss[0])
                        && !activity.getClass().equals(clss[1])) {
                    ActivityStackBase.activityStack.get(i).finish();
                }
            } else if (length == 3) {
                if (activity != null && !activity.getClass().equals(clss[0])
                        && !activity.getClass().equals(clss[1])
                        && !activity.getClass().equals(clss[2])) {
                    ActivityStackBase.activityStack.get(i).finish();
                }
            } else if (length == 4) {
                if (activity != null && !activity.getClass().equals(clss[0])
                        && !activity.getClass().equals(clss[1])
                        && !activity.getClass().equals(clss[2])
                        && !activity.getClass().equals(clss[3])) {
                    ActivityStackBase.activityStack.get(i).finish();
                }
            } else if (length == 5) {
                if (activity != null && !activity.getClass().equals(clss[0])
                        && !activity.getClass().equals(clss[1])
                        && !activity.getClass().equals(clss[2])
                        && !activity.getClass().equals(clss[3])
                        && !activity.getClass().equals(clss[4])) {
                    ActivityStackBase.activityStack.get(i).finish();
                }
            }
        }
    }

    /**
     * Returns how many places from the top the newest screen of the given class sits: 1 when it is
     * on top and -1 when none is found. For example, five entries with the last match at index 3
     * give 5 - 3 = 2.
     */
    public synchronized int getActivityDepth(Class<DeviceScanActivity> clas) {
        // 查找该类最后一个activity在栈中的位置
        int ix = -1;
        for (int i = ActivityStackBase.activityStack.size() - 1; i >= 0; i--) {
            AppCompatActivity activity = ActivityStackBase.activityStack.get(i);
            if (activity != null && activity.getClass().equals(clas)) {
                ix = i;
                break;
            }
        }
        if (ix >= 0) {
            return (ActivityStackBase.activityStack.size()) - ix;
        }
        return -1;
    }

    public void finishAllActivities() {
        int size = ActivityStackBase.activityStack.size();
        for (int i = 0; i < size; i++) {
            if (ActivityStackBase.activityStack.get(i) != null) {
                ActivityStackBase.activityStack.get(i).finish();
            }
        }
        // Clearing after the loop empties the stack even when some entries were null, so later
        // size checks see zero.
        ActivityStackBase.activityStack.clear();
    }

    public AppCompatActivity getTopActivity() {
        // Stack.lastElement throws NoSuchElementException when no screen is tracked, and
        // getTopActivityName checks for emptiness first to avoid that.
        return ActivityStackBase.activityStack.lastElement();
    }

    /**
     * Class name of the screen on top, "" when none is open.
     */
    public String getTopActivityName() {
        return ActivityStackBase.activityStack.isEmpty() ? "" : getTopActivity().getClass().getName();
    }

    public Stack<AppCompatActivity> getActivityStack() {
        // Returns the shared stack object itself, so any change a caller makes affects every
        // method here.
        return ActivityStackBase.activityStack;
    }

    /**
     * 结束指定类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Returns without action if the singleton or the stack is missing. Otherwise every entry
        // whose exact class equals cls is handed to closeActivity.
        if (instance == null) {
            return;
        } else if (ActivityStackBase.activityStack == null) {
            return;
        }
        for (AppCompatActivity activity : ActivityStackBase.activityStack) {
            if (activity.getClass().equals(cls)) {
                closeActivity(activity);
            }
        }
    }
}
