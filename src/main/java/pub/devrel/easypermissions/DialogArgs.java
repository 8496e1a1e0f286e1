/*
 * Holds the rationale dialog's button resource ids, message, request code and permissions,
 * converts them to and from a Bundle so fragment arguments can carry them, and builds the
 * AlertDialog.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

class DialogArgs {

    int positiveButton;
    int negativeButton;
    String rationaleMsg;
    int requestCode;
    String[] permissions;

    DialogArgs(int positiveButton, int negativeButton, String rationaleMsg, int requestCode,
               String[] permissions) {

        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.rationaleMsg = rationaleMsg;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /**
     * Keys must match those written by toBundle; a missing int key reads as 0 and a missing string
     * or array reads as null.
     */
    DialogArgs(Bundle args) {
        positiveButton = args.getInt("positiveButton");
        negativeButton = args.getInt("negativeButton");
        rationaleMsg = args.getString("rationaleMsg");
        requestCode = args.getInt("requestCode");
        permissions = args.getStringArray("permissions");
    }

    /**
     * Both buttons share one listener, which tells them apart by the button constant, and the
     * non-cancelable setting keeps back presses or outside taps from closing the dialog without a
     * choice.
     */
    AlertDialog createDialog(final Context context, DialogInterface.OnClickListener onClickListener) {
        
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(positiveButton, onClickListener)
                .setNegativeButton(negativeButton, onClickListener)
                .setMessage(rationaleMsg)
                .create();
                
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt("positiveButton", positiveButton);
        bundle.putInt("negativeButton", negativeButton);
        bundle.putString("rationaleMsg", rationaleMsg);
        bundle.putInt("requestCode", requestCode);
        bundle.putStringArray("permissions", permissions);

        return bundle;
    }

}
