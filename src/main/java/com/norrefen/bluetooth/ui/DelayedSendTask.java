/*
 * First step of the send chain started by AutoKnifeSetAct.startDataSync; it holds the activity and
 * both frames so that the later steps read them through this one object.
 */
package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import app.callback.OneArgCallback;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;

/**
 * 发送第一条命令，300ms 后交给 ChainedSendTask 继续发送。
 */
class DelayedSendTask implements OneArgCallback<Long> {

    final AutoKnifeSetAct act;
    final byte[] firstBytes;
    /**
     * Sent once by ChainedSendTask, while firstBytes is sent here and again by FinalSendTask.
     */
    final byte[] secondBytes;

    DelayedSendTask(AutoKnifeSetAct act, byte[] cmd1, byte[] cmd) {
        this.act = act;
        this.firstBytes = cmd1;
        this.secondBytes = cmd;
    }

    @Override
    public void call(Long aLong) {
        act.sendBytes(firstBytes);
        act.addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ChainedSendTask(this)));
    }
}
