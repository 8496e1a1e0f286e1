package com.yanzhenjie.permission;

import android.app.Activity;

import app.task.RetryableTask;

/**
 * Stand-in for AndPermission's rationale dialog (not served): positive retries the pending
 * request, negative cancels it.
 */
public class RationaleDialog extends PermissionDialog {
    private final RetryableTask task;

    RationaleDialog(Activity activity, RetryableTask task) {
        super(activity, "Permission required");
        this.task = task;
    }

    @Override
    void onPositive() {
        task.retry();
    }

    @Override
    void onNegative() {
        task.cancel();
    }
}
