/*
 * Builds a dialog in code: a vertical white panel holding a hidden title, a hidden message and a
 * bar of two hidden, equal-width buttons, placed in a title-less Dialog with a transparent window
 * background. builder() must run before any setter, show or dismiss, because it creates the views
 * and the Dialog they use. The title and message setters show their view only for non-empty text.
 * A button's setter always shows it, and a click on a bound button dismisses the dialog before
 * calling its listener.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: title, message and up to two buttons; a button closes the dialog and then runs its
 * listener. Use new AlertDialog(context).builder() and chain the setters, then show().
 */
public class AlertDialog {
    protected final Context context;
    protected Dialog dialog;
    protected LinearLayout layout;
    private TextView txtTitle;
    private TextView txtMsg;
    protected LinearLayout buttonBar;
    private Button btnNeg;
    private Button btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // On a screen with density 2.0 this is 32 px; the bottom padding is half of that.
        int pad = dp(16);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad / 2);

        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(18);
        txtTitle.setGravity(Gravity.CENTER);
        // Stays hidden unless setTitle receives non-empty text, so an untitled dialog takes no
        // room for it.
        txtTitle.setVisibility(View.GONE);
        layout.addView(txtTitle);

        txtMsg = new TextView(context);
        txtMsg.setTextColor(Color.DKGRAY);
        txtMsg.setTextSize(16);
        txtMsg.setGravity(Gravity.CENTER);
        txtMsg.setPadding(0, pad / 2, 0, pad / 2);
        txtMsg.setVisibility(View.GONE);
        layout.addView(txtMsg);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits before the positive one in the bar.
        btnNeg = newButton();
        btnPos = newButton();
        buttonBar.addView(btnNeg);
        buttonBar.addView(btnPos);
        layout.addView(buttonBar);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    protected Button newButton() {
        Button button = new Button(context);
        // Zero width with weight 1 splits the bar equally between visible buttons; a single
        // visible button fills it, since gone views take no space.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setVisibility(View.GONE);
        return button;
    }

    protected int dp(int value) {
        // The cast truncates: 5 at density 1.5 gives 7.5, stored as 7.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bind(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bind(btnNeg, text, listener);
        return this;
    }

    protected void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Replaces any earlier click listener; a null listener makes the button only close the
        // dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closing by the time the caller's listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShow() {
        // False before builder() has run, since dialog is still null then.
        return dialog != null && dialog.isShowing();
    }
}
