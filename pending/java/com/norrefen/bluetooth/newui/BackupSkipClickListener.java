package com.norrefen.bluetooth.newui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

/**
 * Same action as the backup close button: calls dismiss() on the dialog this listener was built with.
 */
class BackupSkipClickListener implements View.OnClickListener {
    private final BackupAdPopDialog adPopDialog;
    private final CustomDialog dialog;

    BackupSkipClickListener(BackupAdPopDialog adPopDialog, CustomDialog dialog) {
        this.adPopDialog = adPopDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
