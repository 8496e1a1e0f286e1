/*
 * Runnable bound to the outer activity that asks the user to log in again. It shows a
 * non-cancelable dialog whose confirm button disconnects, removes the auto-connect entry, clears
 * stored preferences, and returns to the main screen alone.
 */
package com.norrefen.bluetooth.newui;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.common.CommonUtils;
import com.norrefen.bluetooth.common.UIHelper;

class AutoKnifeMainAct$2 implements Runnable {
    final AutoKnifeMainAct activity;

    AutoKnifeMainAct$2(AutoKnifeMainAct activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // Skips the dialog when CommonUtils.isFastDoubleClick reports a rapid repeat call.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // With no negative button, the confirm button is the only way to close the dialog.
            builder.setCancelable(false);
            builder.setTitle(activity.getString(R.string.dialog_tips));
            builder.setMessage(activity.getString(R.string.need_relogin));
            builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.disConnect();
                    PrefsUtil.init(activity);
                    PrefsUtil.remove("AUTO_CONNECTE_MACHINE");
                    PrefsUtil.clearData();
                    dialog.dismiss();

                    UIHelper.showOnlyMainAct(activity);
                }
            });

            AlertDialog m_dialog =  builder.create();
            m_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
