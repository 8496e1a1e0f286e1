package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the old kongzue dialog library's MessageDialog (com.kongzue.dialog.v2, not
 * served): a plain AlertDialog with one button.
 */
public class MessageDialog {

    public static void show(Context context, String title, String message, String okText,
                            DialogInterface.OnClickListener onOkClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, onOkClickListener)
                .show();
    }
}
