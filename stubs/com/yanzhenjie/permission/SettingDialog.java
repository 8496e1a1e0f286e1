package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for AndPermission's settings dialog (not served): positive opens this app's settings
 * page for the given request code.
 */
public class SettingDialog extends PermissionDialog {
    private final int requestCode;

    SettingDialog(Activity activity, int requestCode) {
        super(activity, "Permission denied, allow it in Settings");
        this.requestCode = requestCode;
    }

    @Override
    void onPositive() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    void onNegative() {
    }
}
