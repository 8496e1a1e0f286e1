// Stand-in for the app-update library "update" (see UpdateInfo): the dialog that offers an
// update, a plain AlertDialog with the release notes. A forced update cannot be dismissed.
package update;

import android.app.AlertDialog;
import android.content.Context;

public class UpdateDialog {

    private final AlertDialog.Builder builder;
    private String content;

    UpdateDialog(Context context, UpdateInfo info) {
        builder = new AlertDialog.Builder(context)
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setCancelable(!info.forceUpdate)
                .setPositiveButton(android.R.string.ok, null);
        if (!info.forceUpdate) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        content = info.releaseNotes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    void show() {
        builder.setMessage(content).show();
    }
}
