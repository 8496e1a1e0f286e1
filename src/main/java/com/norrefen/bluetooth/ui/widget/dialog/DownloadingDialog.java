package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;

import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

/**
 * 下载中对话框: the spinner shown while firmware downloads; back does not close it.
 */
public class DownloadingDialog extends CustomProgressDialog {

    public DownloadingDialog(Context context) {
        super(context, false);
    }
}
