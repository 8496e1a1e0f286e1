package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.task.RetryableTask;

import java.util.List;

/**
 * Stand-in for AndPermission (com.yanzhenjie.permission, not served): permission checks and
 * requests over Android's runtime permission API, and the rationale and settings dialogs.
 */
public class AndPermission {

    /** Rationale dialog: its buttons retry or cancel the pending request. */
    public static RationaleDialog rationaleDialog(Activity activity, RetryableTask task) {
        return new RationaleDialog(activity, task);
    }

    /** Settings dialog: its positive button opens this app's settings page. */
    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    /** True when one of the denied permissions was refused for good (no rationale offered). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (permission == null || permission.length() == 0) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[0]));
    }

    public static PermissionRequestBuilder with(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public static PermissionRequestBuilder with(Fragment fragment) {
        return new PermissionRequestBuilder(fragment.requireActivity());
    }
}
