package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for XXPermissions' request interceptor (com.hjq.permissions, not served): decides how
 * the request is put to the user; by default it asks Android straight away.
 */
public interface IPermissionInterceptor {

    default void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        XXPermissions.launch(activity, permissions, callback);
    }
}
