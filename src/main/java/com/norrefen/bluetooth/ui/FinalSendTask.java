/*
 * Last step of the chain: 300 ms after the second frame it sends the first frame again and
 * schedules nothing further.
 */
package com.norrefen.bluetooth.ui;

import app.callback.OneArgCallback;

class FinalSendTask implements OneArgCallback<Long> {

    final ChainedSendTask chained;

    FinalSendTask(ChainedSendTask chained) {
        this.chained = chained;
    }

    @Override
    public void call(Long aLong) {
        chained.delayed.act.sendBytes(chained.delayed.firstBytes);
    }
}
