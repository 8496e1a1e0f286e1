package com.norrefen.bluetooth.newui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

/**
 * Same action as the close button: calls dismiss() on the dialog this listener was built with.
 */
class SkipClickListener implements View.OnClickListener {
    private final AdPopDialog adPopDialog;
    private final CustomDialog dialog;

    SkipClickListener(AdPopDialog adPopDialog, CustomDialog dialog) {
        this.adPopDialog = adPopDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
