/*
 * Positive-button handler from WpaContactClickListener's dialog: it opens a QQ chat for the number
 * at the tapped grid position.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class WpaOpenClickListener implements View.OnClickListener {

    final WpaContactClickListener owner;
    final int position;

    WpaOpenClickListener(WpaContactClickListener listener, int position) {
        owner = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
       // The array lookup happens at click time; the position was captured when the dialog was
       // created.
       owner.activity.openQqChat(owner.contactNumbers[position]);
    }
}
