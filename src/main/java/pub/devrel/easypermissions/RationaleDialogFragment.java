/*
 * Framework DialogFragment that shows the permission rationale. newInstance stores the dialog
 * settings as fragment arguments, onAttach picks who receives denials, and onCreateDialog rebuilds
 * the settings from the arguments and wires a ClickListener to the alert dialog. onAttach runs
 * before onCreateDialog, so callbacks are already chosen when the listener captures them.
 */
package pub.devrel.easypermissions;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * Runtime permission rationale dialog based on the framework DialogFragment.
 */
public class RationaleDialogFragment extends DialogFragment {

    private DialogArgs dialogArgs;
    private ClickListener clickListener;
    private EasyPermissions.PermissionCallbacks callbacks;

    static RationaleDialogFragment newInstance(int positiveButton,
                                               int negativeButton,
                                               String rationaleMsg,
                                               int requestCode,
                                               String[] permissions) {

        RationaleDialogFragment dialogFragment = new RationaleDialogFragment();
        // Settings go in the argument Bundle rather than fields, since the framework restores
        // arguments when it recreates the fragment.
        dialogFragment.setArguments(new DialogArgs(positiveButton, negativeButton, rationaleMsg,
                requestCode, permissions).toBundle());

        return dialogFragment;
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttach(Context context) {

        super.onAttach(context);

        // getParentFragment() is only available from API 17
        boolean hasSdk17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

        // A parent fragment that implements the callbacks wins over the context; if neither does,
        // callbacks stays null and denials go unreported.
        if (hasSdk17 && getParentFragment() != null && getParentFragment() instanceof EasyPermissions.PermissionCallbacks) {
            callbacks = (EasyPermissions.PermissionCallbacks) getParentFragment();
        } else if (context instanceof EasyPermissions.PermissionCallbacks){
            callbacks = (EasyPermissions.PermissionCallbacks) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(false);

        // Read from the arguments on each creation, so a recreated fragment shows the same
        // settings.
        dialogArgs = new DialogArgs(getArguments());

        clickListener = new ClickListener(this, dialogArgs, callbacks);

        return dialogArgs.createDialog(getActivity(), clickListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once the fragment is detached.
        callbacks = null;
    }
}
