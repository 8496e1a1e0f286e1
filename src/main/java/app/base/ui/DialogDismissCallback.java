package app.base.ui;

import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OO0OOO_2;

// 外部类实现 OO0OOO_2 接口
class DialogDismissCallback implements OO0OOO_2 {

    final ShowUploadDialogTask task;

    DialogDismissCallback(ShowUploadDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean O(BaseDialog dialog, View v) {
        return false;
    }
}
