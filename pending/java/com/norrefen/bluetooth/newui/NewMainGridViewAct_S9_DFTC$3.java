/*
 * Shows an alert telling the user that the access token failed, using the activity passed in at
 * construction as its context. It is a Runnable, and it returns at once when
 * CommonUtils.isFastDoubleClick returns true.
 */
package com.norrefen.bluetooth.newui;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.CommonUtils;

class NewMainGridViewAct_S9_DFTC$3 implements Runnable {
    final NewMainGridViewAct_S9_DFTC activity;

    NewMainGridViewAct_S9_DFTC$3(NewMainGridViewAct_S9_DFTC activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CommonUtils.isFastDoubleClick()) {// skip repeated calls in quick succession
            return;
        }
        try {
            AlertDialog.Builder builder;
            Context context = activity;
            builder = new AlertDialog.Builder(context);
            // Not cancelable, so the back key and outside touches do not close it; the OK button
            // is the only way out.
            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.dialog_title_hint));
            builder.setMessage(context.getString(R.string.acctoken_fail));
            // The listener is empty: pressing OK only dismisses the dialog.
            builder.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
