/*
 * Negative-button handler for the dialog that AltServiceItemClickListener shows; its onClick body
 * is empty, so cancelling runs nothing here.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class AltServiceCancelClickListener implements View.OnClickListener {
    final AltServiceItemClickListener itemListener;

    public AltServiceCancelClickListener(AltServiceItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
    }
}
