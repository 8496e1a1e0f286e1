/*
 * A single shared instance shows the privacy-policy dialog on the activity set beforehand and
 * routes the user's answer. Each public show call clears the listener of the other mode. The
 * startup path hears 1 or 2 through ActionListener. The registration path gets a boolean through
 * ConfirmListener, and that answer is also stored in preferences. setActivity must come before any
 * show call, and reset dismisses the dialog and drops the activity and both listeners.
 */
package com.norrefen.bluetooth.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.ui.UserAgreementAct;
import com.norrefen.bluetooth.ui.widget.PrivacyDialog;

/**
 * 隐私政策提示：启动时的同意/不同意（1 同意，2 不同意），注册页的确认。
 */
public class PrivacyHintDialog {

    public interface ActionListener {
        void onAction(int action);
    }

    public interface ConfirmListener {
        void onConfirm(boolean agreed);
    }

    /**
     * A process-wide singleton that keeps the activity and listeners until reset clears them.
     */
    private static PrivacyHintDialog instance;

    private Activity activity;
    private PrivacyDialog dialog;
    private ActionListener actionListener;
    private ConfirmListener confirmListener;

    public static synchronized PrivacyHintDialog getInstance() {
        if (instance == null) {
            instance = new PrivacyHintDialog();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /** 启动页：同意或不同意后由 ActionListener 处理。 */
    public void showRegisterDialog() {
        // Clearing the other listener makes finish report through one path only, even if both
        // listeners were set earlier.
        confirmListener = null;
        show();
    }

    /** 注册页：结果交给 ConfirmListener。 */
    public void showPrivacyDialog() {
        actionListener = null;
        show();
    }

    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
        actionListener = null;
        confirmListener = null;
    }

    private void show() {
        // With no activity, or one that is finishing, nothing is shown and any open dialog stays
        // as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only one dialog at a time: an open one is dismissed before its replacement is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PrivacyDialog(activity);
        ((TextView) dialog.findViewById(R.id.privacy_title)).setText(R.string.privacy_policy_agree_notice_dialog_hint);
        ((TextView) dialog.findViewById(R.id.privacy_message)).setText(R.string.privacy_policy_agree_notice_dialog_msg);
        dialog.findViewById(R.id.privacy_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the policy text leaves the dialog open, still waiting for an answer.
                UserAgreementAct.start(activity, UserAgreementAct.ViewType.PrivacyPolicy);
            }
        });
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        dialog.show();
    }

    private void finish(boolean agreed) {
        // The dialog is dismissed and dropped first, so a listener that calls show again starts
        // with no dialog.
        dialog.dismiss();
        dialog = null;
        if (actionListener != null) {
            actionListener.onAction(agreed ? 1 : 2);
        }
        if (confirmListener != null) {
            // Only the registration path stores the answer, under PRIVATE_HINT_RIGISTER, and it
            // does so before telling the listener.
            PrefsUtil.putBoolean("PRIVATE_HINT_RIGISTER", agreed);
            confirmListener.onConfirm(agreed);
        }
    }
}
