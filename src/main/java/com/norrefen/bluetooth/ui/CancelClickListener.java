/*
 * No-op negative-button handler for the dialog built by QqContactClickListener; clicking it leaves
 * the dialog to close on its own.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    /**
     * Set by the constructor and never read here.
     */
    final QqContactClickListener owner;

    CancelClickListener(QqContactClickListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(View v) {
        // 取消，不做任何操作
    }
}
