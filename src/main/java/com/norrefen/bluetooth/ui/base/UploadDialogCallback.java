/*
 * Handles the OK button of the upload success dialog; it does nothing and returns false, so
 * DialogX closes the dialog as usual.
 */
package com.norrefen.bluetooth.ui.base;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

class UploadDialogCallback implements OnDialogButtonClickListener
{
    final ShowUploadDialogTask task;
    
    UploadDialogCallback(final ShowUploadDialogTask task) {
        this.task = task;
    }
    
    @Override
    public boolean onClick(final BaseDialog baseDialog, final View view) {
        return false;
    }
}
