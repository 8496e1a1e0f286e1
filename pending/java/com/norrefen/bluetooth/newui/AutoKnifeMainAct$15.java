/*
 * Callback bound to the outer activity as a Utils.OnStaffObservableListener. When it reports true,
 * it shows an image view and makes a tap on it open CutterKeyFindMeActivity, passing a title
 * string as the "caption" extra.
 */
package com.norrefen.bluetooth.newui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.R;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;

class AutoKnifeMainAct$15 implements Utils.OnStaffObservableListener {
    final AutoKnifeMainAct activity;

    AutoKnifeMainAct$15(AutoKnifeMainAct activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void callOnNext(boolean aBoolean) {
        Log.e(activity.TAG, "callOnNext() aBoolean:" + String.valueOf(aBoolean));
        // On false nothing changes, so the view keeps whatever visibility and click handler it
        // already had.
        if(aBoolean){
            activity.findViewById(R.id.img_show_app_inner_version).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.img_show_app_inner_version).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This string resource reaches the new screen only through the "caption"
                    // extra.
                    String address = activity.getString(R.string.cutter_key_findme_share_screen_title);
                    Intent intent = new Intent(activity,CutterKeyFindMeActivity.class);
                    intent.putExtra("caption",address);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
