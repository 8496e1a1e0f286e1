/*
 * Handles a tap on a phone-list row by asking the activity for READ_PHONE_STATE. The callback
 * carries this listener and the row index, so once permission is granted it can show a
 * confirmation that names titles[position] and dials phones[position].
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;

class CallItemClickListener implements AdapterView.OnItemClickListener {
    final AfterServiceAct activity;
    final String[] titles;
    final String[] phones;

    public CallItemClickListener(AfterServiceAct activity, String[] titles, String[] phones) {
        this.activity = activity;
        this.titles = titles;
        this.phones = phones;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which,
                            long id) {
        final int position = which;
        activity.requestPermissions(new CallPermissionCallback(this, position), Manifest.permission.READ_PHONE_STATE);
    }
}
