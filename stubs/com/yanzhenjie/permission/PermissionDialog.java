/*
 * Each show builds a fresh AlertDialog from the stored texts and listeners. It has no title, and
 * setCancelable(false) leaves its two buttons as the only way out.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for AndPermission's dialogs (not served): a plain AlertDialog whose two buttons run the
 * caller's listener and then the dialog's own action.
 */
abstract class PermissionDialog {
    protected final Activity activity;
    private final CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    PermissionDialog(Activity activity, CharSequence message) {
        this.activity = activity;
        this.message = message;
    }

    abstract void onPositive();

    abstract void onNegative();

    /** Positive button text and listener. */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    /** Negative button text and listener. */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    /** Shows the dialog. */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText != null ? positiveText : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (positiveListener != null) {
                                    positiveListener.onClick(d, which);
                                }
                                onPositive();
                            }
                        })
                .setNegativeButton(negativeText != null ? negativeText : activity.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (negativeListener != null) {
                                    negativeListener.onClick(d, which);
                                }
                                onNegative();
                            }
                        })
                .show();
    }
}
