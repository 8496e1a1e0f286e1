/*
 * Builds the content of the ad pop-up when DialogX binds its layout. The ad image is loaded and
 * flagged as shown. The image, skip label and close icon get listeners that share this dialog
 * object. Its observer gives access to the activity for the loader context, link opening and
 * countdown.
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

class AdPopDialog extends OnBindView<CustomDialog> {
    final MallConfigObserver observer;
    final String imgUri;
    final String gotoUri;
    final String showTime;
    AdPopDialog(MallConfigObserver observer, int resId, String imgUri, String gotoUri, String showTime) {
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
        iv_icon.setOnClickListener(new AdImageClickListener(AdPopDialog.this));
        TextView tv_skip = rootView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new SkipClickListener(AdPopDialog.this, dialog));
        rootView.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(AdPopDialog.this, dialog));
        // With 0 passed as the fallback, a show time of "3" yields a 3-second countdown and an
        // initial skip label of "3s"; the label is written after startCountdown returns.
        int countdownSeconds = DateUtils2.parseIntOrDefault(showTime, 0);
        observer.activity.startCountdown(countdownSeconds, tv_skip, dialog);
        tv_skip.setText(countdownSeconds + "s");
    }
}
