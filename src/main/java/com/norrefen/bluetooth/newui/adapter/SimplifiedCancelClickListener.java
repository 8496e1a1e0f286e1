/*
 * Negative-button handler for the SimplifiedItemClickListener dialog; it keeps that listener but
 * performs no action on click.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.view.View;

class SimplifiedCancelClickListener implements View.OnClickListener {

    final SimplifiedItemClickListener listener;

    SimplifiedCancelClickListener(final SimplifiedItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
    }
}
