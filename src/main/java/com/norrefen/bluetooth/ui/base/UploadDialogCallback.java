package com.norrefen.bluetooth.ui.base;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OO0OOO_2;

class UploadDialogCallback implements OO0OOO_2
{
    final ShowUploadDialogTask task;
    
    UploadDialogCallback(final ShowUploadDialogTask task) {
        this.task = task;
    }
    
    @Override
    public boolean O(final BaseDialog baseDialog, final View view) {
        return false;
    }
}
