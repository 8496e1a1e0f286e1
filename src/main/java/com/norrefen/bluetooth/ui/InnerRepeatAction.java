package com.norrefen.bluetooth.ui;

import java.util.concurrent.TimeUnit;

import p7.O_2;

import q7.OO_2;

/**
 * Third step. It sends the second frame and queues InnerRepeatEndAction.
 */
class InnerRepeatAction implements OO_2<Long> {
    final RepeatSendAction sender;
    InnerRepeatAction(RepeatSendAction parent) {
        this.sender = parent;
    }

    @Override
    public void call(Long time) {
        sender.activity.sendBytes(sender.secondBytes);
        sender.activity.addSubscription(rx.Observable
                .OOOOOOO0(300L, TimeUnit.MILLISECONDS)
                .O0OOOOO(v7.O_2.O0())
                .OO0OO(O_2.OO())
                .OOOOO0O(new InnerRepeatEndAction(this)));
    }
}
