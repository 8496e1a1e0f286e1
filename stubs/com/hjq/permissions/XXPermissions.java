package com.hjq.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.yanzhenjie.permission.AndPermission;

import app.task.ListCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (com.hjq.permissions, not served): collects the permissions and
 * hands the request to the interceptor, which asks Android through the AndPermission stand-in.
 */
public class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor = new IPermissionInterceptor() {
    };

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        interceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), callback);
    }

    static void launch(final Activity activity, List<String> permissions, final OnPermissionCallback callback) {
        AndPermission.with(activity).permission(permissions.toArray(new String[0])).callback(new ListCallback() {
            @Override
            public void onSuccess(int code, List<String> granted) {
                callback.onGranted(granted, true);
            }

            // Reports only the refused permissions, whereas XXPermissions itself also calls
            // onGranted with all set to false for those granted in the same request.
            @Override
            public void onFailure(int code, List<String> denied) {
                boolean never = false;
                for (String permission : denied) {
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
                callback.onDenied(denied, never);
            }
        }).start();
    }
}
