/*
 * Opens the ad's target link via DeviceInfo.openUrl on the observer's activity when the pop-up
 * image is tapped, and ignores taps when the link has no non-blank character.
 */
package com.norrefen.bluetooth.newui;

import android.view.View;

import app.util2.DeviceInfo;
import app.util2.DateUtils2;

class AdImageClickListener implements View.OnClickListener {
    private final AdPopDialog adPopDialog;

    AdImageClickListener(AdPopDialog adPopDialog) {
        this.adPopDialog = adPopDialog;
    }

    @Override
    public void onClick(View v) {
        if(DateUtils2.hasNonBlankChar(adPopDialog.gotoUri)) {
            DeviceInfo.openUrl(adPopDialog.observer.activity, adPopDialog.gotoUri);
        }
    }
}
