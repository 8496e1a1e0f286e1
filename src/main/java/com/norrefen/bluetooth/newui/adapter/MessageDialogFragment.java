/*
 * Shows a one-button alert dialog built on a custom layout, whose title, message and button label
 * come from the arguments set by newInstance. A caller attaches an OnConfirmListener with
 * setListener, and the button click runs it.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norrefen.bluetooth.R;

public class MessageDialogFragment extends DialogFragment {
    private OnConfirmListener listener;

    /**
     * Runs for the single negative button; with no listener set, the click only closes the dialog.
     */
    private void onConfirmClicked(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static MessageDialogFragment newInstance(String title, String message, String buttonText) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button_text", buttonText);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returns this so it can be chained after newInstance; the listener lives only in this field,
     * not in the arguments.
     */
    public MessageDialogFragment setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args != null ? args.getString("title") : "";
        String message = args != null ? args.getString("message") : "";
        // Without arguments the title and message are empty and the button reads "取消"; with
        // arguments, a missing key yields null instead.
        String buttonText = args != null ? args.getString("button_text") : "取消";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.e_message_dialog_layout, null);
        TextView tvTitle = customView.findViewById(R.id.tv_title);
        TextView tvMessage = customView.findViewById(R.id.tv_message);
        // The null checks let the layout omit either text view.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        builder.setView(customView)
                .setCancelable(false)
                .setNegativeButton(buttonText, this::onConfirmClicked);
        return builder.create();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
