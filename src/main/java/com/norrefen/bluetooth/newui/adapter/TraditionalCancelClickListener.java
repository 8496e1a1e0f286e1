/*
 * Negative-button handler for the TraditionalItemClickListener dialog; it keeps that listener but
 * performs no action on click.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.view.View;

class TraditionalCancelClickListener implements View.OnClickListener {

    final TraditionalItemClickListener listener;

    TraditionalCancelClickListener(final TraditionalItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {

    }
}
