package com.norrefen.bluetooth.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * QQ grid handler for the non-Chinese locale. It behaves like ServiceItemClickListener and uses
 * its own confirm and cancel classes.
 */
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
        final int position = which;
        new AlertDialog(activity).builder()
                .setTitle(activity.getString(2131755273))
                .setMsg(activity.getString(2131755679))
                .setPositiveButton(activity.getString(2131755895),
                        new AltServiceConfirmClickListener(this, position))
                .setNegativeButton(activity.getString(2131755156),
                        new AltServiceCancelClickListener(this))
                .show();
    }
}
