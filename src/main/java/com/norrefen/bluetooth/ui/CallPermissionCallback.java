/*
 * Receives the result of the phone-permission request started by CallItemClickListener. On error
 * it logs the reason and shows a short message asking the user to allow calling. On success it
 * shows a dialog asking whether to call the tapped row's title, and the dialog's confirm button
 * hands off to CallConfirmClickListener.
 */
package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

import app.util2.ResultHandler;
import app.util2.UpdateCallback;

class CallPermissionCallback implements UpdateCallback {
    final CallItemClickListener outer;
    final int position;

    public CallPermissionCallback(CallItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onError(String error) {
        LogUtils.i("failed: " + error);
        ResultHandler.showMessageText(outer.activity, "请允许拨打电话的权限");
    }

    @Override
    public void success() {
        LogUtils.i("success: ");
        new AlertDialog(outer.activity).builder()
                .setTitle(outer.activity.getString(R.string.app_name))
                .setMsg("是否要拨打" + outer.titles[position] + "电话")
                .setPositiveButton(outer.activity.getString(R.string.confirm),
                        new CallConfirmClickListener(this))
                .setNegativeButton(outer.activity.getString(R.string.cancel),
                        new CallCancelClickListener(this))
                .show();
    }
}
