/*
 * Handles the buttons of the rationale dialog: the positive button asks the system for the listed
 * permissions through PermissionHelper for the host, and any other button reports them as denied
 * to the callbacks. The host is fixed at construction from the dialog fragment that owns the
 * listener.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.Arrays;

class ClickListener implements DialogInterface.OnClickListener {

    private DialogArgs dialogArgs;
    private EasyPermissions.PermissionCallbacks callbacks;
    private Object host;

    ClickListener(RationaleFragment context, DialogArgs dialogArgs, EasyPermissions.PermissionCallbacks callbacks) {
        // A dialog nested in a parent fragment requests through that fragment, otherwise through
        // its activity.
        this.host = context.getParentFragment() != null ?
                context.getParentFragment() : context.getActivity();
        this.dialogArgs = dialogArgs;
        this.callbacks = callbacks;
    }

    ClickListener(RationaleDialogFragment context, DialogArgs dialogArgs, EasyPermissions.PermissionCallbacks callbacks) {
        // The framework dialog fragment always uses its activity, which is not an androidx
        // Fragment, so onClick takes the Activity branch.
        this.host = context.getActivity();
        this.dialogArgs = dialogArgs;
        this.callbacks = callbacks;
    }

    private void notifyDenied() {
        // With no callbacks registered, a denial is silently dropped.
        if (callbacks != null) {
            callbacks.onPermissionsDenied(dialogArgs.requestCode, Arrays.asList(dialogArgs.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (host instanceof Fragment) {
                PermissionHelper.newInstance((Fragment) host).directRequestPermissions(dialogArgs.requestCode, dialogArgs.permissions);
            } else {
                PermissionHelper.newInstance((Activity) host).directRequestPermissions(dialogArgs.requestCode, dialogArgs.permissions);
            }
        } else {
            notifyDenied();
        }
    }
}
