/*
 * Starts a timed send sequence through AutoKnifeSetAct: the first array now, the second after 300
 * ms, and the first again 300 ms later.
 */
package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import app.scheduler.MainScheduler;

import rx.functions.Action1;

class RepeatSendAction implements Action1<Long> {
    /**
     * Both inner steps read these three fields through their parent references.
     */
    final AutoKnifeSetAct activity;
    final byte[] firstBytes;
    final byte[] secondBytes;
    RepeatSendAction(AutoKnifeSetAct activity, byte[] data, byte[] data2) {
        this.activity = activity;
        this.firstBytes = data;
        this.secondBytes = data2;
    }

    @Override
    public void call(Long time) {
        activity.sendBytes(firstBytes);
        // The timer's tick is observed on the MainScheduler scheduler, so the next send runs
        // there.
        activity.addSubscription(rx.Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new InnerRepeatAction(this)));
    }
}
