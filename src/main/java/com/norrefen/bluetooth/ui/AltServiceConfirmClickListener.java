/*
 * Positive-button handler that opens a QQ chat for the list row that was tapped.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class AltServiceConfirmClickListener implements View.OnClickListener {
    final AltServiceItemClickListener itemListener;
    final int position;

    public AltServiceConfirmClickListener(AltServiceItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is the row index captured at tap time, and it must lie within qqNumbers.
        itemListener.activity.openQqChat(itemListener.qqNumbers[position]);
    }
}
