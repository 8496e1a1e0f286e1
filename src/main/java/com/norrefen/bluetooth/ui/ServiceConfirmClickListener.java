/*
 * Positive-button handler that opens a QQ chat for the tapped service row.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ServiceConfirmClickListener implements View.OnClickListener {
    final ServiceItemClickListener itemListener;
    final int position;

    public ServiceConfirmClickListener(ServiceItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is the row index captured when the dialog was built, and it must lie within
        // qqNumbers.
        itemListener.activity.openQqChat(itemListener.qqNumbers[position]);
    }
}
