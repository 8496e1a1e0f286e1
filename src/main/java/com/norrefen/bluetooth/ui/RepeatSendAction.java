package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import p7.O_2;

import q7.OO_2;

/**
 * Second step of the startup sequence. It sends the first frame, then queues InnerRepeatAction,
 * which sends the second.
 */
class RepeatSendAction implements OO_2<Long> {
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
        // The new subscription is handed to the activity through addSubscription.
        activity.addSubscription(rx.Observable
                .OOOOOOO0(300L, TimeUnit.MILLISECONDS)
                .O0OOOOO(v7.O_2.O0())
                .OO0OO(O_2.OO())
                .OOOOO0O(new InnerRepeatAction(this)));
    }
}
