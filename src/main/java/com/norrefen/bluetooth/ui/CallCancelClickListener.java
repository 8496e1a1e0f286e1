/*
 * Negative-button handler for the call confirmation dialog built by CallPermissionCallback; its
 * onClick body is empty.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class CallCancelClickListener implements View.OnClickListener {
    final CallPermissionCallback permissionCallback;

    public CallCancelClickListener(CallPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(View v) {
    }
}
