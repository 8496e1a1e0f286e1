/*
 * Handles taps in the chat grid when FlavorUtils.isChinaLocale is false. Each tap shows a
 * confirmation dialog: TraditionalContactClickListener, as the positive button, opens a chat with
 * contactNumbers[position] through AfterSaleFragment.openQqChat, and
 * TraditionalCancelClickListener handles cancel.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

class TraditionalItemClickListener implements AdapterView.OnItemClickListener {

    final AfterSaleFragment fragment;
    final String[] contactNumbers;

    TraditionalItemClickListener(final AfterSaleFragment fragment, final String[] contactNumbers) {
        this.fragment = fragment;
        this.contactNumbers = contactNumbers;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The message carries no number. The position is captured by the positive listener, so
        // contactNumbers must have at least as many entries as the grid adapter.
        new AlertDialog(fragment.getActivity()).builder()
                                        .setTitle(fragment.getString(R.string.dialog_hint_str))
                                        .setMsg(fragment.getString(R.string.may_call_number_content_str))
                                        .setPositiveButton(fragment.getString(R.string.dialog_ok_str), new TraditionalContactClickListener(this, position))
                                        .setNegativeButton(fragment.getString(R.string.dialog_cancel_str), new TraditionalCancelClickListener(this))
                                        .show();
    }
}
