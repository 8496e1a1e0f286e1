/*
 * Last step of the query chain that runs after a connect. When its 1200 ms timer fires, it logs
 * and sends the second frame held by the DelayedSendAction that scheduled it.
 */
package com.norrefen.bluetooth.newui;

import android.util.Log;

import app.callback.OneArgCallback;

import app.util2.FrameCodec;

class ReplyLogAction implements OneArgCallback<Long> {
    final DelayedSendAction sender;

    ReplyLogAction(DelayedSendAction sender) {
        this.sender = sender;
    }

    @Override
    public void call(Long value) {
        Log.e(sender.activity.TAG3, "-->查信息： " + FrameCodec.bytesToHex(sender.secondBytes));
        sender.activity.sendBytes(sender.secondBytes);
    }
}
