/*
 * A DialogFragment that builds its form in code: a star RatingBar, a multi-line remark box, and
 * cancel and OK buttons. Each button first closes the fragment and then calls the listener, if one
 * was set, so the listener runs after dismissal has been requested.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

/**
 * 服务评价对话框: a 1 to 5 star rating and a remark; submit reports both, cancel reports that
 * nothing was rated. Either closes the dialog.
 */
public class EvaluateFragmentDialog extends DialogFragment {
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private BaseDialogSubmitListener listener;

    public void setOnSubmitClickListener(BaseDialogSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp converted to pixels for the padding on all sides.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Step 1 keeps the rating to whole stars; it starts full at 5.
        ratingBar.setStepSize(1f);
        ratingBar.setRating(5f);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ratingBar, wrap);

        final EditText remark = new EditText(context);
        remark.setMinLines(3);
        layout.addView(remark);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant does not throw if the host has already saved its state.
                // Only this button reports onCancel; leaving the dialog any other way reports
                // nothing from this class.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    // The float rating is rounded to an int, e.g. 4.0 gives 4; the remark is
                    // passed as typed and may be empty.
                    listener.onSubmitClick(Math.round(ratingBar.getRating()), remark.getText().toString());
                }
            }
        });
        return layout;
    }
}
