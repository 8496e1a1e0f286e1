/*
 * Fills the ad pop-up's layout when DialogX binds it. It loads the ad image, marks that image as
 * shown in preferences, and wires the image, skip label and close icon to their listeners. The
 * observer supplies the activity used for the image context, link opening and countdown. The three
 * strings come straight from the ad config.
 */
package com.norrefen.bluetooth.newui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prefs.PrefsUtil;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.norrefen.bluetooth.R;

import app.util2.DateUtils2;
import imageloader.ImageLoader2;

class BackupAdPopDialog extends OnBindView<CustomDialog> {
    final BackupMallConfigObserver observer;
    final String imgUri;
    final String gotoUri;
    final String showTime;
    BackupAdPopDialog(BackupMallConfigObserver observer, int resId, String imgUri, String gotoUri, String showTime) {
        super(resId);
        this.observer = observer;
        this.imgUri = imgUri;
        this.gotoUri = gotoUri;
        this.showTime = showTime;
    }
    @Override
    public void onBind(CustomDialog dialog, View rootView) {
        ImageView iv_icon = rootView.findViewById(R.id.iv_icon);
        ImageLoader2.newBuilder(observer.activity.activityContext)
                .url(imgUri)
                .cache(true)
                .mode(2)
                .into(iv_icon);
        // remember this image so the same ad pops up only once
        PrefsUtil.putBoolean("FIRST_SHOW_AD_PIC_" + imgUri, true);

        iv_icon.setOnClickListener(new BackupAdImageClickListener(BackupAdPopDialog.this));
        TextView tv_skip = rootView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new BackupSkipClickListener(BackupAdPopDialog.this, dialog));
        rootView.findViewById(R.id.iv_close).setOnClickListener(new BackupCloseClickListener(BackupAdPopDialog.this, dialog));
        // The show time arrives as text, with 0 passed as the fallback; for "5" the countdown is
        // started with 5 and the skip label reads "5s".
        int countdownSeconds = DateUtils2.parseIntOrDefault(showTime, 0);
        observer.activity.startCountdown(countdownSeconds, tv_skip, dialog);
        tv_skip.setText(countdownSeconds + "s");
    }
}
