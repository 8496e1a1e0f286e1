/*
 * Second step of the timed send chain: sends the DelayedSendTask's second frame, then 300 ms later
 * on the main scheduler hands over to FinalSendTask, reaching the activity and frames through the
 * shared DelayedSendTask.
 */
package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import app.callback.OneArgCallback;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;

class ChainedSendTask implements OneArgCallback<Long> {

    final DelayedSendTask delayed;

    ChainedSendTask(DelayedSendTask delayed) {
        this.delayed = delayed;
    }

    @Override
    public void call(Long aLong) {
        delayed.act.sendBytes(delayed.secondBytes);
        delayed.act.addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new FinalSendTask(this)));
    }
}
