/*
 * Opens the ad's target link through the observer's activity when the pop-up image is tapped; a
 * link without any non-blank character leaves the tap without effect.
 */
package com.norrefen.bluetooth.newui;

import android.view.View;

import app.util2.DeviceInfo;
import app.util2.DateUtils2;

class BackupAdImageClickListener implements View.OnClickListener {
    private final BackupAdPopDialog adPopDialog;

    BackupAdImageClickListener(BackupAdPopDialog adPopDialog) {
        this.adPopDialog = adPopDialog;
    }

    @Override
    public void onClick(View v) {
        if(DateUtils2.hasNonBlankChar(adPopDialog.gotoUri)) {
            DeviceInfo.openUrl(adPopDialog.observer.activity, adPopDialog.gotoUri);
        }
    }
}
