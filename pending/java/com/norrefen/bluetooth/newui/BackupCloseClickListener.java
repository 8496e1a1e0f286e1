package com.norrefen.bluetooth.newui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

/**
 * Closes the backup ad dialog through dismiss(). The backup skip listener performs the same call.
 */
class BackupCloseClickListener implements View.OnClickListener {
    private final BackupAdPopDialog adPopDialog;
    private final CustomDialog dialog;

    BackupCloseClickListener(BackupAdPopDialog adPopDialog, CustomDialog dialog) {
        this.adPopDialog = adPopDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
