/*
 * Second step of the three-step send chain started by RepeatSendAction: sends the second byte
 * array, then queues the final step.
 */
package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import app.scheduler.MainScheduler;

import rx.functions.Action1;

class InnerRepeatAction implements Action1<Long> {
    final RepeatSendAction sender;
    InnerRepeatAction(RepeatSendAction parent) {
        this.sender = parent;
    }

    @Override
    public void call(Long time) {
        sender.activity.sendBytes(sender.secondBytes);
        // Waits 300 ms, then runs the final resend on the scheduler from MainScheduler, which is
        // the same hop the first step uses.
        sender.activity.addSubscription(rx.Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new InnerRepeatEndAction(this)));
    }
}
