package com.norrefen.bluetooth.newui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

/**
 * Closes the ad dialog by calling dismiss(). The skip label's listener does exactly the same.
 */
class CloseClickListener implements View.OnClickListener {
    private final AdPopDialog adPopDialog;
    private final CustomDialog dialog;

    CloseClickListener(AdPopDialog adPopDialog, CustomDialog dialog) {
        this.adPopDialog = adPopDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
