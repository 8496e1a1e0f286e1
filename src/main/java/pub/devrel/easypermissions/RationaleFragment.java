/*
 * AppCompat counterpart of the framework rationale dialog: it uses the same argument Bundle, the
 * same callback choice and the same ClickListener, but checks parent fragments without an
 * API-level test and builds the dialog on getContext().
 */
package pub.devrel.easypermissions;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Runtime permission rationale dialog based on AppCompatDialogFragment.
 */

@TargetApi(17)
public class RationaleFragment extends AppCompatDialogFragment {

    private DialogArgs dialogArgs;
    private ClickListener clickListener;
    private EasyPermissions.PermissionCallbacks callbacks;

    static RationaleFragment newInstance(int positiveButton,
                                         int negativeButton,
                                         String rationaleMsg,
                                         int requestCode,
                                         String[] permissions) {

        RationaleFragment dialogFragment = new RationaleFragment();
        // Settings travel as fragment arguments so they survive recreation of the fragment.
        dialogFragment.setArguments(new DialogArgs(positiveButton, negativeButton, rationaleMsg,
                requestCode, permissions).toBundle());

        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Parent fragment callbacks take precedence over the context; with neither, denials are
        // not reported.
        if (getParentFragment() != null && getParentFragment() instanceof EasyPermissions.PermissionCallbacks) {
            callbacks = (EasyPermissions.PermissionCallbacks) getParentFragment();
        } else if (context instanceof EasyPermissions.PermissionCallbacks){
            callbacks = (EasyPermissions.PermissionCallbacks) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment as well as the builder, so the dialog cannot be dismissed without a
        // button press.
        setCancelable(false);

        dialogArgs = new DialogArgs(getArguments());

        // The listener's host becomes the parent fragment if there is one, else the activity.
        clickListener = new ClickListener(this, dialogArgs, callbacks);

        return dialogArgs.createDialog(getContext(), clickListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to its host.
        callbacks = null;
    }
}
