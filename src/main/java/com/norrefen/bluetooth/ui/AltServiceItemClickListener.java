/*
 * Reacts to a tap on a list row by showing a confirm/cancel dialog that asks whether to contact
 * online service. The confirm handler then opens a QQ chat, using this listener's activity and
 * qqNumbers together with the tapped row index.
 */
package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.R;
import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

class AltServiceItemClickListener implements AdapterView.OnItemClickListener {
    final AfterServiceAct activity;
    final String[] qqNumbers;

    public AltServiceItemClickListener(AfterServiceAct activity, String[] qqNumbers) {
        this.activity = activity;
        this.qqNumbers = qqNumbers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which,
                            long id) {
        // The row index is copied into a final local so the confirm handler keeps the index for
        // this tap; every position must index qqNumbers.
        final int position = which;
        new AlertDialog(activity).builder()
                .setTitle(activity.getString(R.string.app_name))
                .setMsg(activity.getString(R.string.contact_online_service_msg))
                .setPositiveButton(activity.getString(R.string.confirm),
                        new AltServiceConfirmClickListener(this, position))
                .setNegativeButton(activity.getString(R.string.cancel),
                        new AltServiceCancelClickListener(this))
                .show();
    }
}
