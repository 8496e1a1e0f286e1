/*
 * Second step of the query chain that runs after a connect. Its call runs when the 600 ms timer
 * fires: it sends the first held frame, then schedules ReplyLogAction to send the second frame
 * 1200 ms later.
 */
package com.norrefen.bluetooth.newui;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import app.callback.OneArgCallback;

import app.util2.FrameCodec;

class DelayedSendAction implements OneArgCallback<Long> {
    final byte[] firstBytes;
    final AutoKnifeMainAct activity;
    final byte[] secondBytes;

    DelayedSendAction(AutoKnifeMainAct act, byte[] bs, byte[] bs1) {
        activity = act;

        firstBytes = bs;
        secondBytes = bs1;
    }

    @Override
    public void call(Long value) {
        Log.e(activity.TAG3, "-->查信息： " + FrameCodec.bytesToHex(firstBytes));
        activity.sendBytes(firstBytes);
        // The subscription is passed to the activity's addSubscription.
        activity.addSubscription(rx.Observable.timer(1200L, TimeUnit.MILLISECONDS)    //延迟1200毫秒
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(app.scheduler.MainScheduler.getScheduler())
                .subscribe(new ReplyLogAction(this)));
    }
}
