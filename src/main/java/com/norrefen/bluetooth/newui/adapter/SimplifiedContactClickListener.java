/*
 * Positive-button handler for the SimplifiedItemClickListener dialog: on click it opens a chat
 * through the fragment's openQqChat with the number stored at its captured position.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.view.View;

class SimplifiedContactClickListener implements View.OnClickListener {

    final SimplifiedItemClickListener listener;
    final int position;

    SimplifiedContactClickListener(final SimplifiedItemClickListener listener, final int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        listener.fragment.openQqChat(listener.contactNumbers[position]);
    }
}
