/*
 * Sends the cut-info query through the activity, then starts a one-shot 1200 ms timer whose
 * callback, run on the Android main thread, sends the device-info query. The timer subscription is
 * passed to the activity's addSubscription, and the callback reads both the activity and the
 * second command back from this object.
 */
package com.norrefen.bluetooth.newui;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import rx.functions.Action1;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.FrameCodec;

class CutInfoQueryTask implements Action1<Long> {
    final AutoKnifeMainAct act;
    final byte[] cutInfoCommand;
    final byte[] deviceInfoCommand;

    CutInfoQueryTask(AutoKnifeMainAct act, byte[] cutInfoCommand, byte[] deviceInfoCommand) {
        this.act = act;
        this.cutInfoCommand = cutInfoCommand;
        this.deviceInfoCommand = deviceInfoCommand;
    }

    @Override
    public void call(Long aLong) {
        Log.e(act.TAG3, "-->查询切割信息： " + FrameCodec.toHexString(cutInfoCommand));
        act.sendBytes(cutInfoCommand);
        // The second command goes out 1200 ms after the first send returns rather than straight
        // after it, and the timer emits only once.
        act.addSubscription(Observable.timer(1200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceInfoQueryTask(this)));
    }
}
