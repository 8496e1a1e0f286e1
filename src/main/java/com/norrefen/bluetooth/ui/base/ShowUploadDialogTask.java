/*
 * Shows a success dialog for a finished upload, but only when the UploadLogTask was created with
 * showDialog true. UploadLogTask posts it through runIfAlive, so it runs on the UI thread. When
 * todayCountSummary is non-blank, the message ends with it in brackets, for example "[12-340]".
 */
package com.norrefen.bluetooth.ui.base;

import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.dialogs.MessageDialog;

import app.util2.DateUtils2;

class ShowUploadDialogTask implements Runnable
{
    final UploadLogTask uploadTask;
    
    ShowUploadDialogTask(final UploadLogTask uploadTask) {
        this.uploadTask = uploadTask;
    }
    
    @Override
    public void run() {
        if (this.uploadTask.showDialog) {
            MessageDialog.show(this.uploadTask.activity.getString(R.string.base_hint), this.uploadTask.activity.getString(R.string.base_exchange_data) + this.uploadTask.activity.getString(R.string.base_data_send_success) + (DateUtils2.hasNonBlankChar(this.uploadTask.activity.todayCountSummary) ? ("[" + this.uploadTask.activity.todayCountSummary + "]") : ""), this.uploadTask.activity.getString(R.string.base_approval)).setOkButtonClickListener(new UploadDialogCallback(this));
        }
    }
}
