/*
 * Runs on the UI thread after a successful command-log upload, and shows a notice only when the
 * owning task's showDialog is true. The message joins the setting and setting_result strings, and
 * adds "[logSummary]" when the summary is non-blank, for example "[12-340]".
 */
package app.base.ui;

import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.dialogs.MessageDialog;

import app.util2.DateUtils2;

// 使用 Runnable 在主线程更新UI
class ShowUploadDialogTask implements Runnable {

    final UploadLogTask owner;

    ShowUploadDialogTask(UploadLogTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.showDialog) {
            MessageDialog.show(
                            owner.fragment.getString(R.string.notice),
                            owner.fragment.getString(R.string.setting)
                                    + owner.fragment.getString(R.string.setting_result)
                                    + (DateUtils2.hasNonBlankChar(owner.fragment.logSummary) ? "[" + owner.fragment.logSummary + "]" : ""),
                            owner.fragment.getString(R.string.immediate_detection))
                    .setOkButtonClickListener(new DialogDismissCallback(this));
        }
    }
}
