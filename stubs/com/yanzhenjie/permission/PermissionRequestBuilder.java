package com.yanzhenjie.permission;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import app.task.ListCallback;
import app.task.RetryableTask;
import app.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for AndPermission's request builder (not served): asks Android for the permissions
 * not yet granted and reports granted or denied to the callback; a rationale listener gets the
 * chance to explain first when Android says one should be shown.
 */
public class PermissionRequestBuilder {
    /**
     * Gives each registration its own registry key for the life of the process.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private ListCallback callback;
    private TaskListener rationaleListener;

    PermissionRequestBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Request code handed back to the callback. */
    public PermissionRequestBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Permissions to request. */
    public PermissionRequestBuilder permission(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && permission.length() > 0) {
                list.add(permission);
            }
        }
        this.permissions = list.toArray(new String[0]);
        return this;
    }

    /** Result callback. */
    public PermissionRequestBuilder callback(ListCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Rationale listener. */
    public PermissionRequestBuilder rationale(TaskListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public void start() {
        final List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            deliver(true, asList(permissions));
            return;
        }
        boolean rationale = false;
        for (String permission : denied) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale && rationaleListener != null) {
            rationaleListener.onTaskResult(requestCode, new RetryableTask() {
                @Override
                public void retry() {
                    request(denied);
                }

                @Override
                public void cancel() {
                    deliver(false, denied);
                }
            });
            return;
        }
        request(denied);
    }

    private void request(final List<String> denied) {
        if (!(activity instanceof ComponentActivity)) {
            // Here the answer goes to the activity's onRequestPermissionsResult, and this builder
            // never calls the callback.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            return;
        }
        // Registering straight on the registry works in any lifecycle state but must be undone by
        // hand, hence the unregister in the callback. The one-slot array lets that callback reach
        // its own launcher.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "and_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        // The outcome comes from re-checking every requested permission, not from
                        // the map Android returned.
                        List<String> stillDenied = deniedPermissions();
                        if (stillDenied.isEmpty()) {
                            deliver(true, asList(permissions));
                        } else {
                            deliver(false, stillDenied);
                        }
                    }
                });
        holder[0].launch(denied.toArray(new String[0]));
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void deliver(boolean granted, List<String> list) {
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onSuccess(requestCode, list);
        } else {
            callback.onFailure(requestCode, list);
        }
    }

    private static List<String> asList(String[] array) {
        List<String> list = new ArrayList<>();
        for (String s : array) {
            list.add(s);
        }
        return list;
    }
}
