/*
 * A bottom-anchored, full-width dialog with a transparent window background, showing a tips line,
 * a message and two buttons. Each button calls the optional OnButtonClickListener and then
 * dismisses the dialog. The text setters return the dialog for chaining, but they only take effect
 * once onCreate has looked up the views, which Android does on the first show() or create(). The
 * listener is stored right away, so it can be set at any time before a click.
 */
package com.norrefen.bluetooth.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrefen.bluetooth.R;

public class CustomBottomBladeUsageDialog extends Dialog {

    private Button btnCancel;
    private Button btnConfirm;
    private OnButtonClickListener listener;
    private TextView titleMsg;
    private TextView titleTips;

    public CustomBottomBladeUsageDialog(@NonNull Context context) {
        super(context, R.style.CustomBottomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the window attributes below set the width and height instead.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_bottom_blade_usage, null);
        setContentView(view);

        titleTips = view.findViewById(R.id.nickName);
        titleMsg = view.findViewById(R.id.message);
        btnCancel = view.findViewById(R.id.btn_Notification);
        btnConfirm = view.findViewById(R.id.btn_OpenAlbum);

        // The listener is called before dismiss(), so it runs while the dialog is still showing;
        // without a listener, the button only closes the dialog.
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });

        btnConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });

        // The window is set up after setContentView: it is pinned to the bottom, stretched to the
        // screen width and sized to its content, with a transparent background.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * This does nothing if called before onCreate, because btnCancel is still null; call it after
     * show() for the text to stick.
     */
    public CustomBottomBladeUsageDialog setCancelText(String cancel) {
        if (btnCancel != null) {
            btnCancel.setText(cancel);
        }
        return this;
    }

    public CustomBottomBladeUsageDialog setConfirmText(String confirm) {
        if (btnConfirm != null) {
            btnConfirm.setText(confirm);
        }
        return this;
    }

    public CustomBottomBladeUsageDialog setMessage(String content) {
        if (titleMsg != null) {
            titleMsg.setText(content);
        }
        return this;
    }

    /**
     * Stored directly rather than on a view, so this works before or after the dialog is created;
     * passing null makes both buttons only dismiss.
     */
    public CustomBottomBladeUsageDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the view found as titleTips; like the other text setters, it has no effect before
     * onCreate.
     */
    public CustomBottomBladeUsageDialog setTips(String nickName) {
        if (titleTips != null) {
            titleTips.setText(nickName);
        }
        return this;
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }
}
