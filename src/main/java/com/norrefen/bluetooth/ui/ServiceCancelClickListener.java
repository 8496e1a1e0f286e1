/*
 * Negative-button handler for the dialog that ServiceItemClickListener shows; its onClick body is
 * empty, so cancel runs nothing here.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ServiceCancelClickListener implements View.OnClickListener {
    final ServiceItemClickListener itemListener;

    public ServiceCancelClickListener(ServiceItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
    }
}
