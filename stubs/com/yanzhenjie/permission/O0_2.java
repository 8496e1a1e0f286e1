package com.yanzhenjie.permission;

import android.app.Activity;

import app.task.RetryableTask;

/**
 * Stand-in for AndPermission's rationale dialog (not served): positive retries the pending
 * request, negative cancels it.
 */
public class O0_2 extends PermissionDialog {
    private final RetryableTask task;

    O0_2(Activity activity, RetryableTask task) {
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
