/*
 * Positive-button handler of the call confirmation dialog; it builds a tel: intent for the chosen
 * number and starts it only under the zh_CN locale tag.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

class CallConfirmClickListener implements View.OnClickListener {
    final CallPermissionCallback permissionCallback;

    public CallConfirmClickListener(CallPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(View v) {
        // The number is read from the list listener's phones array at the callback's row index, so
        // row 1 dials phones[1].
        Intent intent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + permissionCallback.outer.phones[permissionCallback.position]));
        boolean isZh_CN = BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_CN");
        if(isZh_CN  ){
            // With the VIEW action, a tel: URI opens the dialer with the number filled in instead
            // of placing the call.
            intent.setAction("android.intent.action.VIEW");
            permissionCallback.outer.activity.startActivity(intent);
        }else {
            Intent intent2 = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:+861000000012"));
        }
    }
}
