/*
 * Button listener attached to the dialog that ShowUploadDialogTask shows. It keeps a reference to
 * that task and always returns false from onClick.
 */
package app.base.ui;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

// 外部类实现 OnDialogButtonClickListener 接口
class DialogDismissCallback implements OnDialogButtonClickListener {

    final ShowUploadDialogTask task;

    DialogDismissCallback(ShowUploadDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        return false;
    }
}
