/*
 * No-op negative-button handler for WpaContactClickListener's dialog; nothing runs when cancel is
 * pressed.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class WpaCancelClickListener implements View.OnClickListener {

    /**
     * Stored by the constructor but never used.
     */
    final WpaContactClickListener owner;

    WpaCancelClickListener(WpaContactClickListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(View v) {
        // 取消，不做任何操作
    }
}
