/*
 * Grid item handler for the QQ contact grid. Each tap shows a confirmation dialog whose positive
 * button, a QqOpenClickListener, carries the tapped position. That listener later reads a number
 * from contactNumbers at that position and hands it to the activity's openQqChat.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

class QqContactClickListener implements AdapterView.OnItemClickListener {

    final AfterServiceAct activity;
    /**
     * Indexed by grid position, so it must list one number per grid item in display order.
     */
    final String[] contactNumbers;

    QqContactClickListener(AfterServiceAct activity, String[] contactNumbers) {
        this.activity = activity;
        this.contactNumbers = contactNumbers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The message shows no contact name, unlike confirmQqChat in the activity.
        new AlertDialog(activity).builder().setTitle(activity.getString(R.string.app_name))
                .setMsg(activity.getString(R.string.contact_online_service_msg))
                .setPositiveButton(activity.getString(R.string.confirm), new QqOpenClickListener(this, position))
                .setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(this)).show();
    }
}
