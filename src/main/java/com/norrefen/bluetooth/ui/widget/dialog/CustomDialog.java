/*
 * Builds an update prompt entirely in code. Builder collects texts, listeners and the message
 * gravity, and create() turns them into a vertical layout of title, message, a hidden horizontal
 * progress bar and a row of buttons. create() also keeps the progress bar and buttons in Builder
 * fields, so setProgress on the same Builder acts on the views of the last dialog created and does
 * nothing before create(). A button whose text was never set is not built at all.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 升级提示对话框: title, message and buttons, plus a download progress bar. Once progress is set,
 * the bar shows and the positive and negative buttons give way to the stop button.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int gravity = Gravity.CENTER;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String stopText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener stopListener;
        private ProgressBar progressBar;
        private Button positiveButton;
        private Button negativeButton;
        private Button stopButton;

        public Builder(Context context) {
            this.context = context;
        }

        /** Gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setStopUpdateButton(String text, DialogInterface.OnClickListener listener) {
            stopText = text;
            stopListener = listener;
            return this;
        }

        /** Download progress in percent; shows the bar and the stop button. */
        public void setProgress(int progress) {
            // Before create() there are no views yet, so progress set this early is dropped rather
            // than remembered.
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            // Read against the maximum of 100 set in create(), so 45 fills 45 percent of the bar.
            progressBar.setProgress(progress);
            // Each button is null when its text was never given, hence the separate checks.
            if (positiveButton != null) {
                positiveButton.setVisibility(View.GONE);
            }
            if (negativeButton != null) {
                negativeButton.setVisibility(View.GONE);
            }
            if (stopButton != null) {
                stopButton.setVisibility(View.VISIBLE);
            }
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels: at density 2.0 this is 32 px, with half of it, 16 px, at the
            // bottom.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(pad, pad, pad, pad / 2);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(gravity);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            layout.addView(messageView);

            // The horizontal style gives a determinate bar; a plain ProgressBar would be an
            // endless spinner.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setVisibility(View.GONE);
            layout.addView(progressBar);

            LinearLayout buttons = new LinearLayout(context);
            negativeButton = addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            positiveButton = addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            stopButton = addButton(dialog, buttons, stopText, stopListener, DialogInterface.BUTTON_NEUTRAL);
            if (stopButton != null) {
                // The stop button stays hidden until setProgress swaps it in.
                stopButton.setVisibility(View.GONE);
            }
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private Button addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // No text means no button: the caller gets null, and the row keeps only the buttons
            // that were set.
            if (text == null) {
                return null;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A given listener gets the dialog and the which constant, but the dialog
                    // stays open unless the listener dismisses it. Without a listener, the tap
                    // just closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among visible buttons. A GONE button
            // takes no share, so after setProgress the stop button spans the row alone.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }
    }
}
