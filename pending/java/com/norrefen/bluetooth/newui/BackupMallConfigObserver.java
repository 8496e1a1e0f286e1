/*
 * Receives the mall config reply from an RxJava stream, stores it on the activity and decides
 * whether to show the ad pop-up. A reply is only acted on when isOk() holds. An ad is only shown
 * when the config carries an ad_pop entry whose image has no "shown" flag yet, and that flag is
 * set later by the dialog's onBind. Each subscription's Disposable is passed to the activity
 * through addDisposable2.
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

class BackupMallConfigObserver implements Observer<JSONBase<MallConfigBean>> {
    final NewMainAct_backup20251215 activity;

    BackupMallConfigObserver(NewMainAct_backup20251215 act_backup) {
        this.activity = act_backup;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        activity.addDisposable2(disposable);
    }

    @Override
    public void onNext(JSONBase<MallConfigBean> rtn) {
        if (rtn.isOk()) {
            try {
                // The config is stored before any check, so the activity keeps it even when no ad
                // is shown or the ad was seen before.
                activity.mallConfig = rtn.getData();
                LogUtils.e(">>>mallConfigBean:" + String.valueOf(activity.mallConfig));
                if (activity.mallConfig != null) {
                    //弹窗广告
                    MallConfigBean.AdPopBean ad_pop = activity.mallConfig.getAd_pop();
                    if (ad_pop != null) {
                        String showTime = ad_pop.getShow_time();
                        String imgUri = ad_pop.getImg_uri();
                        String gotoUri = ad_pop.getGoto_uri();
                        // an ad image that was already shown is not shown again
                        if (PrefsUtil.getBoolean("FIRST_SHOW_AD_PIC_" + imgUri, false)) {
                            return;
                        }
                        // Not cancelable, so the skip label and close icon listeners are the
                        // dismiss paths this code provides; the mask uses the black30 colour.
                        CustomDialog.show(new BackupAdPopDialog(BackupMallConfigObserver.this, 2131493175, imgUri, gotoUri, showTime))
                                .setCancelable(false)
                                .setMaskColor(activity.getResources().getColor(R.color.black30));
                    }
                }
            } catch (Exception e) {
                // Any exception from reading the config or showing the dialog is caught and
                // printed here, so it does not reach onError.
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
