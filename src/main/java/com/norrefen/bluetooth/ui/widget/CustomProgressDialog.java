package com.norrefen.bluetooth.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import progress.BaseProgressDialog;

/**
 * 加载中对话框: a spinner. Screens hold one as their loading view; the static methods drive one
 * shared dialog for code that has no field for it.
 */
public class CustomProgressDialog extends BaseProgressDialog {
    private static CustomProgressDialog sharedDialog;

    public CustomProgressDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context) {
        show(context, null);
    }

    /**
     * Shows the shared dialog; back cancels it and runs the listener.
     */
    public static void show(Context context, DialogInterface.OnCancelListener cancelListener) {
        showShared(context, true, cancelListener);
    }

    /**
     * Shows the shared dialog; back does not close it.
     */
    public static void showNoListenerCancel(Activity activity) {
        showShared(activity, false, null);
    }

    /**
     * Dismisses the shared dialog if it is showing.
     */
    public static void finish() {
        CustomProgressDialog dialog = sharedDialog;
        sharedDialog = null;
        if (dialog != null) {
            dialog.hideLoadingView();
        }
    }

    private static void showShared(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        finish();
        CustomProgressDialog dialog = new CustomProgressDialog(context, cancelable);
        dialog.setOnCancelListener(cancelListener);
        sharedDialog = dialog;
        dialog.showLoadingView();
    }
}
