/*
 * Shows the privacy policy layout in a styled dialog that neither the back key nor a touch outside
 * it can dismiss.
 */
package com.norrefen.bluetooth.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.norrefen.bluetooth.R;

/**
 * 隐私政策对话框，不可取消
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
