/*
 * Extends the shared AlertDialog with a third button. builder() must run first, because it creates
 * the middle button and inserts it into the inherited button bar. The overridden setters only
 * narrow the return type, so a chain of calls can still reach setMiddleButton.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 三按钮提示框: an AlertDialog with a middle button between negative and positive.
 */
public class AlertDialog3Button extends AlertDialog {
    private Button btnMiddle;

    public AlertDialog3Button(Context context) {
        super(context);
    }

    @Override
    public AlertDialog3Button builder() {
        super.builder();
        btnMiddle = newButton();
        // Index 1 puts the button after the bar's first child rather than at the end.
        buttonBar.addView(btnMiddle, 1);
        return this;
    }

    @Override
    public AlertDialog3Button setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialog3Button setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    @Override
    public AlertDialog3Button setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog3Button setMiddleButton(String text, View.OnClickListener listener) {
        bind(btnMiddle, text, listener);
        return this;
    }
}
