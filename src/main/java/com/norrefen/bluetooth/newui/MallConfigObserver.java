/*
 * Handles the mall config reply for NewMainAct. On an OK response it stores the config on the
 * activity and, when the config carries an ad pop-up whose image has not been flagged as shown,
 * opens the ad dialog. Its Disposable goes to the activity through addDisposable2, errors are only
 * logged, and completion does nothing.
 */
package com.norrefen.bluetooth.newui;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.R;

import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.norrefen.bluetooth.net.module.MallConfigBean;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class MallConfigObserver implements Observer<JSONBase<MallConfigBean>> {
    final NewMainAct activity;

    MallConfigObserver(NewMainAct act) {
        this.activity = act;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        activity.addDisposable2(disposable);
    }

    @Override
    public void onNext(JSONBase<MallConfigBean> rtn) {
        if (rtn.isOk()) {
            try {
                // Assigned before the null check, so a null payload clears any earlier config on
                // the activity.
                activity.mallConfig = rtn.getData();
                LogUtils.e(">>>mallConfigBean:" + String.valueOf(activity.mallConfig));
                if (activity.mallConfig != null) {
                    //弹窗广告
                    MallConfigBean.AdPopBean ad_pop = activity.mallConfig.getAd_pop();
                    if (ad_pop != null) {
                        String showTime = ad_pop.getShow_time();
                        // A null image URI still yields a flag key, by string concatenation ending
                        // in "null", so ads without an image share one flag.
                        String imgUri = ad_pop.getImg_uri();
                        String gotoUri = ad_pop.getGoto_uri();
                        // an ad image that was already shown is not shown again
                        if (PrefsUtil.getBoolean("FIRST_SHOW_AD_PIC_" + imgUri, false)) {
                            // Returning here skips the dialog but keeps the config already stored
                            // above.
                            return;
                        }
                        CustomDialog.show(new AdPopDialog(MallConfigObserver.this, 2131493175, imgUri, gotoUri, showTime))
                                .setCancelable(false)
                                .setMaskColor(activity.getResources().getColor(R.color.black30));

                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while reading the config or showing the dialog stop here and
                // are only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtils.e(">>>onError:" + throwable.toString());
    }

    @Override
    public void onComplete() {

    }
}
