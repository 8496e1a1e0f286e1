package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 进度提示框: an AlertDialog with a spinner above its message, e.g. while a device connects.
 */
public class ProgressAlertDialog extends AlertDialog {

    public ProgressAlertDialog(Context context) {
        super(context);
    }

    @Override
    public ProgressAlertDialog builder() {
        super.builder();
        layout.addView(new ProgressBar(context), 1);
        return this;
    }
}
